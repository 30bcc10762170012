/*
 * A first-in, first-out queue of entry and callback pairs. flush removes each pair and calls
 * onAsync on the callback's target, passing the entry and the callback.
 */
package app.rtf;

import java.util.LinkedList;

class PendingQueue2 {
   private LinkedList entries = new LinkedList();

   private int size() {
      return this.entries.size();
   }

   void enqueue(Object entry, FunctionCall callback) {
      this.entries.addLast(new Object[] {entry, callback});
   }

   void flush(boolean synchronous) {
      Object[] tempCopy = new Object[2];
      // In synchronous mode the loop runs until the queue is empty, which includes pairs queued by
      // callbacks during the flush. Otherwise it runs as many times as the size taken at the
      // start, so pairs added meanwhile wait for the next flush.
      for (int i = 0, count = this.size(); synchronous && !this.isEmpty() || i < count; i++) {
          this.dequeueInto(tempCopy);
          Object params = tempCopy[0];
          FunctionCall callback = (FunctionCall) tempCopy[1];
          callback.getTarget().onAsync(params, callback);
       }
   }

   void dequeueInto(Object[] tempCopy) {
      // Copies the entry and the callback of the oldest pair into the caller's two-slot array.
      Object[] items = (Object[]) this.entries.removeFirst();
      System.arraycopy (items, 0, tempCopy, 0, tempCopy.length);
   }

   boolean isEmpty() {
      return this.entries.size() <= 0;
   }
}
