/*
 * A cloneable node that always reports a fixed length of nine.
 */
package app.rtf;

class SectionBreakHandler extends CloneableNode {
   @Override
   int getLength() {
      return 9;
   }
}
