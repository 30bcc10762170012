/*
 * Keeps three append-only lists: styles, default styles and page layouts. Each add returns the new
 * item's zero-based index as its id. Lookups clamp an id past the end to the last item, and an
 * empty list yields a new placeholder.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.EmptyStep;
import pdf.LineFormat;
import pdf.ListUtils;
import pdf.Shading;

class StyleRegistry2 {
   private ArrayList styles = new ArrayList();
   private ArrayList defaultStyles = new ArrayList();
   private ArrayList pageLayouts = new ArrayList();

   public int addPageLayout(LineFormat section) {
      ListUtils.append(this.pageLayouts, section);
      // The first layout added gets id 0.
      return this.pageLayouts.size() - 1;
   }

   public int addStyle(Shading s2) {
      ListUtils.append(this.styles, s2);
      return this.styles.size() - 1;
   }

   public Shading getStyle(int styleId) {
      if (this.styles.size() == 0) {
         // A new EmptyStep each call; it is not stored.
         return new EmptyStep();
      } else {
         // With 3 styles, id 7 reads index 2. Negative ids are not clamped, and ArrayList.get
         // throws for them.
         if (styleId >= this.styles.size()) {
            styleId = this.styles.size() - 1;
         }

         return (Shading)this.styles.get(styleId);
      }
   }

   public void clearStyleName(String name) {
   }

   public int addDefaultStyle(Shading s2) {
      ListUtils.append(this.defaultStyles, s2);
      return this.defaultStyles.size() - 1;
   }

   public Shading getDefaultStyle(int styleId) {
      if (this.defaultStyles.size() == 0) {
         return new EmptyStep();
      } else {
         if (styleId >= this.defaultStyles.size()) {
            styleId = this.defaultStyles.size() - 1;
         }

         return (Shading)this.defaultStyles.get(styleId);
      }
   }

   /**
    * Same clamping rule. An empty list yields a new LineFormat.
    */
   public LineFormat getPageLayout(int id) {
      if (this.pageLayouts.size() == 0) {
         return new LineFormat();
      } else {
         if (id >= this.pageLayouts.size()) {
            id = this.pageLayouts.size() - 1;
         }

         return (LineFormat)this.pageLayouts.get(id);
      }
   }
}
