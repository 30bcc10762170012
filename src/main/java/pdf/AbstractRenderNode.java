package pdf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contains the information about the transform and the children for the rendered
 * elements. It implements the structured relation between the components.
 */
abstract class AbstractRenderNode extends AbstractStyled {
   private TransformState state;
   private ArrayList children = new ArrayList();

   /**
    * Pushes this node's transform, creates the result and adds the processed
    * children to it.
    */
   @Override
   public Node2 process(Context2 context) {
      GraphicsTransform transform = getTransform();
      // The transform is pushed before the children are processed so they see it on the stack. The
      // finally block pops it even if a child throws, which keeps pushes and pops balanced.
      context.getStateStack().push(transform);

      try {
         ContainerNode result = createResult();

         Iterator iterator = getChildren().iterator();

         while (iterator.hasNext()) {
            ElementNode child = (ElementNode) iterator.next();
            result.addChild(child.process(context));
         }

         return result;
      }
      finally {
         context.getStateStack().pop();
      }
   }

   void setState(TransformState state) {
      this.state = state;
   }

   @Override
   public GraphicsTransform getTransform() {
      // Created lazily on first use; setState is the only other way to replace it.
      if (state == null) {
         state = new TransformState();
      }

      return state;
   }

   /**
    * Adds the given child at the end of the children list and sets the item's
    * parent to this one.
    */
   void addChild(ElementNode child) {
      // Null children are ignored silently.
      if (child == null) {
         return;
      }

      ListUtils.append(children, child);
      // The parent link is set only after the child is appended.
      child.setParent(this);
   }

   protected abstract ContainerNode createResult();

   ArrayList getChildren() {
      return children;
   }
}
