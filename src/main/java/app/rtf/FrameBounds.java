/*
 * Holds a pdf.ContentNode with its pdf.Rectangle2 bounds, both fixed at construction and exposed
 * only through getters.
 */
package app.rtf;

class FrameBounds implements LayoutTag
{
   private pdf.ContentNode source;
   private pdf.Rectangle2 bounds;

   pdf.ContentNode getSource()
   {
      return source;
   }

   public pdf.Rectangle2 getBounds()
   {
      return bounds;
   }

   FrameBounds( pdf.ContentNode source, pdf.Rectangle2 bounds )
   {
      this.source = source;
      this.bounds = bounds;
   }
}
