/*
 * Collects character formatting from RTF control words and emits it as a run of control text
 * ending in " XE ". matchControl claims words 122 and 123, onValue stores their text, and onParam
 * maps buffered control text onto bold, italic, font and position. Word 121 starts the run in
 * onBegin and triggers buildSeparator in onComplete, and flushText writes whatever was collected.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;

class CharStyleOutput extends QuoteFixer {
	private static final StringIndexMap CONTROL_PATTERNS = new StringIndexMap("\\bxe", "\\ixe", "\\xef", "\\yxe", "\\*\\pxe");
	private boolean hasItalic;
	private String tintValue;
	private String fontFamily;
	private String colorValue;
	private String yPosition;
	private boolean hasBold;

	CharStyleOutput(ExportContext context) {
		super(context);
	}

	@Override
	ControlWordHandler matchControl(NameCountPair word) {
		int control = word.getCount();
		switch(control) {
		case 122:
		case 123:
			return this;
		default:
			return super.matchControl(word);
		}
	}

	@Override
	void onBegin(RtfLexer lexer) {
		if(this.getCurrentWord().getCount() == 121) {
			this.onStart(lexer);
		}

		super.onBegin(lexer);
	}

	@Override
	void onValue(RtfLexer lexer) {
		int control = this.getCurrentWord().getCount();
		switch(control) {
		case 122:
			this.tintValue = lexer.getControlText();
			break;
		case 123:
			this.colorValue = lexer.getControlText();
			break;
		default:
			super.onValue(lexer);
		}

	}

	@Override
	void onParam(RtfLexer lexer) {
		if(this.getCurrentWord().getCount() != 121) {
			super.onParam(lexer);
		}

		String controlText = lexer.readBufferedText();
		// indexOf gives the position in CONTROL_PATTERNS, so "\bxe" is 0 and "\*\pxe" is 4. Both 3
		// and 4 set yPosition, and text matching no pattern changes nothing.
		int index = CharStyleOutput.CONTROL_PATTERNS.indexOf(controlText);
		switch(index) {
		case 0:
			this.hasBold = true;
			break;
		case 1:
			this.hasItalic = true;
			break;
		case 2:
			// The numeric parameter is taken as a character code, so a value of 65 yields the font
			// family "A".
			this.fontFamily = Character.toString((char)lexer.getNumericValue());
			break;
		case 3:
		case 4:
			this.yPosition = lexer.getControlText();
		}

	}

	@Override
	void onComplete() {
		if(this.getCurrentWord().getCount() == 121) {
			this.buildSeparator();
		}

		super.onComplete();
	}

	@Override
	protected void flushText() {
		// Output order is fixed as bold, italic, \f, \t, \r, \y, each followed by a space. With
		// bold and font "A" set, this writes "\b \f A ".
		if(this.hasBold) {
			this.getDocumentRoot().addText("\\b ");
		}

		if(this.hasItalic) {
			this.getDocumentRoot().addText("\\i ");
		}

		if(StringUtil.hasText(this.fontFamily)) {
			this.getDocumentRoot().addText(MessageFormatter.format("\\f {0} ", new Object[]{this.fontFamily}));
		}

		if(StringUtil.hasText(this.tintValue)) {
			this.getDocumentRoot().addText(MessageFormatter.format("\\t {0} ", new Object[]{this.tintValue}));
		}

		if(StringUtil.hasText(this.colorValue)) {
			this.getDocumentRoot().addText(MessageFormatter.format("\\r {0} ", new Object[]{this.colorValue}));
		}

		if(StringUtil.hasText(this.yPosition)) {
			this.getDocumentRoot().addText(MessageFormatter.format("\\y {0} ", new Object[]{this.yPosition}));
		}

	}

	@Override
	protected String buildTail() {
		return " XE ";
	}
}
