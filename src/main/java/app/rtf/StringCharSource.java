/*
 * Character cursor over a string whose position starts at -1. hasNext advances before checking the
 * end, so for "ab" with advance true the first character is ready at position 0; the next hasNext
 * returns true and a third returns false. getFillChar past the end throws
 * StringIndexOutOfBoundsException.
 */
package app.rtf;

class StringCharSource implements TextFormatInfo
{
  private NodeRange cursor = new NodeRange(null);

  private String sourceText;

  private int position;

  StringCharSource(String text, boolean advance)
  {
    this.sourceText = text;
    this.position = -1;

    if (advance)
      hasNext();
  }

  @Override
  public int getCount()
  {
    return 0 ;
  }

  @Override
  public boolean hasNext()
  {
    position++;
    return !isEmpty();
  }

  @Override
  public boolean isEmpty()
  {
    return position >= sourceText.length();
  }

  @Override
  public int getDepth()
  {
    return 1024 ;
  }

  @Override
  public char getFillChar()
  {
    return sourceText.charAt(position);
  }

  @Override
  public NodeRange getFormat()
  {
    return cursor;
  }
}
