/*
 * Holds a set of text-rendering settings with preset defaults and turns them into a RenderOptions
 * through toStyleProps. It also reports a page span built from start and end, format id 43, and
 * that it is not readable. Only toStyleProps reads the style fields, and it ends by letting the
 * ToolbarButtons holder add its entries to the same object.
 */
package app.rtf;

import pdf.RenderOptions;
import pdf.StringUtil;

public class DefaultTextStyle extends BaseElement implements ResultSupplier, Cloneable {
   private byte[] fontData;
   private String fontName;
   private int start;
   private int height;
   private int width;
   private int depth;
   /**
    * With start at 0, getPageRange yields 0 to Integer.MAX_VALUE until these fields are changed.
    */
   private int end = Integer.MAX_VALUE;
   private boolean compressed = true;
   private boolean embedFonts = true;
   private boolean antialias = true;
   private int rotation = 2047;
   private int offsetX = 1;
   private boolean kerning = true;
   private boolean strikeout = true;
   private boolean bold = true;
   private boolean italic = true;
   private boolean underlined = true;
   private boolean visible = true;
   private boolean hidden = false;
   private String defaultFont = "Arial";
   private ToolbarButtons fontHolder = new ToolbarButtons();
   private int quality = 95;

   @Override
   public Span getPageRange() {
      return new Span(this.start, this.end);
   }

   @Override
   boolean isReadable() {
      return false;
   }

   @Override
   public int getFormatId() {
      return 43;
   }

   RenderOptions toStyleProps() {
      RenderOptions props = new RenderOptions();
      props.setCompressed(this.compressed);
      props.setEmbedFonts(this.embedFonts);
      props.setDepth(this.depth);
      props.setWidth(this.width);
      props.setHeight(this.height);
      props.setAntialias(this.antialias);
      props.setKerning(this.kerning);
      props.setStrikeout(this.strikeout);
      props.setBold(this.bold);
      props.setItalic(this.italic);
      props.setUnderlined(this.underlined);
      props.setVisible(this.visible);
      props.setHidden(this.hidden);
      props.setRotation(this.rotation);
      props.setOffsetX(this.offsetX);
      props.setData(this.fontData);
      // fontName is passed as the title; the font name itself comes from defaultFont on the next
      // line.
      props.setTitle(this.fontName);
      // Uses "Arial" whenever StringUtil.hasText rejects defaultFont, so the options always get a
      // font name.
      props.setFontName(StringUtil.hasText(this.defaultFont) ? this.defaultFont : "Arial");
      props.setQuality(this.quality);
      // Runs after all setters, so populateButtons sees the fully filled options object.
      this.fontHolder.populateButtons(props);
      return props;
   }
}
