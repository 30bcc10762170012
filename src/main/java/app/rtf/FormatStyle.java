/*
 * Holds the string properties of a style entry behind plain getters and setters, with no
 * validation and no state shared with other objects. Text and background colours start at
 * "#ffffff". Every other property stays null until its setter is called, so callers reading it
 * must cope with null. The gradient kind is kept in a field of its own, next to the others.
 */
package app.rtf;

class FormatStyle extends StyleEntry
{

  /**
   * Setters store the given reference as is, so passing null clears a property, including a
   * colour, which then no longer reads as white.
   */
  private String label, fontFamily, textColor, backgroundColor, alignment, title, description;
  private String format, name;

  /**
   * Both colours start out as white.
   */
  FormatStyle()
  {
    this.textColor = "#ffffff";
    this.backgroundColor = "#ffffff";
  }

  String getTitle()
  {
    return this.title;
  }

  void setName( String name )
  {
    this.name = name;
  }

  String getDescription()
  {
    return this.description;
  }

  void setTitle( String title )
  {
    this.title = title;
  }

  String getLabel()
  {
    return this.label;
  }

  void setDescription( String description )
  {
    this.description = description;
  }

  String getTextColor()
  {
    return this.textColor;
  }

  void setLabel( String label )
  {
    this.label = label;
  }

  String getBackgroundColor()
  {
    return this.backgroundColor;
  }

  void setTextColor( String textColor )
  {
    this.textColor = textColor;
  }

  String getFontFamily()
  {
    return this.fontFamily;
  }

  void setBackgroundColor( String backgroundColor )
  {
    this.backgroundColor = backgroundColor;
  }

  String getAlignment()
  {
    return this.alignment;
  }

  void setFontFamily( String fontFamily )
  {
    this.fontFamily = fontFamily;
  }

  String getFormat()
  {
    return this.format;
  }

  void setAlignment( String alignment )
  {
    this.alignment = alignment;
  }

  String getName()
  {
    return this.name;
  }

  void setFormat( String format )
  {
    this.format = format;
  }

  /** The gradient kind (draw:style: linear, axial, radial, ellipsoid, square, rectangular). */
  private String style;

  String getStyle()
  {
    return this.style;
  }

  void setStyle( String style )
  {
    this.style = style;
  }

}
