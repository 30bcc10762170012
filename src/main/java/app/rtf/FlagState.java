package app.rtf;

/**
 * Formatting flags for one run. A fontIndex of -1 means no font is selected, and symbol 0 means no
 * symbol.
 */
class FlagState
{
  boolean bold;
  boolean italic;
  boolean underline;
  boolean strike;
  int fontIndex;
  char symbol;
  String text;

  FlagState()
  {
    reset();
  }

  /**
   * Returns a bold state that uses font 0, with everything else reset.
   */
  static FlagState createSet()
  {
    FlagState flagState = new FlagState();
    flagState.bold = true;
    flagState.fontIndex = 0;
    return flagState;
  }

  void reset()
  {
    this.bold = false;
    this.italic = false;
    this.underline = false;
    this.strike = false;
    this.fontIndex = -1;
    this.symbol = '\000';
    this.text = null;
  }
}
