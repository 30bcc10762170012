/*
 * Base for field update work: run gets the owner's result visitor, calls ensureResult(true),
 * normalizes the inner range, runs runTask, and then hands the range to that visitor if there is
 * one.
 */
package app.rtf;

abstract class FieldTask {

    private Field owner;

    protected FieldTask(Field owner) {
        this.owner = owner;
    }

    void run() {
        NodeVisitor visitor = owner.resolveResult();
        owner.ensureResult(true);
        PositionRange range = owner.getInnerRange();
        range.normalize();
        runTask();
        if (visitor != null)
            visitor.visit(range);
    }

    protected abstract void runTask();


    protected Field getOwner() {
        return owner;
    }
}
