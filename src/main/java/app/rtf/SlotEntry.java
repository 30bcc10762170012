/*
 * Groups a node and its parent with their indexes, a style buffer and a name.
 */
package app.rtf;

class SlotEntry {
   Attribute2 node;
   OutputBuffer style;
   String name;
   Attribute2 parent;
   int nodeIndex;
   int parentIndex;
}
