/*
 * Scans a text node one character at a time with a three-state machine whose state survives
 * between calls, recording a break position found at the first non-whitespace character. A form
 * feed or character 14 restarts the search, and findBreakPosition returns the last recorded
 * position.
 */
package app.rtf;

import pdf.TextUtil;

class LineBreakScanner
{
  /**
   * breakState 0 waits for a non-whitespace character, 1 waits for a form feed or character 14 to
   * restart, and 2 stops the scan; the next call turns 2 back into 1 and sets breakPosition to -1.
   */
  private int breakState, breakPosition;
  private PageRange textContext;

  LineBreakScanner(PageRange textContext)
  {
    this.textContext = textContext;
    this.breakState = 0;
  }

  // 2 = form feed, 3 = character 14, 1 = whitespace, 0 = anything else
  private static int classify(char c)
  {
    return c == '\f' ? 2 : c == 14 ? 3 : TextUtil.isWhitespace(c) ? 1 : 0;
  }

  private void onBreakClass(int type)
  {
    switch (type)
    {
    case 2:
    case 3:
      breakState = 0;
      break;
    case 1:
    default:
      break;
    }
  }

  private void handleFirstChar(int type, TextNode text)
  {
    switch (type)
    {
    case 0:
      if (text.getText().length() > 0)
      {
        breakPosition = ShapeCollector.findIndexOfChecked(text, textContext);
        breakState = PageRange.isSingleDigit(breakPosition) ? 2 : 1;
      }
      break;
    case 2:
    case 3:
    case 1:
    default:
      break;
    }
  }

  int findBreakPosition(TextNode text)
  {

    int type = 0;
    if (breakState == 2)
    {
      breakState = 1;
      breakPosition = -1;
    }

    for (int i = 0; i < text.getText().length(); ++i)
    {
      type = classify(text.getText().charAt(i));
      switch (breakState)
      {

      case 0:
        handleFirstChar(type, text);
        break;

      case 2:
      default:
        break;

      case 1:
        onBreakClass(type);
        break;
      }
      if (breakState == 2)
      {
        break;
      }
    }
    return breakPosition;
  }
}
