/*
 * Document record carrying one mutable integer indent; getIndent2/setIndent2 and the
 * IndentAccessor getIndent/setIndent read and write that same field.
 */
package app.rtf;

public class IndexedElement extends Attribute2 implements IndentAccessor {
    private int indent;

    public IndexedElement(DocumentBase document, int indent2) {
        super(document);
        this.indent = indent2;
    }

    public void setIndent2(int indent2) {
        this.indent = indent2;
    }

    @Override
    public int getType() {
        return 26;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return Attribute2.isContinueAction(visitor.visit(this));
    }

    public int getIndent2() {
        return this.indent;
    }

    @Override
    public int getIndent() {
        return getIndent2();
    }

    @Override
    public void setIndent(int indent2) {
        this.indent = indent2;
    }
}
