package app.rtf;

//
// This class is the handler for footnote tags.
//
class FootnoteHandler2 extends TokenHandler
{
	/**
	 * Set by word 71 and not cleared on completion, so \ftnalt applies to the most recent footnote
	 * and needs one to exist.
	 */
	private Footnote footnote;
  private boolean autoNumbered;

	//
	// Initializes a new instance of the handler using the specified context
	// and a Boolean value indicating whether the footnotes will be numbered
	// automatically.
	//
	FootnoteHandler2(ExportContext context, boolean autoNumbered)
	{
		super(context);
		this.autoNumbered = autoNumbered;
	}

	//
	// Starts a footnote entry; other words are passed to the base handler.
	//
  @Override
  void onBegin(RtfLexer input)
	{
		switch (getCurrentWord().getCount())
		{
			case 71:
        footnote = new Footnote(getDocument(), 0, autoNumbered, null, getFactory().buildCharSpacing());
				getDocumentRoot().add(footnote);
				// Without automatic numbering, the first text node of the first paragraph becomes
				// the custom mark and is removed from the body.
				if (!autoNumbered)
				{
					TextNode title = footnote.getFirstParagraph().findFirstTable();
          footnote.setCustomMark(title.getText());
					title.remove();
				}
				break;
			default:
        super.onBegin(input);
				break;
		}
	}

	//
	// Handles \ftnalt; other parameters are passed to the base handler.
	//
  @Override
  void onParam(RtfLexer input)
	{
    String str = input.readBufferedText();
    if ("\\ftnalt".equals(str))
			footnote.setType(1);
		else
      super.onParam(input);
	}

	//
	// Ends a footnote entry; other words are passed to the base handler.
	//
  @Override
  void onComplete()
	{
		switch (getCurrentWord().getCount())
		{
			case 71:
        getDocumentRoot().endFootnote();
				break;
			default:
        super.onComplete();
				break;
		}
	}
}
