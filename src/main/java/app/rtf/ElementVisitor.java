/*
 * Callback set with one method per document element kind, each receiving the element as
 * TextProperties3.
 */
package app.rtf;

interface ElementVisitor
{
	public abstract void visitParagraph(TextProperties3 paragraph);

	/**
	 * Fields also receive their text and an int line-break value.
	 */
	public abstract void visitField(TextProperties3 field, String text, int lineBreak);

	public abstract void visitTable(TextProperties3 table);

	public abstract void visitRow(TextProperties3 row);

	public abstract void visitCell(TextProperties3 cell);

	public abstract void visitFrame(TextProperties3 frame);

	public abstract void visitImage(TextProperties3 image);

	public abstract void visitLink(TextProperties3 link);

	public abstract void visitNote(TextProperties3 note);
}
