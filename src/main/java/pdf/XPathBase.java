/*
 * Empty abstract base with a protected constructor, so only subclasses can be created.
 */
package pdf;

public abstract class XPathBase {
    protected XPathBase() {
    }
}
