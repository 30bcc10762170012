/*
 * Container node that runs its children only when the visitor's shouldVisit accepts this group,
 * skipping the whole subtree otherwise; ignoreValue does nothing.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ConditionalGroup extends ContainerNode {

    @Override
    public void execute(PdfVisitor visitor) throws IOException,
            ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        if (visitor.shouldVisit(this)) {
            super.execute(visitor);
        }
    }

    public void ignoreValue(Object source) {
    }
}
