package app.rtf;

import java.util.Collection;
import java.util.HashMap;

/**
 * Tracks chains by ID. Each chain has an owning node, one opening node (first) and one closing
 * node (second).
 */
class PairTracker {
   /**
    * Map of chain entries keyed by chain ID.
    */
   private HashMap entries = new HashMap();

   /**
    * The document this tracker belongs to.
    */
   private DocumentBase document;

   /**
    * Constructs a new PairTracker for the given document.
    *
    * @param document the document this tracker belongs to
    */
   PairTracker(DocumentBase document)
   {
      this.document = document;
      // The sequence is reset so that this tracker's chain indexes start fresh.
      this.document.resetSequence();
   }

   /**
    * Retrieves or creates a chain entry for the given ID.
    *
    * @param id the chain ID
    * @return the chain entry
    */
   private ChainEntry getTracker(int id)
   {
      ChainEntry e = (ChainEntry) entries.get(id);

      if (e == null) {
         e = new ChainEntry();
         // The index is assigned when any register method first sees the ID.
         e.index = document.nextSequence();
         entries.put(id, e);
      }

      return e;
   }

   /**
    * Registers the node that owns a chain. A node whose chain already has
    * an owner gets a new sequence number instead.
    *
    * @param comment the owning node
    * @return zero
    */
   int registerOpen(Comment comment)
   {
      comment.touch();
      ChainEntry e = getTracker(comment.getOrdinal());

      // A second owner for the same chain is not stored; it only receives a new sequence number.
      if (e.node != null) {
         comment.setIndent(document.nextSequence());
      } else {
         e.node = comment;
      }

      return 0;
   }

   /**
    * Registers the closing node of a chain.
    *
    * @param end the closing node
    * @return one if the node was discarded
    */
   int registerClose(IntValueRecord end)
   {
      ChainEntry e = getTracker(end.getValue());

      // A closing node is kept only after an opening node and only once, so a close that comes
      // before its open is discarded.
      if (e.hasSecond() || !e.hasFirst()) {
         end.remove();
         return 1;
      }

      e.second = end;
      return 0;
   }

   /**
    * Registers the opening node of a chain.
    *
    * @param node the opening node
    * @return one if the node was discarded
    */
   int registerEmpty(IndexedElement node)
   {
      ChainEntry e = getTracker(node.getIndent2());

      // Only the first opening node is kept for each ID.
      if (e.hasFirst()) {
         node.remove();
         return 1;
      }

      e.first = node;
      return 0;
   }

   /**
    * Flushes all tracked chains, detaching incomplete chains.
    */
   void flushAll()
   {
      for (ChainEntry e : (Collection<ChainEntry>) entries.values()) {
         // Links are cleared for one-sided chains, for complete chains with no owner, and for
         // chain-free entries.
         if (e.hasFirst() && !e.hasSecond() || !e.hasFirst() && e.hasSecond()) {
            e.clearLinks();
         }

         if (e.node == null && e.hasFirst() && e.hasSecond()) {
            e.clearLinks();
         }

         if (e.isChainFree()) {
            e.clearLinks();
         }

         Comment n = e.node;

         if (n != null) {
            // This runs after the clearing steps above.
            n.setResolved(e.hasFirst() && e.hasSecond());
         }

         e.detach();
      }
   }
}
