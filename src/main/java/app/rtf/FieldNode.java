/*
 * A tree node of type 30 that may hold any child node. Accepting a visitor just visits its
 * children, and its before and after visit hooks do nothing but return 0.
 */
package app.rtf;

class FieldNode extends ParentNode {
	
	@Override
	boolean canContain(Attribute2 node) {
        return true;
    }	
	
	
	 FieldNode(DocumentBase root, int type) {
        super(root);
    }

    @Override
    public int getType() {
        return 30;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor visitor) {
        return 0;
    }

    @Override
    int visitAfter(RecordVisitor visitor) {
        return 0;
    }
}
