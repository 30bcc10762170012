/*
 * Walks the direct children of a ParentNode one at a time, starting at its first child and
 * following sibling links. The next node is found lazily when hasNext runs and moved into place by
 * advance, so hasNext must run before each step. Removal is not supported.
 */
package app.rtf;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator2<T extends Attribute2> implements Iterator {
   private boolean first;
   private Attribute2 current;
   private Attribute2 upcoming;
   private ParentNode root;


   NodeIterator2(ParentNode root) {
      this.root = root;
      this.reset();
   }

   /**
    * Moves the node that hasNext found into current and clears upcoming, so the next hasNext call
    * starts from this node's sibling.
    */
   private boolean advance() {
      boolean hasNext = this.hasNext();
      this.current = this.upcoming;
      this.upcoming = null;
      return hasNext;
   }

   private void reset() {
      this.first = true;
      this.current = null;
      this.upcoming = null;
   }

   public T nextElement() {
      if(!this.advance()) {
         throw new NoSuchElementException("Iteration has no more elements.");
      } else {
         return (T)this.current;
      }
   }

   @Override
   public boolean hasNext() {
      // Only the first call reads the root's first child; later calls follow the current node's
      // sibling. After the end is reached, current is null and upcoming stays null, so further
      // calls keep returning false.
      if(this.first) {
         this.upcoming = this.root.getFirstChild2();
         this.first = false;
      } else if(this.current != null) {
         this.upcoming = this.current.getNextSibling();
      }

      return this.upcoming != null;
   }

   @Override
   public Object next() {
      return this.nextElement();
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }
}
