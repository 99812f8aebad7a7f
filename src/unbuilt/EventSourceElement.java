/*
 * Describes an event-source modifier. create makes an EventSourceNode bound to source. update
 * rebinds an existing node only when its source differs, resetting the node first. equals and
 * hashCode depend only on source, so two elements with equal sources count as the same.
 */
package unnamed;

final class EventSourceElement extends NodeElement {

    public final EventSource source;


    @Override
    public final ModifierNode create() {
        EventSourceNode node = new EventSourceNode();
        node.source = this.source;
        return node;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventSourceElement)) {
            return false;
        }
        boolean areEqual = Equality.areEqual(((EventSourceElement) obj).source, this.source);
        if (!areEqual) {
            return false;
        }
        return true;
    }

    @Override
    public final void update(ModifierNode node) {
        EventSourceNode eventNode = (EventSourceNode) node;
        EventSource current = eventNode.source;
        EventSource source = this.source;
        if (!Equality.areEqual(current, source)) {
            eventNode.reset();
            eventNode.source = source;
        }
    }

    public EventSourceElement(EventSource source) {
        this.source = source;
    }

    @Override
    public final int hashCode() {
        // A null source throws NullPointerException here.
        return this.source.hashCode() * 31;
    }
}
