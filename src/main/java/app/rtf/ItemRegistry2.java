/*
 * Keeps StyleEntry objects in three lists: a main list, plus a primary list (current scope) and a
 * fallback list for slot-mapped entries. indexOf appends to the list chosen by its two flags. The
 * find methods search those lists in set orders, matching by name and, when one is given, by the
 * MetadataHolder second name. count and getItem cover only the main list, and clearAll empties all
 * three.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringUtil;

class ItemRegistry2 {
   private ArrayList fallbackList = new ArrayList();
   private ArrayList primaryList = new ArrayList();
   private ArrayList items = new ArrayList();

   /**
    * Returns the first MetadataHolder whose getName2 matches name and whose getName is non-empty.
    * Matches with an empty name are passed over and the search goes on.
    */
   private static StyleEntry findHyperlinkByName(ArrayList items, String name) {
      Iterator it3 = items.iterator();

      StyleEntry n;
      while(it3.hasNext()) {
         n = (StyleEntry)it3.next();
         if (!(n instanceof MetadataHolder) || !MessageFormatter.areEqual(ColorModels.cast(n, MetadataHolder.class).getName2(), name)) {
            continue;
         }

         if (!StringUtil.isEmpty(ColorModels.cast(n, MetadataHolder.class).getName())) {
            return n;
         }
      }

      return null;
   }

   /**
    * With a null subItemName, the first entry whose getName matches wins. Otherwise the entry must
    * also be a MetadataHolder whose getName2 matches. A null name never matches.
    */
   private static StyleEntry findItemByName(ArrayList items, String name, String subItemName) {
      Iterator it = items.iterator();
      StyleEntry n;
      if (subItemName == null) {
         while(it.hasNext()) {
            n = (StyleEntry)it.next();
            if (name != null && MessageFormatter.areEqual(n.getName(), name)) {
               return n;
            }
         }
      } else {
         while(it.hasNext()) {
            n = (StyleEntry)it.next();
            if (n instanceof MetadataHolder && null != name && MessageFormatter.areEqual(n.getName(), name) && MessageFormatter.areEqual(ColorModels.cast(n, MetadataHolder.class).getName2(), subItemName)) {
               return n;
            }
         }
      }

      return null;
   }

   int count() {
      return this.items.size();
   }

   /**
    * Slot-mapped entries go to the primary list when inCurrentScope is set and to the fallback
    * list otherwise; all others go to the main list.
    */
   int indexOf(StyleEntry item, boolean inCurrentScope, boolean in_slotMapping) {
      ArrayList items;
      if (in_slotMapping) {
         items = inCurrentScope ? this.primaryList : this.fallbackList;
      } else {
         items = this.items;
      }

      int index = ListUtils.append(items, item);
      return index;
   }

   StyleEntry getItem(int index) {
      return (StyleEntry)this.items.get(index);
   }

   /**
    * A null name switches to a search by second name over the main list only. Otherwise the lists
    * are searched in the order main, fallback, primary.
    */
   StyleEntry find(String name, String subItemName) {
      if (name == null) {
         return findHyperlinkByName(this.items, subItemName);
      } else {
         StyleEntry n = findItemByName(this.items, name, subItemName);
         if (n == null) {
            n = findItemByName(this.fallbackList, name, subItemName);
         }

         if (n == null) {
            n = findItemByName(this.primaryList, name, subItemName);
         }

         return n;
      }
   }

   /**
    * Searches the slot lists as findInList does, with looseMode as the scope flag, and then
    * searches the main list last.
    */
   StyleEntry findWithFallback(String name, String subItemName, boolean looseMode) {
      StyleEntry n = this.findInList(name, subItemName, looseMode, true);
      if (n == null) {
         n = findItemByName(this.items, name, subItemName);
      }

      return n;
   }

   /**
    * With slot mapping, the current scope checks the primary list before the fallback list, while
    * outside it only the fallback list is searched. Without slot mapping, only the main list is
    * used.
    */
   StyleEntry findInList(String name, String subItemName, boolean inCurrentScope, boolean in_slotMapping) {
      ArrayList items;
      if (in_slotMapping) {
         if (inCurrentScope) {
            StyleEntry m = findItemByName(this.primaryList, name, subItemName);
            if (m != null) {
               return m;
            }
         }

         items = this.fallbackList;
      } else {
         items = this.items;
      }

      StyleEntry n = findItemByName(items, name, subItemName);
      return n;
   }

   int getFallbackCount() {
      return this.fallbackList.size();
   }

   StyleEntry getFallbackItem(int index) {
      return (StyleEntry)this.fallbackList.get(index);
   }

   int getPrimaryCount() {
      return this.primaryList.size();
   }

   StyleEntry getPrimaryItem(int index) {
      return (StyleEntry)this.primaryList.get(index);
   }

   void clearAll() {
      this.fallbackList.clear();
      this.primaryList.clear();
      this.items.clear();
   }
}
