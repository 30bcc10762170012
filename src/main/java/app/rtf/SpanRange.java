/*
 * Half-open integer range: contains(p) holds for start <= p < end. SpanRange(2, 5) contains 2, 3
 * and 4 and has length 3, and equal ends make it empty.
 */
package app.rtf;

class SpanRange
{
  private int startOffset;

  private int endOffset;

  SpanRange(int start, int end)
  {
    startOffset = start;
    endOffset = end;
  }

  int getEnd()
  {
    return endOffset;
  }

  boolean contains(int position)
  {
    return position >= startOffset && position < endOffset;
  }

  int length()
  {
    return endOffset - startOffset;
  }

  void setEnd(int value)
  {
    this.endOffset = value;
  }

  int getStart()
  {
    return this.startOffset;
  }

  boolean isEmpty()
  {
    return startOffset == endOffset;
  }
}
