package pdf;

import java.util.HashMap;

/**
 * A container class that organizes the objects. It inserts new objects
 * into slots that are empty or erased, so the indices in the array do
 * not necessarily mean the same as the array indices.
 */
class WmfObjectTable {
   private int nextHandle;
   private HashMap objects = new HashMap();

   // Whether this is the extended table
   private boolean extended;

   /**
    * An internal constructor that generates the table.
    */
   WmfObjectTable(boolean extended) {
      this.extended = extended;
   }

   /**
    * Returns an empty (or deleted) slot in the table.
    */
   private int findFreeSlot() {
      // Scans keys 0 to size-1. A missing key throws, and when no slot holds null the method
      // throws instead of growing the table.
      for (int i = 0; i < objects.size(); i++) {
         if (!objects.containsKey(i)) {
            throw new IllegalStateException("WMF Objects find slot error");
         }
         // Return an empty slot
         if (objects.get(i) == null) {
            return i;
         }
      }

      throw new IllegalStateException("Object count is out of range.");
   }

   /**
    * Returns the object located in the given index.
    */
   Record getObject(int num) {
      return (Record) objects.get(num);
   }

   /**
    * Adds an object to the table (at the specified index or finds the first empty
    * slot).
    */
   void addObject(Record object) {
      int index;

      if (extended) {
         // Only while the table has at most 0x13 entries, that is for the first 20, is a new
         // handle assigned. For example, nextHandle 3 gives key 0x80000003, which is negative as
         // an int.
         if (objects.size() <= 0x13) {
            index = (0x80000000 | nextHandle);
            object.setHandle(index);
            nextHandle++;
         } else {
            // Later objects are keyed by their own handle, and any entry already under that key is
            // replaced.
            index = object.getHandle();
         }
      } else {
         // A null object takes the next handle. A non-null one only fills a slot that holds null.
         if (object == null) {
            index = nextHandle;
            nextHandle++;
         } else {
            index = findFreeSlot();
         }
      }

      objects.put(index, object);
   }

   /**
    * Deletes an object from the table.
    */
   void removeObject(int num) {
      // In the extended table, handles with the high bit set stay; others are removed outright.
      if (extended) {
         // Handles with the high bit set are not removed.
         if ((num & 0x80000000) == 0x80000000) {
            return;
         }
         objects.remove(num);
      } else {
         // The key is kept with a null value so findFreeSlot can reuse it and the keys stay
         // contiguous.
         objects.put(num, null);
      }
   }
}
