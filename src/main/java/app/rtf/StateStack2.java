/*
 * Holds a stack of state holders and a separate current holder whose store supplies style
 * properties, plus a depth compared against the top holder's level. reset pushes the shared
 * default state and starts a fresh level-1 holder that is not yet on the stack.
 */
package app.rtf;

import java.util.Stack;

//定义状态栈2
class StateStack2 {
   private Stack stack = new Stack();
   private int depth;
   private StateHolder holder;

   /**
    * Reads the stack top, which can differ from the current holder until push places that holder
    * on the stack.
    */
   private int currentLevel() {
      return ((StateHolder)this.stack.peek()).getLevel();
   }

   //当前状态的样式属性
   StyleProperties currentProps() {
      return this.holder.getStore();
   }

   void setLevel(int value) {
      this.holder.setCount(value);
   }

   void setFlag(boolean value) {
      this.holder.setFlag(value);
   }

   void setDepth(int value) {
      this.depth = value;
   }

   boolean isDeep() {
      return this.depth > 1;
   }

   boolean isAboveDepth() {
      return this.currentLevel() > this.depth;
   }

   boolean isBelowDepth() {
      return this.currentLevel() < this.depth;
   }

   StyleProperties topProps() {
      return (StyleProperties)this.holder.getStore().getOwner();
   }

   int currentIndex() {
      return this.holder.getCount();
   }

   StateStack2() {
      this.reset();
   }

   void reset() {
      this.depth = 0;
      this.holder = new StateHolder(1);
      this.stack.push(StateHolder.defaultState);
   }

   void push() {
      // A positive top level gives a new holder one level deeper than the current one; otherwise
      // the current holder itself is pushed. Example: with a level-2 holder on top, push creates
      // and pushes a level-3 holder.
      if (this.currentLevel() > 0) {
         this.holder = new StateHolder(this.holder.getLevel() + 1);
      }

      this.stack.push(this.holder);
   }

   void pop() {
      this.stack.pop();
      this.holder = (StateHolder)this.stack.peek();
      // Depth follows the new top's level, so popping back to a level-2 holder sets depth 2. A
      // level-0 top gets a fresh level-1 holder, while depth stays 0.
      if (this.currentLevel() == 0) {
         this.holder = new StateHolder(1);
      }

      this.depth = this.currentLevel();
   }

   void markUsed() {
      // Afterwards hasDepth reports true.
      this.holder.reset();
      this.ensureDepth();
   }

   void ensureDepth() {
      if (this.depth == 0) {
         this.depth = 1;
      }

   }

   void clearDepth() {
      this.depth = 0;
   }

   boolean hasDepth() {
      return this.depth > 0;
   }

   boolean atTop() {
      return this.holder.isFlag();
   }
}
