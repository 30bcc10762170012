/*
 * Holds a set of paragraph layout flags, a level and a color, and builds from them a cached
 * ValueList key for KeyedEntry. Every setter calls checkModifiable before writing. The static
 * helpers read the options through a LayoutNode7's bounds and paragraph layout. Only the fields
 * listed in getKey affect the key.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

class FormatOptions2 extends KeyedEntry {
   private boolean bold;
   private boolean italic;
   private boolean autoHeight;
   private int level;
   private boolean shadow;
   private boolean strike;
   private boolean outline;
   private boolean enabled;
   private boolean autoWidth;
   private boolean hidden;
   private boolean locked;
   private CellStyle color;

   /**
    * autoHeight, autoWidth and enabled start true; the other flags start false, level at 0 and
    * color at null.
    */
   FormatOptions2(InternTables document) {
      super(document);
      this.autoHeight = true;
      this.autoWidth = true;
      this.enabled = true;
   }

   /**
    * Returns the given options, or a new instance with a null InternTables when passed null, so
    * the result is never null.
    */
   static FormatOptions2 ensureInstance(FormatOptions2 options) {
      if (options == null) {
         options = new FormatOptions2(null);
      }

      options.hashCode();
      return options;
   }

   /**
    * Returns the bold flag of the node's options.
    */
   static boolean isFormatEnabled(LayoutNode7 node) {
      return node.getBounds().getParagraphLayout().getFormatOptions().isBold();
   }

   /**
    * Returns the italic flag of the node's options.
    */
   static boolean isFormatLocked(LayoutNode7 node) {
      return node.getBounds().getParagraphLayout().getFormatOptions().isItalic();
   }

   static int getFormatLevel(LayoutNode7 node) {
      return node.getBounds().getParagraphLayout().getFormatOptions().getLevel();
   }

   static boolean isFormatVisible(LayoutNode7 node) {
      // Returns the autoHeight flag of the node's options.
      return node.getBounds().getParagraphLayout().getFormatOptions().isAutoHeight();
   }

   static boolean isFormatShadowed(LayoutNode7 node) {
      // Returns the autoWidth flag of the node's options.
      return node.getBounds().getParagraphLayout().getFormatOptions().isAutoWidth();
   }

   @Override
   ValueList getKey() {
      // The key is built on the first call and stored in KeyedEntry; later calls return the stored
      // list without reading the fields again.
      if (super.getKey() == null) {
         // The value order is part of the key, so two options with equal flags produce equal
         // lists. The locked flag is not included, so entries that differ only in locked have
         // equal keys.
         ArrayList values = new ArrayList();
         ListUtils.append(values, this.isBold());
         ListUtils.append(values, this.isItalic());
         ListUtils.append(values, this.isAutoHeight());
         ListUtils.append(values, this.getLevel());
         ListUtils.append(values, this.isShadow());
         ListUtils.append(values, this.isStrike());
         ListUtils.append(values, this.isOutline());
         ListUtils.append(values, this.isAutoWidth());
         ListUtils.append(values, this.isHidden());
         ListUtils.append(values, this.isEnabled());
         // The color enters the key as the result of CellStyle.intern rather than as the raw
         // reference.
         ListUtils.append(values, CellStyle.intern(this.getColor()));
         super.setKey(new ValueList(values));
      }

      return super.getKey();
   }

   void setLevel(int level) {
      // Every setter, including the view setting setters below, calls checkModifiable before it
      // stores the value.
      this.checkModifiable();
      this.level = level;
   }

   void setColor(CellStyle color) {
      this.checkModifiable();
      this.color = color;
   }

   void setBold(boolean value) {
      this.checkModifiable();
      this.bold = value;
   }

   void setItalic(boolean value) {
      this.checkModifiable();
      this.italic = value;
   }

   void setAutoHeight(boolean value) {
      this.checkModifiable();
      this.autoHeight = value;
   }

   void setAutoWidth(boolean value) {
      this.checkModifiable();
      this.autoWidth = value;
   }

   void setShadow(boolean value) {
      this.checkModifiable();
      this.shadow = value;
   }

   void setStrike(boolean value) {
      this.checkModifiable();
      this.strike = value;
   }

   void setOutline(boolean value) {
      this.checkModifiable();
      this.outline = value;
   }

   void setEnabled(boolean value) {
      this.checkModifiable();
      this.enabled = value;
   }

   void setHidden(boolean value) {
      this.checkModifiable();
      this.hidden = value;
   }

   void setLocked(boolean value) {
      this.checkModifiable();
      this.locked = value;
   }

   boolean isBold() {
      return this.bold;
   }

   boolean isItalic() {
      return this.italic;
   }

   boolean isAutoHeight() {
      return this.autoHeight;
   }

   int getLevel() {
      return this.level;
   }

   boolean isShadow() {
      return this.shadow;
   }

   boolean isStrike() {
      return this.strike;
   }

   boolean isOutline() {
      return this.outline;
   }

   boolean isEnabled() {
      return this.enabled;
   }

   boolean isAutoWidth() {
      return this.autoWidth;
   }

   boolean isHidden() {
      return this.hidden;
   }

   boolean isLocked() {
      return this.locked;
   }

   CellStyle getColor() {
      return this.color;
   }

   // The document view settings that a section's options carry along (StyleBuilder sets them
   // from the document). The layout reads none of them, so they stay out of the key.
   private boolean editable;
   private boolean showGrammar;
   private boolean showSpelling;
   private boolean trackChanges;
   private boolean gutterOnSide;
   private boolean mirrorMargins;
   private int textDirection;
   private int gridMode;
   private boolean unprotected;
   private int viewType;

   void setEditable(boolean value) {
      this.checkModifiable();
      this.editable = value;
   }

   void setShowGrammar(boolean value) {
      this.checkModifiable();
      this.showGrammar = value;
   }

   void setShowSpelling(boolean value) {
      this.checkModifiable();
      this.showSpelling = value;
   }

   void setTrackChanges(boolean value) {
      this.checkModifiable();
      this.trackChanges = value;
   }

   void setGutterOnSide(boolean value) {
      this.checkModifiable();
      this.gutterOnSide = value;
   }

   void setMirrorMargins(boolean value) {
      this.checkModifiable();
      this.mirrorMargins = value;
   }

   void setTextDirection(int value) {
      this.checkModifiable();
      this.textDirection = value;
   }

   void setGridMode(int value) {
      this.checkModifiable();
      this.gridMode = value;
   }

   void setUnprotected(boolean value) {
      this.checkModifiable();
      this.unprotected = value;
   }

   void setViewType(int value) {
      this.checkModifiable();
      this.viewType = value;
   }
}
