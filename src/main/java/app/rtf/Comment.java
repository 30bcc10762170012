package app.rtf;

import pdf.DateTime;
import pdf.StringUtil;

public class Comment extends BaseContainer implements IndentAccessor {

	private String initials = "";
	private String author = "";
	private DateTime date = DateTime.DEFAULT;
	private int ordinal;
	private boolean resolved;

	Comment(DocumentBase document, FormatProperties properties) {
		super(document, properties);
		this.ordinal = document.nextSequence();
	}

	@Override
	public int getType() {
		return 13;
	}

	void setDate(DateTime date) {
		this.date = date;
	}

	@Override
	public boolean accept(RecordVisitor visitor) throws Exception {
		return this.visitChildren(visitor);
	}

	@Override
	int visitBefore(RecordVisitor visitor) {
		return visitor.visitLeave(this);
	}

	public void setAuthor(String author) {
		StringUtil.requireNonNull((Object) author, "Author");
		this.author = author;
	}

	void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	public void setInitials(String initials) {
		StringUtil.requireNonNull((Object) initials, "Initial");
		this.initials = initials;
	}

	@Override
	int visitAfter(RecordVisitor visitor) {
		return visitor.visit(this);
	}

	public void setText(String text) {
		this.removeAllChildren();
		ParagraphElement paragraph = new ParagraphElement(this.getDocument());
		paragraph.getParagraphFormat().setStyleById(30);
		this.appendChild(paragraph);
		PackageWriter writer = new PackageWriter(this.getMainDocument());
		writer.append(paragraph);
		RunContainer referenceMark = new SymbolRun(this.getMainDocument(), '\u0005',
				new FormatProperties());
		referenceMark.getFontHelper().setCharacterStyleByIndex(39);
		writer.appendNode(referenceMark);
		writer.appendText(text);
	}

	public String getAuthor() {
		return this.author;
	}

	public int getOrdinal() {
		return this.ordinal;
	}

	public String getInitials() {
		return this.initials;
	}

	@Override
	public int getIndent() {
		return this.ordinal;
	}

	@Override
	public void setIndent(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getKind() {
		return 4;
	}

	DateTime getDate() {
		return this.date;
	}

	boolean isResolved() {
		return this.resolved;
	}
}
