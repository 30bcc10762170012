/*
 * Measures and places the content of shapes, using a map from each shape to its content section.
 * prepare swaps the measurer's own formatting into the section and resizes it to a size fitted
 * from the root node's bounds and the current width and height. It then measures the resulting
 * paragraph into width and height, restores the section's formatting and returns a four-part
 * handle. layout later checks that handle, writes the given rectangle into the paragraph in
 * thousandths and returns its layout info. Callers may set width and height before prepare, and
 * prepare overwrites them.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ContentNode;
import pdf.Dimension;
import pdf.IntRect;
import pdf.Rectangle2;
import pdf.Angles;

class LayoutMeasurer implements BoxElement
{
   private int fitMode;
   private TextFormatting drawState = new TextFormatting();
   private HashMap entries;
   private float
      width,
      height;

   public LayoutMeasurer(HashMap entries)
   {
      this.entries = entries;
   }

   private static Rectangle2 toBounds(LayoutPart part)
   {
      return Angles.toRect(new IntRect(part.getOriginInRoot(), part.getSize()));
   }

   /**
    * A zero width means no fixed width, so the root's width is used. Fit mode 0 keeps the taller
    * of the current and root heights, mode 2 takes the root height, and any other mode keeps the
    * current height. Width 0, height 50 and a 200 by 80 root give 200 by 80 in mode 0.
    */
   private Dimension fitSize(Rectangle2 rect)
   {
      float
         x = width,
         y = height;
      if (x == 0)
      {
         x = rect.getWidth();
      }
      switch (fitMode)
      {
         case 0:
            y = Math.max(y, rect.getHeight());
            break;
         case 2:
            y = rect.getHeight();
            break;
      }
      return new Dimension(x, y);
   }

   // Opaque handle: shape, section, laid-out paragraph and layout node.
   private static Object pack(ShapeObject op, ContentSection b, ParagraphBase p, LayoutNode3 n)
   {
      return new Object[] { op, b, p, n };
   }

   /**
    * Bounding box of the paragraph's children in thousandths, converted to float. Kind 32 nodes
    * count their leading position plus their paragraph's right indent instead of their own width.
    */
   private void measureExtent(ParagraphBase p)
   {
      LayoutPart node = p.firstChildNode();

      int
         minX = Integer.MAX_VALUE,
         maxX = Integer.MIN_VALUE,
         minY = Integer.MAX_VALUE,
         maxY = Integer.MIN_VALUE;
      while (node != null)
      {
         int width = node.getKind() == 32 ?
            LineNode.leadingPosition((LineNode)node) +
            ((LineNode)node).getRunStyle().getParams().getRightIndent() :
            node.getWidth();

         minX = Math.min(minX, node.getXOffset());
         maxX = Math.max(maxX, node.getXOffset() + width);
         minY = Math.min(minY, node.getYOffset());
         maxY = Math.max(maxY, node.getYOffset() + node.getHeight());
         node = node.getNextSibling();
      }
      // With no children the int subtraction wraps: Integer.MIN_VALUE minus Integer.MAX_VALUE
      // gives 1 on both axes.
      this.width = Angles.thousandthToFloat(maxX - minX);
      this.height = Angles.thousandthToFloat(maxY - minY);
      // In fit mode 0 a negative height is turned positive.
      if (fitMode == 0) this.height = Math.max(-this.height, this.height);
   }

   private static void validate(Object opaque)
   {
      if (!(opaque instanceof Object[]) ||
         ((Object[])opaque).length != 4 ||
         !(((Object[])opaque)[0] instanceof ShapeObject) ||
         !(((Object[])opaque)[1] instanceof ContentSection) ||
         !(((Object[])opaque)[2] instanceof ParagraphBase) ||
         !(((Object[])opaque)[3] instanceof LayoutNode3))
      {
         throw new IllegalArgumentException("Invalid object\r\nParameter name: opaque");
      }
   }

   private static ParagraphBase getParagraph(Object opaque)
   {
      return (ParagraphBase)((Object[])opaque)[2];
   }

   @Override
   public void setHeight(float f)
   {
      height = f;
   }

   @Override
   public Object prepare(ShapeObject shape)
   {
      try
      {
         ContentSection section = (ContentSection)entries.get(shape);
         // A shape missing from the map yields null rather than a handle.
         if (section == null) return null;
         TextFormatting tf = section.getBounds().getDefaultSettings();
         section.getBounds().setDefaultSettings(drawState);
         // The section's first item (its root paragraph) must be a LayoutNode3, because its bounds
         // feed fitSize.
         LayoutNode3 ln = (LayoutNode3)section.getFirstItem();
         ParagraphBase root = section.resize(this.fitSize(toBounds(ln)));
         measureExtent(root);
         // The section's own formatting returns only after measuring, so resize and measureExtent
         // both run under drawState.
         section.getBounds().setDefaultSettings(tf);
         return pack(shape, section, root, ln);
      }
      catch (Exception e)
      {
         // Any failure, checked or not, is rethrown wrapped in a RuntimeException.
         throw new RuntimeException(e);
      }
   }

   @Override
   public ContentNode layout(Object opaque, Rectangle2 rect)
   {
      try
      {
         validate(opaque);
         ParagraphBase p = getParagraph(opaque);
         // Rectangle values arrive as floats and are stored in thousandths, the unit measureExtent
         // reads back.
         p.setXOffset(Angles.toThousandths(rect.getX()));
         p.setYOffset(Angles.toThousandths(rect.getY()));
         p.setWidth(Angles.toThousandths(rect.getWidth()));
         p.setHeight(Angles.toThousandths(rect.getHeight()));
         return (ContentNode)p.getLayoutInfo();
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   @Override
   public void setWidth(float f)
   {
      width = f;
   }

   @Override
   public void setFormatting(TextFormatting f)
   {
      drawState = f;
   }

   @Override
   public float getHeight()
   {
      return height;
   }

   @Override
   public float getWidth()
   {
      return width;
   }
}
