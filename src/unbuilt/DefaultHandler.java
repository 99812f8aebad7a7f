/*
 * A BaseHandler with no additions; the constructor only forwards its source.
 */
package unnamed;

public final class DefaultHandler extends BaseHandler {
    public DefaultHandler(HandlerSource source) {
        super(source);
    }
}
