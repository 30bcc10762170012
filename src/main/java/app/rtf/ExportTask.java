package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Base for export steps that reach the document and evaluation frame through the owning
 * Field; subclasses do their work in runTask.
 */
abstract class ExportTask {
    private Field owner;

    protected ExportTask(Field owner) {
        this.owner = owner;
    }

    protected EvalFrame getContext() {
        return owner.getContext();
    }

    protected Document2 getStyleSet() {
        return owner.getDocument2();
    }

    protected Field getOwner() { return owner; }

    /**
     * Performs the task.
     */
    abstract void runTask() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
