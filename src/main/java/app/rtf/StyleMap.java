package app.rtf;

import java.util.HashMap;

import pdf.DrawableFactory;

/**
 * Maps int codes to drawable factories. get remaps codes 12, 13, 14 and 15 to 0, 2, 1 and 3 before
 * the lookup, but put stores under the code as given. Entries meant to be found with those four
 * codes must therefore be put under the remapped keys.
 */
class StyleMap
{
  private HashMap map = new HashMap();

  /**
   * For example, 14 becomes 1, and 5 is unchanged because it has no case.
   */
  private int mapCode(int paramInt)
  {
    switch (paramInt)
    {
      case 14:
        return 1;
      case 13:
        return 2;
      case 15:
        return 3;
      case 12:
        return 0;
    }
    return paramInt;
  }

  public DrawableFactory get(int paramInt)
  {
    paramInt = mapCode(paramInt);
    return (DrawableFactory)this.map.get(paramInt);
  }

  public void put(DrawableFactory paramDrawableFactory, int paramInt)
  {
    this.map.put(paramInt, paramDrawableFactory);
  }

  public void remove(String paramString)
  {
  }
}
