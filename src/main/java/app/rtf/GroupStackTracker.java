/*
 * Walks a document with a stack of run resolvers and applies the one on top to each paragraph
 * element as that element is left. Six resolvers are built up front, one per slot, and text runs,
 * lists, footnotes, shapes and comments each push their slot in one callback and pop in another,
 * so pushes and pops must balance over the walk for peek to find a resolver. install is the entry
 * point: it builds the tracker and hands it to the document's accept.
 */
package app.rtf;

import java.util.Stack;

class GroupStackTracker extends RecordVisitor {
    private Stack groupStack;
    private TextRunResolver[] groupStates = new TextRunResolver[6];

    private GroupStackTracker(Document2 document) {
        this.groupStack = new Stack();
        for (int i = 0; i < 6; i++) {
            this.groupStates[i] = new TextRunResolver(document);
        }
    }

    private void pushState(int i) {
        this.groupStack.push(this.groupStates[i]);
    }

    static void install(Document2 document) throws Exception {
        document.accept(new GroupStackTracker(document));
    }

    private void popState() {
        this.groupStack.pop();
    }

    private TextRunResolver currentState() {
        return (TextRunResolver) this.groupStack.peek();
    }

    @Override
    public int visit(TextRunNode node) {
        popState();
        return 0;
    }

    @Override
    public int visit(Footnote node) {
        popState();
        return 0;
    }

    @Override
    public int visit(Comment node) {
        popState();
        return 0;
    }

    @Override
    public int visit(ShapeObject node) {
        popState();
        return 0;
    }

    @Override
    public int visitLeave(TextRunNode node) {
        pushState(0);
        return 0;
    }

    @Override
    public int visitLeave(ParagraphElement node) {
        currentState().apply(node);
        return 0;
    }

    @Override
    public int visitLeave(Footnote node) {
        // Footnote type 0 uses slot 2, type 1 uses slot 3, and any other type throws
        // IllegalArgumentException.
        int i;
        int type = node.getFootnoteType();
        if (type != 0) {
            if (type == 1) {
                i = 3;
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            i = 2;
        }
        pushState(i);
        return 0;
    }

    @Override
    public int visitLeave(ListNode node) {
        popState();
        return 0;
    }

    @Override
    public int visitLeave(Comment node) {
        pushState(5);
        return 0;
    }

    @Override
    public int visitLeave(ShapeObject node) {
        pushState(4);
        return 0;
    }

    @Override
    public int visitEnter(ListNode node) {
        pushState(1);
        return 0;
    }
}
