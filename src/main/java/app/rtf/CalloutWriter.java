package app.rtf;

/**
 * Writes an o:callout element with callout attributes.
 */
class CalloutWriter {
   /**
    * Number of properties that have been set.
    */
   private int changeCount = 0;

   /**
    * The callout type property.
    */
   private String type = null;

   /**
    * The callout gap property.
    */
   private String gap = null;

   /**
    * The callout angle property.
    */
   private String angle = null;

   /**
    * The callout drop property.
    */
   private String drop = null;

   /**
    * The callout distance property.
    */
   private String distance = null;

   /**
    * The callout length property.
    */
   private String length = null;

   /**
    * The callout on property.
    */
   private String on = null;

   /**
    * The callout accent bar property.
    */
   private String accentBar = null;

   /**
    * The callout text border property.
    */
   private String textBorder = null;

   /**
    * The callout minus-x property.
    */
   private String minusX = null;

   /**
    * The callout minus-y property.
    */
   private String minusY = null;

   /**
    * The callout drop auto property.
    */
   private String dropAuto = null;

   /**
    * The callout length specified property.
    */
   private String lengthSpecified = null;

   /**
    * The writer used for output.
    */
   private ElementWriter writer;

   /**
    * Constructs a CalloutWriter bound to the given writer.
    * @param writer the writer to write callouts to
    */
   CalloutWriter(ElementWriter writer)
   {
      this.writer = writer;
   }

   /**
    * Writes the callout element if any properties were set.
    */
   void flush()
   {
      // Nothing is written unless setProperty counted at least one change.
      if (changeCount <= 0) {
         return;
      }

      // v:ext="edit" is written on every element that is emitted.
      writer.startElement("o:callout");
      writer.writeNonEmptyString("v:ext", "edit");
      writer.writeNonEmptyString("type", type);
      writer.writeNonEmptyString("gap", gap);
      writer.writeNonEmptyString("angle", angle);
      writer.writeNonEmptyString("drop", drop);
      writer.writeNonEmptyString("distance", distance);
      writer.writeNonEmptyString("length", length);
      writer.writeNonEmptyString("on", on);
      writer.writeNonEmptyString("accentbar", accentBar);
      writer.writeNonEmptyString("textborder", textBorder);
      writer.writeNonEmptyString("minusx", minusX);
      writer.writeNonEmptyString("minusy", minusY);
      writer.writeNonEmptyString("dropauto", dropAuto);
      writer.writeNonEmptyString("lengthspecified", lengthSpecified);
      writer.endElement();
   }

   /**
    * Sets a callout property by opcode.
    * @param opcode the property opcode
    * @param value the property value
    */
   void setProperty(int opcode, Object value)
   {
      // Every non-Boolean value counts as a change. A Boolean counts only when it differs from its
      // default: false for 889 and 891, true for the other opcodes.
      if (!(value instanceof Boolean)
            || ((opcode == 889 || opcode == 891)
                  ? !((Boolean) value).booleanValue()
                  : ((Boolean) value).booleanValue())) {
         changeCount++;
      }

      // An unknown opcode is still counted above but sets nothing. Opcodes 832 to 837 require an
      // Integer value, and the count is already incremented if the cast fails.
      switch (opcode) {
      case 832:
         this.type = ElementAttributeMaps.formatConnectorSegments(
                           ((Integer) value).intValue());
         break;
      case 833:
         this.gap = OfficeFormatter.formatInt(((Integer) value).intValue());
         break;
      case 834:
         this.angle = ElementAttributeMaps.formatArrowHead(((Integer) value).intValue());
         break;
      case 835:
         this.drop = ElementAttributeMaps.formatTextAnchor(((Integer) value).intValue());
         break;
      case 836:
         this.distance = OfficeFormatter.formatInt(((Integer) value).intValue());
         break;
      case 837:
         this.length = OfficeFormatter.formatMillimetersInt(((Integer) value).intValue());
         break;
      case 889:
         this.on = OfficeFormatter.formatBooleanObject(value, true);
         break;
      case 890:
         this.accentBar = OfficeFormatter.formatBooleanObject(value, false);
         break;
      case 891:
         this.textBorder = OfficeFormatter.formatBooleanObject(value, true);
         break;
      case 892:
         this.minusX = OfficeFormatter.formatBooleanObject(value, false);
         break;
      case 893:
         this.minusY = OfficeFormatter.formatBooleanObject(value, false);
         break;
      case 894:
         this.dropAuto = OfficeFormatter.formatBooleanObject(value, false);
         break;
      case 895:
         this.lengthSpecified = OfficeFormatter.formatBooleanObject(value, false);
         break;
      }
   }
}
