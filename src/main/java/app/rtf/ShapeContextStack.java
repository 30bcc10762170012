/*
 * Keeps a stack of nested RtfGroupState objects, each pushed with the current top as its parent;
 * the constructor pushes a root, so depth starts at 1.
 */
package app.rtf;

import java.util.Stack;

class ShapeContextStack
{
   private Stack stack;
   private ExportContext document;
   private RtfGroupState current;

ShapeContextStack(ExportContext document)
{
   stack = new Stack();
   this.document = document;
   current = new RtfGroupState(this.document);
   stack.push(current);
}

   RtfGroupState top()
   {
      // After the root is popped, top falls back to the last popped state.
      return depth() > 0 ? (RtfGroupState) stack.peek() : current;
   }

   void push(final NameCountPair nameCount)
   {
      current = new RtfGroupState(document, top(), nameCount);
      stack.push(current);
   }

   RtfGroupState currentNode()
   {
      return top().getParent();
   }

   int depth()
   {
      return stack.size();
   }

   void pop()
   {
      current = (RtfGroupState) stack.pop();
   }
}
