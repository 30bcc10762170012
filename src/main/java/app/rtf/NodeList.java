/*
 * An ArrayList whose get casts every element to ParagraphProperties, so a non-matching element
 * fails on read, not on insert.
 */
package app.rtf;

import java.util.ArrayList;

class NodeList
  extends ArrayList
{
  public ParagraphProperties nodeAt(int paramInt) {
    return (ParagraphProperties)super.get(paramInt);
  }
  
  @Override
  public Object get(int paramInt) {
    return nodeAt(paramInt);
  }
}
