/*
 * Gathers the line settings of a VML shape from numbered properties and writes them in two places.
 * setProperty turns each value into its attribute string. writeStrokeAttributes puts the stroked,
 * stroke color, weight and inset-pen values on the element currently open in the writer, while
 * writeStroke emits a v:stroke child carrying the other values. changeCount counts the properties
 * that belong on v:stroke, and writeStroke writes nothing while it is zero, so setProperty and
 * setJoinStyle calls come before writeStroke.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.StringUtil;

class VmlStroke {
   private ElementWriter writer;
   private RtfEncoder encoder;
   /**
    * Read by writeStroke: zero means no v:stroke element.
    */
   private int changeCount;
   /**
    * Value of the attribute whose name the encoder supplies; set only through setStrokeValue.
    */
   private String strokeValue;
   /**
    * Bytes from key 4110, kept for getBinaryData; writeStroke does not write them.
    */
   private byte[] binaryData;
   private String strokeColor;
   private String opacity;
   private String color2;
   private String fillType;
   private String title;
   private String strokeWeight;
   private String lineStyle;
   private String dashStyle;
   private String startArrow;
   private String endArrow;
   private String startArrowWidth;
   private String startArrowLength;
   private String endArrowWidth;
   private String endArrowLength;
   private String joinStyle;
   private String endCap;
   private String insetPen;
   private String stroked;

   VmlStroke(ElementWriter writer, RtfEncoder encoder) {
      this.changeCount = 0;
      this.strokeValue = null;
      this.strokeColor = null;
      this.opacity = null;
      this.color2 = null;
      this.fillType = null;
      this.title = null;
      this.strokeWeight = null;
      this.lineStyle = null;
      this.dashStyle = null;
      this.startArrow = null;
      this.endArrow = null;
      this.startArrowWidth = null;
      this.startArrowLength = null;
      this.endArrowWidth = null;
      this.endArrowLength = null;
      this.joinStyle = null;
      this.endCap = null;
      this.insetPen = null;
      this.stroked = null;
      this.writer = writer;
      this.encoder = encoder;
   }

   void writeStrokeAttributes() {
      this.writer.addAttribute("stroked", this.stroked);
      this.writer.addAttribute("strokecolor", this.strokeColor);
      this.writer.addAttribute("strokeweight", this.strokeWeight);
      this.writer.addAttribute("insetpen", this.insetPen);
   }

   void setProperty(int key, Object value) {
      // Counts properties that need a v:stroke element; all others are undone at the end.
      ++this.changeCount;
      // Keys 481, 482 and 4121 reach the decrement directly, leaving the count unchanged. Key
      // 4110, every case that returns and an unlisted key through default keep the increment.
      // Cases that break, among them stroke color, weight, inset pen and stroked, are undone at
      // the end. Example: key 462 then key 448 leaves the count at 1, so writeStroke still writes
      // v:stroke.
      if(key != 481 && key != 482) {
         if(key == 4110) {
            this.binaryData = (byte[])value;
            return;
         }

         if(key != 4121) {
            switch(key) {
            case 448:
               this.strokeColor = ColorCodec.toWordMl((ArgbColor)value);
               break;
            case 449:
               this.opacity = OfficeFormatter.formatIntObject(value);
               return;
            case 450:
               this.color2 = ColorCodec.toWordMl((ArgbColor)value);
               return;
            case 451:
               break;
            case 452:
               this.fillType = ElementAttributeMaps.formatFillStyle(((Integer)value).intValue());
               return;
            case 454:
               this.title = (String)value;
               return;
            case 455:
            case 456:
            case 457:
            case 458:
            case 460:
            case 463:
               break;
            case 459: {
               Integer weight = (Integer)value;
               // A weight of zero or less is ignored, leaving any earlier weight in place.
               if(weight.intValue() > 0) {
                  this.strokeWeight = OfficeFormatter.formatInt(weight.intValue());
               }
               break;
            }
            case 461:
               this.lineStyle = ElementAttributeMaps.formatCompoundLine(((Integer)value).intValue());
               return;
            case 462:
               this.dashStyle = ElementAttributeMaps.formatDashStyle(((Integer)value).intValue());
               return;
            case 464:
               this.startArrow = ElementAttributeMaps.formatArrowHead(((Integer)value).intValue());
               return;
            case 465:
               this.endArrow = ElementAttributeMaps.formatArrowHead(((Integer)value).intValue());
               return;
            case 466:
               this.startArrowWidth = ElementAttributeMaps.formatLineWidth(((Integer)value).intValue());
               return;
            case 467:
               this.startArrowLength = ElementAttributeMaps.formatLineLength(((Integer)value).intValue());
               return;
            case 468:
               this.endArrowWidth = ElementAttributeMaps.formatLineWidth(((Integer)value).intValue());
               return;
            case 469:
               this.endArrowLength = ElementAttributeMaps.formatLineLength(((Integer)value).intValue());
               return;
            case 470:
               this.joinStyle = ElementAttributeMaps.formatLineJoin(((Integer)value).intValue());
               return;
            case 471:
               this.endCap = ElementAttributeMaps.formatLineCap(((Integer)value).intValue());
               return;
            case 473:
            case 474:
            case 475:
            case 477:
            case 478:
            case 479:
            case 503:
            case 504:
            case 506:
            case 507:
            case 509:
            case 510:
            case 511:
               break;
            case 505:
               this.insetPen = OfficeFormatter.formatBoolObject(value);
               break;
            case 508:
               this.stroked = OfficeFormatter.formatBoolObject(value);
               break;
            default:
               return;
            }
         }
      }

      --this.changeCount;
   }

   void setJoinStyle(String joinStyle) {
      // Counts only the change from no text to text: "round" after nothing adds one, replacing it
      // with "miter" adds nothing, and clearing it does not lower the count.
      if(!StringUtil.hasText(this.joinStyle) && StringUtil.hasText(joinStyle)) {
         ++this.changeCount;
      }

      this.joinStyle = joinStyle;
   }

   String getJoinStyle() {
      return this.joinStyle;
   }

   void setStrokeValue(String strokeValue) {
      this.strokeValue = strokeValue;
   }

   byte[] getBinaryData() {
      return this.binaryData;
   }

   void writeStroke() {
      // With nothing counted no element is written, even if strokeValue is set, since
      // setStrokeValue does not count.
      if(this.changeCount > 0) {
         this.writer.startElement("v:stroke");
         // The attribute name for strokeValue is taken from the encoder when the element is
         // written.
         this.writer.addAttribute(this.encoder.getText(), this.strokeValue);
         // o:title is written when a title is set or when strokeValue has text, even if the title
         // itself is still null.
         if(this.title != null || StringUtil.hasText(this.strokeValue)) {
            this.writer.writeAttribute("o:title", this.title);
         }

         this.writer.addAttribute("joinstyle", this.joinStyle);
         this.writer.addAttribute("dashstyle", this.dashStyle);
         this.writer.addAttribute("linestyle", this.lineStyle);
         this.writer.addAttribute("endcap", this.endCap);
         this.writer.addAttribute("startarrow", this.startArrow);
         this.writer.addAttribute("startarrowwidth", this.startArrowWidth);
         this.writer.addAttribute("startarrowlength", this.startArrowLength);
         this.writer.addAttribute("endarrow", this.endArrow);
         this.writer.addAttribute("endarrowwidth", this.endArrowWidth);
         this.writer.addAttribute("endarrowlength", this.endArrowLength);
         this.writer.addAttribute("opacity", this.opacity);
         this.writer.addAttribute("color2", this.color2);
         this.writer.addAttribute("filltype", this.fillType);
         this.writer.endElement();
      }

   }
}
