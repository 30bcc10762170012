package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Base for export steps that reach the document and evaluation frame through the owning
 * FieldContext; subclasses do their work in runTask.
 */
abstract class ExportTask {
    private FieldContext owner;

    protected ExportTask(FieldContext owner) {
        this.owner = owner;
    }

    protected EvalFrame getContext() {
        return owner.getContext();
    }

    protected Presentation getStyleSet() {
        return owner.getDocument2();
    }

    protected FieldContext getOwner() { return owner; }

    /**
     * Performs the task.
     */
    abstract void runTask() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
