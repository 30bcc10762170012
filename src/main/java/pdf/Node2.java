/*
 * Abstract tree node that runs against a PdfVisitor through execute, which may fail with I/O or
 * reflection exceptions. Each node keeps one parent link, which can be set and read only from
 * within the package.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class Node2
{
   public abstract void execute(PdfVisitor context) throws IOException,
                                                             ClassNotFoundException,
                                                             IllegalAccessException,
                                                             InstantiationException,
                                                             NoSuchMethodException,
                                                             InvocationTargetException;

   void setParent(Node2 node)
   {
      this.parent = node;
   }

   Node2 getParent()
   {
      return this.parent;
   }

   private Node2 parent;
}
