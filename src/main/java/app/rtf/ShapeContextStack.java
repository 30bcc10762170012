package app.rtf;

import java.util.Stack;

/**
 * The constructor pushes a root state, so depth() starts at 1. top() falls back to current only
 * after everything is popped.
 */
class ShapeContextStack
{
   private Stack stack;
   private ExportContext document;
   private SectionState2 current;

ShapeContextStack(ExportContext document)
{
   stack = new Stack();
   this.document = document;
   current = new SectionState2(this.document);
   stack.push(current);
}

   SectionState2 top()
   {
      return depth() > 0 ? (SectionState2) stack.peek() : current;
   }

   void push(final NameCountPair nameCount)
   {
      current = new SectionState2(document, top(), nameCount);
      stack.push(current);
   }

   SectionState2 currentNode()
   {
      return top().getParent();
   }

   int depth()
   {
      return stack.size();
   }

   void pop()
   {
      // Nothing guards an empty stack here; popping past the root throws.
      current = (SectionState2) stack.pop();
   }
}
