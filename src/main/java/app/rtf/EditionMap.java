/*
 * Maps EditionType ordinals to switch indexes: Professional to 1, Enterprise to 2, and every other
 * edition to 0.
 */
package app.rtf;

 class EditionMap
{
  static final int[] editionIndex = new int[EditionType.values().length];

  static
  {
    try
    {
      editionIndex[EditionType.Professional.ordinal()] = 1; } catch (NoSuchFieldError ignored) {  } try { editionIndex[EditionType.Enterprise.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
    }
  }
}
