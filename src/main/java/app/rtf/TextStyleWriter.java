/*
 * Turns a node's character attributes into one ODF style:text-properties element.
 * collectProperties replaces the StyleValues record, fills it through fillProperties, and fills it
 * a second time from an attached revision's attributes, so those values overwrite the first pass;
 * count tracks how many entries will produce output. writeStyleChecked writes only when count is
 * positive, writeProperties emits the record on the exporter's current section, and hasStyle
 * collects without writing. Table-like elements first get the document's character defaults merged
 * in, plus 10pt size defaults.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.MessageFormatter;
import pdf.StringUtil;

//****************************************************************************
// Text Style Writer
//============================================================================
// Collects character formatting properties of an element and writes them
// as ODF text properties.
//****************************************************************************

class TextStyleWriter
{
  //============================================================
  // Instance Fields
  //============================================================
  
  private OdtExporter context;
  /**
   * Record filled by the last collectProperties call; writeProperties reads it, so each write must
   * follow a collect for the same element.
   */
  private StyleValues properties;

  //============================================================
  // Construction
  //============================================================
  
  TextStyleWriter( OdtExporter context)
  {
    this.context = context;
  }
  
  //============================================================
  // Methods
  //============================================================
  
  //------------------------------------------------------------
  // Returns the given size, or a counted 10pt default.
  
  private String sanitizeFontSize( String size)
  {
    // When size has no text, the 10pt default is returned and counted as one more property,
    // because it will be written.
    if (StringUtil.hasText( size))
    {
      return( size);
    }
    else
    {
      properties.count++;
      return( "10pt");
    }
  }

  //------------------------------------------------------------
  // Apply default font sizes for table-like elements.
  
  private void applyDefaults( IndexedStore element)
  {
    // Checked with forTable false. The complex size copies the Asian one after sanitizing: with
    // fontSize unset and fontSizeAsian "12pt" the result is "10pt", "12pt", "12pt" and count grows
    // by 1; on a revision pass the sizes already have text, so nothing is counted again.
    if (OdtExporter.isTableLike( element, false))
    {
      properties.fontSize = sanitizeFontSize( properties.fontSize);
      properties.fontSizeAsian = sanitizeFontSize( properties.fontSizeAsian);
      properties.fontSizeComplex = properties.fontSizeAsian;
    }
  }

  //------------------------------------------------------------

  private static boolean isTextTag( int tag)
  {
    // Tags dropped from the document defaults in resolveChildren: in fillProperties 230, 235 and
    // 270 are font names, 380, 390 and 340 are locales, and 410 and 420 are locale variants; 240
    // has no case there.
    return( (tag == 230) ||
            (tag == 235) ||
            (tag == 240) ||
            (tag == 270) ||
            (tag == 380) ||
            (tag == 390) ||
            (tag == 340) ||
            (tag == 410) ||
            (tag == 420));   
  }

  //------------------------------------------------------------
  // Collect all flags into temporary area and store them locally.
  // Return true if any style properties were found.
  
  private boolean collectProperties( IndexedStore element, NodeAttributes properties, boolean forTable)
  {     
    // Clear style record...
    
    this.properties = new StyleValues();
    
    // Fetch properties...

    fillProperties( element, properties, forTable);
    
    // Also apply properties of an attached revision...
    
    TrackedRevision mod = this.properties.revision;
    
    // revision was set by tag 10010 in the pass above; the second pass writes into the same
    // record, so revision values overwrite matching ones and its counted entries add to count.
    if (mod != null)
    {
      fillProperties( element, mod.getRevisionProps(), forTable);
    }
    
    // Was at least one valid property found...?
    
    return( this.properties.count > 0);
  }

  //------------------------------------------------------------
    
  private void fillProperties( IndexedStore element, NodeAttributes properties, boolean forTable)
  {
    // Check for paragraph/character distinction...
    
    boolean isPara = (element != null) && (element instanceof ParagraphElement);
    // Kept outside the suppression check below, because rotation and hyphenation are read from the
    // paragraph even when its property loop is skipped.
    ParagraphElement para = isPara ? (ParagraphElement) element : null;
    int tag;
    
    // Transform properties if neccessary...
    
    properties = resolveChildren( element, properties, forTable);
    
    // Only process properties unless the paragraph suppresses them...
    
    if (! isPara || !(((ParagraphElement) element).isEnabledFlag()))
    {
      // Convert each property...
      
      for (int i = 0, count = properties.size(); i < count; i++)
      {
        tag = properties.getKeyAt( i);
        Object value = properties.getValueAt( i);
        
        // Null values are skipped without being counted.
        if (value == null) continue;
          
        // Counted in advance; cases that find nothing to write (tag 310 with 0, a locale of
        // "none", an unknown tag) take the count back.
        this.properties.count++;
        
        switch (tag)
        {
          case 20:
            
            this.properties.backgroundColor = StyleNames.colorToHex( (ArgbColor) value, false);
            break;

          case 90:
            
            this.properties.textOutline = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "true");
            break;

          case 100:
            
            this.properties.textShadow = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "1pt 1pt");
            break;

          // Tags 170 and 180 both set fontRelief, so when both are present the one later in the
          // attribute order wins.
          case 170:
            
            this.properties.fontRelief = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "embossed");
            break;

          case 180:
            
            this.properties.fontRelief = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "engraved");
            break;

          case 130:
            
            this.properties.display = StyleNames.pickOnOffOrDefault( (BoolExpression) value, element, tag, "none", "true");
            break;

          case 60:
            
            this.properties.fontWeight = StyleNames.pickOnOffOrDefault( (BoolExpression) value, element, tag, "bold", "normal");
            break;

          case 250:
            
            // Asian and complex weights share one value; the same holds for styles under 260 and
            // sizes under 350.
            this.properties.fontWeightAsian = this.properties.fontWeightComplex = StyleNames.pickOnOffOrDefault( (BoolExpression) value, element, tag, "bold", "normal");
            break;

          case 310:
            
            // A value of 0 writes nothing and undoes the count; any other value turns blinking on.
            if (((Integer) value).intValue() == 0)
            {
              this.properties.count--;
            }
            else
            {
              this.properties.textBlinking = "true";
            }
            break;

          case 70:
            
            this.properties.fontStyle = StyleNames.pickOnOffOrDefault( (BoolExpression) value, element, tag, "italic", "normal");
            break;

          case 260:
            
            this.properties.fontStyleAsian = this.properties.fontStyleComplex = StyleNames.pickOnOffOrDefault( (BoolExpression) value, element, tag, "italic", "normal");
            break;

          case 120:
            
            this.properties.textTransform = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "uppercase");
            break;

          case 110:
            
            this.properties.fontVariant = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "small-caps");
            break;

          case 300:
            
            this.properties.lineThroughType = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "double");
            
            // Tag 80 may already have set the style in this pass or the first one. It is kept
            // then, and only a missing style is set: "solid" under a double line, so the line
            // shows, else "none".
            if (this.properties.lineThroughStyle == null)
            {
              this.properties.lineThroughStyle = (this.properties.lineThroughType != null) ? "solid" : "none";
            }
            break;

          case 80:
            
            // Tag 80 always leaves a style, "none" when pickOnOff yields null, so when it follows
            // tag 300 it replaces the style that case derived.
            this.properties.lineThroughStyle = StyleNames.pickOnOff( (BoolExpression) value, element, tag, "solid");
            
            if (this.properties.lineThroughStyle == null)
            {
              this.properties.lineThroughStyle = "none";
            }
            break;

          case 140:
            
            int code = ((Integer) value).intValue();
            
            this.properties.underlineStyle = StyleConverter.lineStyleName( code);
            this.properties.underlineWidth = StyleConverter.boldOrThickName( code);
            
            // Underline codes 3 and 43 add a double line and code 2 skips white space; style and
            // width come from the code through StyleConverter.
            if ((code == 3) || (code == 43))
            {
              this.properties.underlineType = "double";
            }
            
            if (code == 2)
            {
              this.properties.underlineMode = "skip-white-space";
            }
            break;

          case 150:
            
            this.properties.letterSpacing = StyleNames.getNumberFormatSwitch( value);
            break;

          case 200:
            
            // Casts the attribute set to FormatProperties so its spacing can be passed along with
            // the value.
            this.properties.textPosition = StyleNames.formatRelativeWidth( value, ((FormatProperties) properties).getSpacing());
            break;
                   
          case 210:
            
            // Shares textPosition with tag 200, so whichever tag comes later in the attributes
            // wins.
            this.properties.textPosition = StyleConverter.verticalAlignName( (Integer) value);
            break;
                  
          case 290:
            // A value of 80 becomes "80%".
            this.properties.textScale = MessageFormatter.format( "{0}%", new Object[] { (Integer) value });
            break;
            
          case 190:
            
            this.properties.fontSize = StyleNames.formatHalfPoints( value);
            break;

          case 350:
            
            this.properties.fontSizeAsian = this.properties.fontSizeComplex = StyleNames.formatHalfPoints( value);
            break;

          case 160:
            
            this.properties.color = StyleNames.colorToString( (ArgbColor) value);
            break;

          case 230:
            
            this.properties.fontName = (String) value;
            break;

          case 270:
            
            this.properties.fontNameComplex = (String) value;
            break;

          case 235:
            
            this.properties.fontNameAsian = (String) value;
            break;

          case 370:
            
            // Shares backgroundColor with tag 20; the later tag wins.
            this.properties.backgroundColor = StyleNames.fillToCss( (ShadingSpec) value);
            break;

          case 390:
            
            this.properties.localeAsian = StyleConverter.languageTag( (Integer) value);
            
            // A locale of "none" stays in the record but is not counted; the same rule holds for
            // 380 and 340.
            if ("none".equals( this.properties.localeAsian))
            {
              this.properties.count--;
            }
            break;
                   
          case 380:
            
            this.properties.locale = StyleConverter.languageTag( (Integer) value);
            
            if ("none".equals( this.properties.locale))
            {
              this.properties.count--;
            }
            break;

          case 340:
            
            this.properties.localeComplex = StyleConverter.languageTag( (Integer) value);
            
            if ("none".equals( this.properties.localeComplex))
            {
              this.properties.count--;
            }
            break;
                   
          case 410:
            
            // Locale variants have no "none" check, so each one stays counted.
            this.properties.localeVariant = StyleConverter.languageTag( (Integer) value);
            break;
                   
          case 420:
            
            this.properties.localeVariantAsian = StyleConverter.languageTag( (Integer) value);
            break;
                   
          case 430:
            
            this.properties.localeVariantComplex = StyleConverter.languageTag( (Integer) value);
            break;

          case 450:
            
            this.properties.underlineColor = StyleNames.colorToHex( (ArgbColor) value, false);
            break;
                   
          case 10010:

            // Stored for the second pass in collectProperties and counted like any other property.
            this.properties.revision = (TrackedRevision) value;
            break;
            
          // Any other tag, such as 240, adds nothing to the output.
          default:
            
            // Property not relevant...
            
            this.properties.count--;
        }
      }
    
      // Combine language and country values...
    
      this.properties.language = StyleConverter.firstHyphenPart( this.properties.locale, this.properties.localeVariant);
      // Each script's language and country are split out of its locale and locale variant; this
      // runs after every pass whose loop ran, so a revision pass recomputes them from the merged
      // record.
      this.properties.country = StyleConverter.secondHyphenPart( this.properties.locale, this.properties.localeVariant);
      this.properties.languageAsian = StyleConverter.firstHyphenPart( this.properties.localeAsian, this.properties.localeVariantAsian);
      this.properties.countryAsian = StyleConverter.secondHyphenPart( this.properties.localeAsian, this.properties.localeVariantAsian);
      this.properties.languageComplex = StyleConverter.firstHyphenPart( this.properties.localeComplex, this.properties.localeVariantComplex);
      this.properties.countryComplex = StyleConverter.secondHyphenPart( this.properties.localeComplex, this.properties.localeVariantComplex);
    }
    
    // Default font sizes for table-like elements...
    
    applyDefaults( element);
    
    // Rotation style is stored in section properties...
    
    Object rotation = null;
    
    // Rotation comes from attribute 3050 of the paragraph's element node, and only for paragraphs
    // with a layout parent; it is counted only when textRotation returns a value.
    if ((para != null) && para.hasLayoutParent())
    {
      rotation = para.getElementNode().getAttributes().getAttr( 3050);
    }
    
    if (rotation != null)
    {
      this.properties.rotationAngle = StyleConverter.textRotation( (Integer) rotation);
    
      if (this.properties.rotationAngle != null)
      {
        this.properties.count++;
      }
    }
    
    // Paragraph flag 1410 disables hyphenation...
    
    if (para != null)
    {
      Object noHyphenation = para.getParaProps().get( 1410);
      
      // Flag 1410 set to true turns hyphenation off and sets both character counts to 2, all
      // counted as a single property.
      if ((noHyphenation != null) && (Boolean) noHyphenation)
      {
        this.properties.hyphenate = "false";
        this.properties.hyphenationRemainCharCount = "2";
        this.properties.hyphenationPushCharCount = "2";
        this.properties.count++;
      }
    }
        
    // Tables use the window font color...
    
    if (forTable)
    {
      // forTable always adds one to count, so writeStyleChecked with forTable true always writes
      // an element.
      this.properties.useWindowFontColor = "true";
      this.properties.count++;
    }
  }
  
  //------------------------------------------------------------
  // For table-like elements, merge the document's default style
  // without the tags listed in isTextTag.
  
  private NodeAttributes resolveChildren( IndexedStore element, NodeAttributes properties, boolean forTable)
  {
    NodeAttributes resolved = null;
    
    // For table-like elements the result is the document's character defaults minus the isTextTag
    // tags, with the caller's attributes then copied in.
    if (OdtExporter.isTableLike( element, forTable))
    {
      // Use default style for children...

      resolved = context.getDocument().getBulletStyles().getCharDefaults().cloneAttrs();
  
      // Walks backwards so removing an entry does not shift the indexes still to be visited.
      for (int i = resolved.size() - 1; i >= 0; i--)
      {
        if (isTextTag( resolved.getKeyAt( i)))
        {
          resolved.removeEntryAt( i);
        }
      }
  
      // Ensure that default values are added to table properties...
      
      properties.copyAttrsTo( resolved);
    }
    else
    {
      // Other elements use the caller's attributes unchanged.
      resolved = properties;
    }
    
    // For table-like elements the result is the filtered default style, while the caller's
    // resolver receives the defaults through copyAttrsTo.
    return( resolved);
  }

  //------------------------------------------------------------
  // Write style for provided element.
  
  void writeStyle( IndexedStore element, FormatProperties properties)
  {
    // Non-table form of writeStyleChecked.
    writeStyleChecked( element, properties, false);
  }
  
  void writeStyleChecked( IndexedStore element, FormatProperties properties, boolean forTable)
  {
    // The boolean result is ignored; count is tested directly, which gives the same answer.
    collectProperties( element, properties, forTable);
    
    if (this.properties.count > 0)
    {
      writeProperties( forTable);
    }
  }
    
  //-----------------------------------------------------------------------
  // Write collected properties...
  
  void writeProperties( boolean forTable)
  {
    // Writes into whatever section writer the exporter currently holds.
    OdfDocumentWriter xml = context.getCurrentSection();
    
    // Attributes follow in this fixed order, whatever order the tags had in the input.
    xml.startElement( "style:text-properties");
    
    // Character format properties...
    
    xml.writeNonEmptyString( "fo:letter-spacing", this.properties.letterSpacing);  
    xml.writeNonEmptyString( "style:text-scale", this.properties.textScale);
    xml.writeNonEmptyString( "style:text-blinking", this.properties.textBlinking); 
    xml.writeNonEmptyString( "text:display", this.properties.display);
    xml.writeNonEmptyString( "fo:text-shadow", this.properties.textShadow); 
    xml.writeNonEmptyString( "style:font-relief", this.properties.fontRelief); 
    xml.writeNonEmptyString( "style:text-outline", this.properties.textOutline);
    xml.writeNonEmptyString( "style:use-window-font-color", this.properties.useWindowFontColor);
    xml.writeNonEmptyString( "fo:background-color", this.properties.backgroundColor); 
    xml.writeNonEmptyString( "style:text-position", this.properties.textPosition); 

    xml.writeNonEmptyString( "style:text-line-through-type", this.properties.lineThroughType);
    xml.writeNonEmptyString( "style:text-line-through-style", this.properties.lineThroughStyle);
    
    xml.writeNonEmptyString( "fo:text-transform", this.properties.textTransform);
    xml.writeNonEmptyString( "fo:font-variant", this.properties.fontVariant);
    xml.writeNonEmptyString( "fo:font-style", this.properties.fontStyle); 
    xml.writeNonEmptyString( "style:font-style-asian", this.properties.fontStyleAsian);
    xml.writeNonEmptyString( "style:font-style-complex", this.properties.fontStyleComplex);
    xml.writeNonEmptyString( "fo:color", this.properties.color); 
    xml.writeNonEmptyString( "style:font-name", this.properties.fontName);
    xml.writeNonEmptyString( "fo:font-size", this.properties.fontSize);
    xml.writeNonEmptyString( "style:font-name-asian", this.properties.fontNameAsian);
    xml.writeNonEmptyString( "style:font-size-asian", this.properties.fontSizeAsian);
    xml.writeNonEmptyString( "style:font-name-complex", this.properties.fontNameComplex);
    xml.writeNonEmptyString( "style:font-size-complex", this.properties.fontSizeComplex);

    xml.writeNonEmptyString( "fo:language", this.properties.language);
    xml.writeNonEmptyString( "fo:language-asian", this.properties.languageAsian);
    xml.writeNonEmptyString( "fo:language-complex", this.properties.languageComplex);

    xml.writeNonEmptyString( "fo:country", this.properties.country);
    xml.writeNonEmptyString( "fo:country-asian", this.properties.countryAsian);
    xml.writeNonEmptyString( "fo:country-complex", this.properties.countryComplex);

    xml.writeNonEmptyString( "fo:font-weight", this.properties.fontWeight);
    xml.writeNonEmptyString( "style:font-weight-asian", this.properties.fontWeightAsian);
    xml.writeNonEmptyString( "style:font-weight-complex", this.properties.fontWeightComplex);

    xml.writeNonEmptyString( "style:text-rotation-angle", this.properties.rotationAngle);

    // Underline details are only written for an active underline style.
    
    xml.writeNonEmptyString( "style:text-underline-style", this.properties.underlineStyle);
    
    // Type, width, mode and color are written only when an underline style is set and is not
    // "none".
    if (!"none".equals( this.properties.underlineStyle) && (this.properties.underlineStyle != null))
    { 
      xml.writeNonEmptyString( "style:text-underline-type", this.properties.underlineType);       
      xml.writeNonEmptyString( "style:text-underline-width", this.properties.underlineWidth);
      xml.writeNonEmptyString( "style:text-underline-mode", this.properties.underlineMode);

      // Underline color is by default shared with remaining font color. If
      // an explicit value is set then its used instead...
          
      String color = (! MessageFormatter.areEqual( this.properties.color, this.properties.underlineColor)) && (this.properties.underlineColor != null) ?
        this.properties.underlineColor : "font-color";
      
      // An explicit underline color is used only when it differs from the text color; otherwise,
      // or when it is unset, "font-color" is written, for example when only tag 160 was given.
      xml.writeNonEmptyString( "style:text-underline-color", color);       
    }
    
    // Hyphenation properties
    
    if (forTable)
    {
      // Use document's autohyphenation set in table cells...

      if (context.getDocument().getFillSettings().hyphenateAuto)
      {
        // For tables, hyphenation follows the document's automatic setting and is written only
        // when that is on; flag 1410 on the element does not change it, though its character
        // counts below are still written.
        xml.writeOnOffAttribute( "fo:hyphenate", context.getDocument().getFillSettings().hyphenateAuto);
      }
    }
    else
    {
      // In other cases style can be disabled...
      
      xml.writeNonEmptyString( "fo:hyphenate", this.properties.hyphenate);
    }

    // Written for tables and other elements alike; only flag 1410 sets these counts.
    xml.writeNonEmptyString( "fo:hyphenation-remain-char-count", this.properties.hyphenationRemainCharCount);
    xml.writeNonEmptyString( "fo:hyphenation-push-char-count", this.properties.hyphenationPushCharCount);
    
    xml.endElement( "style:text-properties");
  }

  //------------------------------------------------------------
  // Check whether provided element has any style properties.
  
  boolean hasStyle( IndexedStore element, FormatProperties properties)
  {
    // Collects without writing, but still replaces the stored record, so a following
    // writeProperties would write this element's values.
    return( collectProperties( element, properties, false));
  }
}
