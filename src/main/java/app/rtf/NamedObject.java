/*
 * A document node of type 10 that carries a non-null name and passes itself to a record visitor.
 */
package app.rtf;

import pdf.StringUtil;

public class NamedObject extends Attribute2 {

    /**
     * Stays empty when the node is built without a name; the named constructor and setName both
     * reject null.
     */
    private String name = "";

    NamedObject(DocumentBase parent) {
        super(parent);
    }

    public NamedObject(DocumentBase parent, String name) {
        super(parent);
        StringUtil.requireNonNull((Object) name, "name");
        this.name = name;
    }

    // Returns the node kind.
    @Override
    public int getType() {
        return 10;
    }

    // Sets the name.
    void setName(String name) {
        StringUtil.requireNonNull((Object) name, "name");
        this.name = name;
    }

    // Accepts the specified record visitor.
    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        // The visitor's returned action decides whether traversal goes on past this node.
        return Attribute2.isContinueAction(visitor.visit(this));
    }

    // Gets the name.
    public String getName() {
        return this.name;
    }
}
