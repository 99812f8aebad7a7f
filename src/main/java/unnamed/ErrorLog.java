package unnamed;

import java.util.NoSuchElementException;

/** Errors thrown by decompiled collection code. */
final class ErrorLog {
    private ErrorLog() {
    }

    /** Thrown where a collection that was found non-empty has no first element. */
    static void noSuchElement() {
        throw new NoSuchElementException();
    }
}
