/*
 * Builds a Comment node when word count 64 begins, fills its indent and date from the values of
 * words 67 and 68, and closes it when 64 completes. The pending comment is the state these steps
 * share, and values that arrive while none is open are dropped.
 */
package app.rtf;

//
// This class is a handler for the control words of comment annotations.
//
class ObjectHandler extends TokenHandler
{
  private Comment pendingObject;
  //
  // Initializes a new instance of the handler using the specified
  // context.
  //
  ObjectHandler(ExportContext context)
	{
		super(context);
	}

  @Override
  ControlWordHandler matchControl(NameCountPair pair)
  {
    // Returns this handler for counts 67 and 68; other counts go to the base lookup.
    switch (pair.getCount())
    {
      case 67:
      case 68:
        return this;
      default:
        return super.matchControl(pair);
    }
  }

  @Override
  void onBegin(RtfLexer tk)
  {
    switch (getCurrentWord().getCount())
    {
      case 64:
        pendingObject = new Comment(getDocument(), getFactory().buildCharSpacing());
        pendingObject.setInitials(super.host.getInitials());
        pendingObject.setAuthor(super.host.getAuthor());
        getDocumentRoot().add(pendingObject);
        break;
      default:
        super.onBegin(tk);
        break;
    }
  }

  @Override
  void onValue(RtfLexer input)
  {
    int value;
    switch (getCurrentWord().getCount())
    {
      case 67:
        if (pendingObject == null) break;
        value = pdf.ValueFormats.parseIntRounded(input.getControlText());
        // A parsed result of Integer.MIN_VALUE is skipped and leaves the indent unchanged; the
        // date case below does the same.
        if (value == Integer.MIN_VALUE) break;
        pendingObject.setIndent((int)value);
        break;
      case 68:
        if (pendingObject == null) break;
        value = pdf.ValueFormats.parseIntRounded(input.getControlText());
        if (value == Integer.MIN_VALUE) break;
        pendingObject.setDate(DateTimeCodec.decode((int)value));
        break;
      default:
        super.onValue(input);
        break;
    }
  }

  @Override
  void onComplete()
  {
    switch (getCurrentWord().getCount())
    {
      case 64:
        getDocumentRoot().endComment();
        // Clearing it makes later 67 or 68 values be ignored until the next comment starts.
        pendingObject = null;
        break;
      default:
        super.onComplete();
        break;
    }
  }
}
