/*
 * Sets up list numbering for an HTML ol or ul element and tracks how deep the nesting goes. The
 * constructor picks a list style by the list type and configures the level at the starting depth;
 * incrementLevel moves one level deeper for a nested list and configures that level the same way.
 * decrementLevel steps back and from then on blocks every further increment, and writeNumbering
 * hands the style and current depth to the document's numbering.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;

//****************************************************************
// HTML Numbering
//================================================================
// Coordinates list levels with styled numbering format records.
//****************************************************************

class ListNumbering
{
  //================================================================
  // Static Fields
  //================================================================

  private static final StringIndexMap NUMBER_TYPES = new StringIndexMap( "circle", "square", "disc", "1", "a", "A", "i", "I");
  
  //================================================================
  // Instance Fields
  //================================================================
  
  private PackageWriter document;
  private StyleContext numberStyle;
  
  // Starting level...

  private int level;
  
  // Current level...

  private int counter;
  
  // Is numbering finished? Will become true once decrementLevel
  // steps back a level. No more increments allowed!
  
  private boolean finished;

  //================================================================
  // Construction
  //================================================================

  ListNumbering( PackageWriter document, HtmlNode list, int level)
  {
    this.document = document;
    this.level = level;
    // incrementLevel never raises counter past 8 and decrementLevel never lowers it below level.
    this.counter = level;
    finished = false;
    
    String listType = list.getAttribute( "type", "");
    ListLevelList levels;
    int levelType;

    // Only a case-insensitive "ol" counts as numbered; any other element name is treated as a
    // bullet list.
    if (StringUtil.equalsIgnoreCase( list.getName(), "ol"))
    {
      levels = document.getStyles().getListLevels();
      levelType = toNumberFormat( listType);
    }
    else
    {
      levels = document.getStyles().getListLevels();
      levelType = toStyleKind( listType);
    }
    
    // levelType, from toNumberFormat for ordered lists or toStyleKind for bullets, picks the
    // style; for example type "a" on an ol gives 11.
    numberStyle = levels.resolveLevelByIndex( levelType);
    
    applyNumbering( list);    
  }
  
  //----------------------------------------------------------------
  
  private static int toStyleKind( String numberType)
  {
    // Maps "circle" to 1 and "square" to 2; "disc" and any other type give 0.
    switch (NUMBER_TYPES.indexOf( numberType))
    {
      case 0: return( 1);
      case 1: return( 2);
    }
    
    return( 0);
  }
  
  //----------------------------------------------------------------
  
  private static int toNumberFormat( String numberType)
  {
    // Maps "1", "a", "A", "i" and "I" to 6, 11, 9, 12 and 8; any other type falls back to 6, the
    // same as "1".
    switch (NUMBER_TYPES.indexOf( numberType))
    {
      case 3: return( 6);
      case 4: return( 11);
      case 5: return( 9);
      case 6: return( 12);
      case 7: return( 8);
    }
    
    return( 6);
  }

  //----------------------------------------------------------------
  
  private static int toFormatIndex( String numberType)
  {
    // Maps the same five ordered types to 0 through 4 in that order; anything else gives 0, the
    // same as "1".
    switch (NUMBER_TYPES.indexOf( numberType))
    {
      case 3: return( 0);
      case 4: return( 1);
      case 5: return( 2);
      case 6: return( 3);
      case 7: return( 4);
    }
    
    return( 0);
  }

  //----------------------------------------------------------------
  
  private void applyNumbering( HtmlNode list)
  {
    // Configures the style entry at the current counter, so a call made at counter 2 changes entry
    // 2 of the style.
    ListLevel numberFormat = numberStyle.getStyleDefinition().get( counter);
    
    String listType = list.getAttribute( "type", "");
    
    if (StringUtil.equalsIgnoreCase( list.getName(), "ol"))
    {
      numberFormat.setFormat( toFormatIndex( listType));
      numberFormat.setText( MessageFormatter.format( "{0}.", new Object[] { (char) counter }));
      numberFormat.setStart( list.getIntAttribute( "start", 1));
      // Removes formatting keys 230, 235, 240 and 270; TextStyleWriter reads 230, 235 and 270 as
      // the western, Asian and complex font names.
      numberFormat.getFormatting().removeAttr( 230);
      numberFormat.getFormatting().removeAttr( 235);
      numberFormat.getFormatting().removeAttr( 240);
      numberFormat.getFormatting().removeAttr( 270);
    }
    else
    {
      numberFormat.setFormat( 23);

      String bulletCode;
      
      if (listType.length() == 0)
      {
        // Without a type the bullet cycles with depth: counter 4 uses BULLET_NAMES[4 % 3], the
        // entry at index 1.
        bulletCode = StyleUtils.BULLET_NAMES[counter % 3];
      }
      else
      {
        bulletCode = listType;
      }
      
      String fontName;
      
      // "circle" gets bulletLetter in Courier New, "square" gets bulletGlyph3 in Wingdings, and
      // everything else, "disc" included, gets bulletGlyph1 in Symbol; the complex font then takes
      // the same name.
      switch (NUMBER_TYPES.indexOf( bulletCode))
      {
        case 0:
          
          numberFormat.setText( ListTemplates.bulletLetter);
          numberFormat.getFormatting().setFontName( fontName = "Courier New");                   
          break;
 
        case 1:
          
          numberFormat.setText( ListTemplates.bulletGlyph3);
          numberFormat.getFormatting().setFontName( fontName = "Wingdings");                   
          break;
          
        default:
          
          numberFormat.setText( ListTemplates.bulletGlyph1);
          numberFormat.getFormatting().setFontName( fontName = "Symbol");                   
      }
      
      numberFormat.getFormatting().setComplexFont( fontName);
    }
  }
  
  //================================================================
  // Public Methods
  //================================================================
  
  boolean decrementLevel()
  {
    // Level too deep?
    
    boolean changed = counter > level;

    // Only steps back while deeper than the starting level, so at counter == level it returns
    // false and leaves finished unchanged.
    if (changed)
    {
      counter--;
      finished = true;
    }
    
    return( changed);
  }
  
  //----------------------------------------------------------------
  
  boolean incrementLevel( HtmlNode list)
  {
    // Contains a list item with sublevel list, increase listLevel,
    // but only if that level is valid and numbering is not finished...
    
    boolean changed = (! finished) && (counter < 8);
    
    // Allowed only before any step back and while below 8, so counter tops out at 8; starting from
    // 0, the ninth call returns false.
    if (changed)
    {
      counter++;
      applyNumbering( list);
    }
    
    return( changed);
  }

  //----------------------------------------------------------------
  // Get currently selected level format...
  
  int getLevel() { return( counter); }
  
  //----------------------------------------------------------------
  // Store current numbering style reference with current digit...
  
  void writeNumbering( HtmlNode item)
  {
    // Hands over the style and the current depth, so the document's numbering reflects the latest
    // increment or decrement.
    document.getNumbering().setList( numberStyle);
    document.getNumbering().setLevelNumber( counter);
  }
  
  //----------------------------------------------------------------
  // Get underlying numbering style...
  
  StyleContext getNumberStyle() { return( numberStyle); }
}
