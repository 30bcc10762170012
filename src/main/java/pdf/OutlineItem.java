/*
 * Builds a tree of outline items, each holding a page, title and url, and writes a node's children
 * as nested outline elements in XML. Each child knows its parent, so the tree can be walked both
 * ways.
 */
package pdf;

import java.util.ArrayList;

/**
 * Handles an outline item in the table of contents.
 */
class OutlineItem
{
   private OutlineItem parent;

   private int page;
   private String title;
   private String url;
   private ArrayList children;

   public OutlineItem(int page, String title, String url)
   {
      this.page = page;
      this.title = title;
      this.url = url;
      this.children = new ArrayList();
   }

   /**
    * Writes title and url, then recurses into the children, so each element encloses its
    * descendants; the page number is not written.
    */
   private void writeOutline(XmlWriter xml)
   {
      xml.startElement("outline");
      xml.writeElement("title", this.title);
      xml.writeElement("url", url);

      this.writeChildren(xml);

      xml.endElement();
   }

   public int getPage()
   {
      return this.page;
   }

   /**
    * Points the child back at this item before appending it, so later children appear later in the
    * output.
    */
   public void addChild(OutlineItem outlineItem)
   {
      outlineItem.setParent(this);
      ListUtils.append(this.children, outlineItem);
   }

   /**
    * Writes only the children, not this item itself, in insertion order.
    */
   public void writeChildren(XmlWriter writer)
   {
      for (int index = 0; index < this.children.size(); index++)
      {
         OutlineItem item = (OutlineItem) this.children.get(index);
         item.writeOutline(writer);
      }
   }

   public OutlineItem getParent()
   {
      return parent;
   }

   public void setParent(OutlineItem parent)
   {
      this.parent = parent;
   }
}
