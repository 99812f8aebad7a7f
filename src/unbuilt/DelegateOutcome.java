/*
 * An Outcome that carries one OutcomeDelegate, fixed at construction.
 */
package unnamed;

public final class DelegateOutcome extends Outcome {
    public final OutcomeDelegate delegate;

    public DelegateOutcome(OutcomeDelegate delegate) {
        this.delegate = delegate;
    }
}
