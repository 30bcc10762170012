/*
 * Layout box for one special character chosen by a numeric code. Text comes from two fixed tables,
 * a Unicode and a plain one. Some codes are measured from the current font and the width cached.
 */
package app.rtf;

import pdf.FontInfo2;
import pdf.TextConstants;

class SymbolChar extends LayoutBox2
{
  private int symbolCode;

  SymbolChar(int symbol)
  {
    this.symbolCode = symbol;

    // Code 11799 gets a fixed width of 0, so getWidth3 returns it without measuring.
    if (symbol == 11799 )
      setCachedWidth(0);
  }

  private static String symbolText(int symbolCode, boolean unicode)
  {
    if (unicode)
    {
      if (symbolCode == 9238 )
        return "\u2011";
      else
        if (symbolCode == 9747 )
          return "\u00a0";
        else
          if (symbolCode == 11799 )
            return "\u001f";
          else
            if (symbolCode == 9752 )
              return "\u200d";
            else
              if (symbolCode == 9753 )
                return "\u200c";
              else
                if (symbolCode == 11284 )
                  return "\u2014";
                else
                  if (symbolCode == 11285 )
                    return "\u2013";
                  else
                    switch (symbolCode)
                    {
                      case 10768:
                        return TextConstants.SPACE;
                      case 10769:
                        return TextConstants.SPACE;
                      case 10770:
                        return "\u2005";
                      default:
                        break;
                    }
    }
    else
    {
      if (symbolCode == 9238 )
        return "-";
      else
        if (symbolCode == 9747 )
          return FieldTags.BLANK;
        else
          if (symbolCode == 11799 )
            return "-";
          else
            if (symbolCode == 9752 )
              return "\u200d";
            else
              if (symbolCode == 9753 )
                return "\u200c";
              else
                if (symbolCode == 11284 )
                  return "\u2014";
                else
                  if (symbolCode == 11285 )
                    return "\u2013";
                  else
                    switch (symbolCode)
                    {
                      case 10768:
                        return "\u2003";
                      case 10769:
                        return "\u2002";
                      case 10770:
                        return "\u2005";
                      default:
                        break;
                    }
    }

    throw new IllegalStateException("Invalid symbol type.");
  }

  private String symbolTextFor(boolean unicode)
  {
    return symbolText(getBoxType(), unicode);
  }

  @Override
  int getSpan()
  {
    return 1 ;
  }

  @Override
  String getText()
  {
    // Text always comes from the plain table.
    return symbolTextFor(false);
  }

  @Override
  LayoutBox2 copyInto(LayoutBox2 c)
  {
    // With no target a new box with the same code is made before the base class copies state into
    // it.
    return super.copyInto(c == null
            ? new SymbolChar(getBoxType())
            : c);
  }

  @Override
  int getBoxType()
  {
    return symbolCode;
  }

  @Override
  int getWidth3()
  {
    // Integer.MIN_VALUE marks a width not yet computed.
    if (Integer.MIN_VALUE == cachedWidth)
    {
      int width;
      int code;
      code = this
              .getBoxType();

      switch (code)
      {
        case 10768:
        {
          FontInfo2 info;
          info = this.getMetrics().getFont2().shape;
          width = info
                          .measureWidth("\u2014");
          break;
        }

        case 10769:
        {
          FontInfo2 info;
          info = this.getMetrics().getFont2().shape;
          width = info.measureWidth("\u2013");
          break;
        }

        case 10770:
        {
          // A quarter of the em dash width, with integer division: a 1000-unit dash gives 250.
          width = this.getMetrics().getFont2().shape
                         .measureWidth("\u2014")
                             / 4;
          break;
        }

        case 9747:
        {
          FontInfo2 info;
          info = this.getMetrics().getFont2().shape;
          width = info
                          .measureWidth(FieldTags.BLANK);
          break;
        }

        default:
          // Unlisted codes use the base width and cache nothing here.
          return super.getWidth3();
      }

      this.cachedWidth = width;
      // The measured width is stored and then replaced with its scaled value, so the cache holds
      // the scaled result.
      cachedWidth = this.getMetrics()
                              .scaledOffset(cachedWidth, 1 );
    }

    return cachedWidth;
  }
}
