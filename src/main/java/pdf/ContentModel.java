/*
 * Fixed NamedNode4 instances, each returning its preset message from resolve for any key, with a
 * null name.
 */
package pdf;

public class ContentModel extends NamedNode4 {
    final String message;
    static final ContentModel PCDATA_ONLY;

    private ContentModel(String message) {
        this.message = message;
    }

    public static ContentModel getPcdataOnly() {
        return PCDATA_ONLY;
    }

    @Override
    public NamedNode4 getParent() {
        // Returning itself makes it the root of any parent chain that reaches it.
        return this;
    }

    @Override
    public String resolve(StyleKey styleKey) {
        return this.message;
    }

    @Override
    public String getName() {
        return null;
    }

    static {
        PCDATA_ONLY = new ContentModel("No elements allowed in pure #PCDATA content model");
        new ContentModel("No elements allowed in EMPTY content model");
    }
}
