/*
 * Traversal callback over drag-and-drop nodes, with a mode set by the chosen constructor. Kind 0
 * offers a drag session to each attached node and registers each node that accepts with the owning
 * node. It also raises the shared flag if any node accepts. Kind 1 stops traversal at the first
 * visited node that requests cancellation and clears the flag. Both modes otherwise return
 * ContinueTraversal.
 */
package unnamed;

public final class DragTargetFunction implements SuspendFunction2Marker {
    public final int kind;
    public final DragSession session;
    public final DragDropNode node;
    public final FlagRef target;

    public DragTargetFunction(DragSession session, DragDropNode node, FlagRef target) {
        this.kind = 0;
        this.session = session;
        this.node = node;
        this.target = target;
    }

    @Override
    public final Object invoke(Object object) {
        TraversalDecision decision = TraversalDecision.ContinueTraversal;
        FlagRef flag = this.target;
        switch (this.kind) {
            case 0:
                DragDropNode it = (DragDropNode) object;
                // A detached node is neither asked nor descended into; its whole subtree is
                // skipped.
                if (it.attached) {
                    if (it.selfReference != null) {
                        // A leftover reference from an earlier session is reported but then
                        // overwritten by the new answer.
                        InternalErrors.reportError("DragAndDropTarget self reference must be null at the start of a drag and drop session");
                    }
                    // The node's own target for this session, or null when it declines the drop.
                    it.selfReference = it.onDragAndDropStart(this.session);
                    boolean accepted = it.selfReference != null;
                    if (accepted) {
                        this.node.registerTargetInterest(it);
                    }
                    // The flag is an OR over all visited nodes, so one accepting node keeps it
                    // true for the rest of the traversal.
                    flag.value = flag.value || accepted;
                } else {
                    decision = TraversalDecision.SkipSubtreeAndContinueTraversal;
                }
                return decision;
            default:
                VisitNode node = (VisitNode) object;
                if (node.cancelRequested) {
                    flag.value = false;
                    return TraversalDecision.CancelTraversal;
                }
                return decision;
        }
    }

    public DragTargetFunction(FlagRef target) {
        this.kind = 1;
        this.session = null;
        this.node = null;
        this.target = target;
    }
}
