package app.rtf;

/**
 * Special-character flags for one run of a binary document. A pictureLocation of -1 means none,
 * and symbolChar 0 means no symbol.
 */
class FlagState
{
  boolean isSpecial;
  boolean hasData;
  boolean isObject;
  boolean isOle2;
  int pictureLocation;
  char symbolChar;
  String symbolFont;

  FlagState()
  {
    reset();
  }

  /**
   * Returns a special-character state with picture location 0, with everything else reset.
   */
  static FlagState createSet()
  {
    FlagState flagState = new FlagState();
    flagState.isSpecial = true;
    flagState.pictureLocation = 0;
    return flagState;
  }

  void reset()
  {
    this.isSpecial = false;
    this.hasData = false;
    this.isObject = false;
    this.isOle2 = false;
    this.pictureLocation = -1;
    this.symbolChar = '\000';
    this.symbolFont = null;
  }
}
