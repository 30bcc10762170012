package app.rtf;

/**
 * Holder with no behaviour; node and parent each pair with an index field.
 */
class SlotEntry {
   DocNode node;
   OutputBuffer style;
   String name;
   DocNode parent;
   int nodeIndex;
   int parentIndex;
}
