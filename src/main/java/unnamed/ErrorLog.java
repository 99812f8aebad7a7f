/*
 * A holder of static helpers that cannot be instantiated; noSuchElement always throws
 * NoSuchElementException.
 */
package unnamed;

import java.util.NoSuchElementException;

/** Errors that the collection code of this package throws. */
final class ErrorLog {
    private ErrorLog() {
    }

    /** Thrown where a collection that was found non-empty has no first element. */
    static void noSuchElement() {
        throw new NoSuchElementException();
    }
}
