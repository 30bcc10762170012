/*
 * Exposes the type 9 nodes found under a content node as bookmarks that can be counted, looked up
 * by name and iterated. The node list is gathered once in the constructor. Lookups scan it in
 * order, and each node becomes a Bookmark only when it is returned.
 */
package app.rtf;

import java.util.Iterator;
import pdf.StringUtil;

public class BookmarkList implements Iterable<Bookmark> {
   private IndexedIterable bookmarks;

   BookmarkList(Attribute2 content) {
      bookmarks = content.isComposite() ? ((ParentNode)content).nodesOfType(9, true) : EmptyList.INSTANCE;
   }

   public int getCount() {
      return bookmarks.getCount();
   }

   public Bookmark findBookmark(String bookmark) {
      StringUtil.requireNonNull(bookmark, "bookmarkName");

      // The first node whose name matches wins, so with duplicate names the later ones are never
      // found; no match gives null.
      for (int i = 0; i < getCount(); i++) {
         StartElement node = (StartElement)bookmarks.get(i);
         if (StringUtil.equals(bookmark, node.getName())) {
            return node.toBookmark();
         }
      }

      return null;
   }

   /**
    * Same scan as findBookmark, but gives the position of the first match, or -1.
    */
   int indexOf(String bookmarkName) {
      for (int i = 0; i < getCount(); i++) {
         StartElement node = (StartElement)bookmarks.get(i);
         if (StringUtil.equals(bookmarkName, node.getName())) {
            return i;
         }
      }

      return -1;
   }

   public Iterator<Bookmark> iterator() {
      return new BookmarkIterator(bookmarks);
   }

   private class BookmarkIterator implements Iterator {
      private int index;
      private StartElement current;
      private IndexedIterable source;

      BookmarkIterator(IndexedIterable bookmarks) {
         this.source = bookmarks;
         reset();
      }

      public void reset() {
         index = -1;
         current = null;
      }

      /**
       * Each call moves on one item and caches it, stopping at a null from the source, so next
       * returns the item found by the latest hasNext call.
       */
      public boolean hasNext() {
         Attribute2 item = (Attribute2)source.get(index + 1);
         if (item == null) {
            return false;
         }
         index++;
         current = (StartElement)item;
         return true;
      }

      public Object next() {
         return current.toBookmark();
      }

      public void remove() {
         throw new UnsupportedOperationException();
      }
   }
}
