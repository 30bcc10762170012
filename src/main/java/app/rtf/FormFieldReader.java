/*
 * Reads the form-field group of the RTF input into a DocumentSettings2 record. When control word
 * 43 begins, onBegin creates the record and registers it with the document root. matchControl
 * keeps words 44–51 on this handler, onValue copies their text into the record, and onParam stores
 * the numeric or flag tokens listed in FIELD_TOKENS. Type, result and default result are only
 * buffered, and onComplete for word 43 applies them according to the type. The record exists only
 * after onBegin has seen word 43, so every other callback relies on that order.
 */
package app.rtf;

import pdf.StringIndexMap;

class FormFieldReader extends ControlWordHandler
{

	/**
	 * onParam switches on the position in this array, so the order is part of the contract:
	 * "\\ffmaxlen" at index 2 reaches setLevel, and inserting a token would shift every later
	 * case.
	 */
	private static final StringIndexMap FIELD_TOKENS = new StringIndexMap(new String[] {
		"\\fftype", "\\fftypetxt", "\\ffmaxlen", "\\ffownhelp", "\\ffownstat", "\\ffprot", "\\ffrecalc", "\\ffres", "\\ffsize", "\\ffhps", 
		"\\ffdefres"
	});
	private DocumentSettings2 fieldProps;
	/**
	 * Buffered rather than applied at once, so onComplete can interpret result and defaultResult
	 * by type whatever order the tokens arrive in.
	 */
	private int fieldType;
	private int result;
	private int defaultResult;

	FormFieldReader(ExportContext context)
	{
		super(context);
	}

	@Override
	ControlWordHandler matchControl(NameCountPair pair)
	{
		// Returning this keeps words 44–51 on this handler; null declines every other count.
		switch(pair.getCount())
		{
		case 44: // \ffname
		case 45: // \ffhelptext
		case 46: // \ffstattext
		case 47: // \ffentrymcr
		case 48: // \ffexitmcr
		case 49: // \ffdeftext
		case 50: // \ffformat
		case 51: // keyword 51
			return this;

		default:
			return null;
		}
	}

	@Override
	void onBegin(RtfLexer lexer)
	{
		if(getCurrentWord().getCount() != 43)
		{
			return;
		} else
		{
			fieldProps = new DocumentSettings2();
			getDocumentRoot().addFootnote(fieldProps);
			return;
		}
	}

	@Override
	void onValue(RtfLexer lexer)
	{
		switch(getCurrentWord().getCount())
		{
		case 44: // \ffname
			fieldProps.setHeader(lexer.getControlText());
			break;

		case 45: // \ffhelptext
			fieldProps.setFooter(lexer.getControlText());
			break;

		case 46: // \ffstattext
			fieldProps.setPrefix(lexer.getControlText());
			break;

		case 47: // \ffentrymcr
			fieldProps.setTitle(lexer.getControlText());
			break;

		case 48: // \ffexitmcr
			fieldProps.setSubtitle(lexer.getControlText());
			break;

		case 49: // \ffdeftext
			fieldProps.setSuffix(lexer.getControlText());
			break;

		case 50: // \ffformat
			fieldProps.setNote(lexer.getControlText());
			break;

		case 51: // keyword 51
			fieldProps.getBorders().add(lexer.getControlText());
			break;
		}
	}

	@Override
	void onParam(RtfLexer lexer)
	{
		// Text not matched by FIELD_TOKENS gives an index outside 0–10, which falls to the default
		// case and is ignored.
		int index = FIELD_TOKENS.indexOf(lexer.readBufferedText());
		boolean flag = false;
		switch(index)
		{
		case 0: // '\0'
			fieldType = lexer.getNumericValue();
			break;

		case 1: // '\001'
			fieldProps.setSpacing(lexer.getNumericValue());
			break;

		case 2: // '\002'
			fieldProps.setLevel(lexer.getNumericValue());
			break;

		case 3: // '\003'
			fieldProps.setPinned(true);
			break;

		case 4: // '\004'
			fieldProps.setSealed(true);
			break;

		case 5: // '\005'
			fieldProps.setActive(false);
			break;

		case 6: // '\006'
			fieldProps.setLocked(true);
			break;

		case 7: // '\007'
			result = lexer.getNumericValue();
			break;

		case 8: // '\b'
			// \ffsize 0 is auto size and 1 exact size; the field data holds the auto-size flag.
			fieldProps.setVisible(lexer.getNumericValue() != 0 ? flag : true);
			break;

		case 9: // '\t'
			fieldProps.setCount(lexer.getNumericValue());
			break;

		case 10: // '\n'
			defaultResult = lexer.getNumericValue();
			break;

		default:
			break;
		}
	}

	@Override
	void onComplete()
	{
		if(getCurrentWord().getCount() != 43)
			return;
		// Type 1 sets selected when defaultResult is nonzero; a result of 25 leaves enabled
		// untouched, otherwise result 0 gives false and, for example, 3 gives true. Type 2 copies
		// defaultResult to the offset and result to the index unless it is 25. Other types change
		// nothing.
		switch(fieldType)
		{
		case 1: // '\001'
			fieldProps.setSelected(defaultResult != 0);
			if(result != 25)
			{
				boolean flag = true;
				if(result == 0)
					flag = false;
				fieldProps.setEnabled(flag);
			}
			break;

		case 2: // '\002'
			fieldProps.setOffset(defaultResult);
			if(result != 25)
				fieldProps.setIndex(result);
			break;

		case 0: // '\0'
		default:
			break;
		}
	}

}
