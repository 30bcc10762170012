/*
 * Sets a few shape properties by numeric id, each with a condition passed to setOrRemove, and
 * reports kind 21.
 */
package app.rtf;

class RtfPropertyWriter2 extends ShapeDefaults
{
  void setCellSpacing(int spaceWidth)
  {
    setOrRemove(15510, spaceWidth, spaceWidth != 0);
  }

  void setSymbolChar(char charCode)
  {
    // Only 0x222B is passed with a false condition.
    setOrRemove(15045, charCode, charCode != 0x222B);
  }

  void setVisibleFlag(boolean wvisible)
  {
    setOrRemove(15210, wvisible, wvisible);
  }

  @Override
  boolean matchesShape(Attribute2 other)
  {
    if (super.matchesShape(other))
    {
      return true;
    }
    else if (other.getType() == 29)
    {
      // Type 29 elements also match when their paragraph kind is 24 or 25.
      int paraStyle = ((RunElement) other).getParagraphProperties().kind();
      return paraStyle == 24 || paraStyle==25;
    }

    return false;
  }

  void setLockFlag(boolean value)
  {
    setOrRemove(15520, value, value);
  }

  void setHiddenFlag(boolean value)
  {
    setOrRemove(15530, value, value);
  }

  @Override
  int kind()
  {
    return 21;
  }
}
