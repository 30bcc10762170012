/*
 * Holds one package part's name, relationship type, content type, raw bytes and external flag,
 * with copy returning a field-by-field clone.
 */
package app.rtf;

import pdf.StringUtil;

/**
 * Fields start as an empty string or empty array, and each setter checks its argument with
 * requireNonNull.
 */
public class OpcPart implements Cloneable {
	private boolean external;
	private String name = "";
	private String relationshipType = "";
	private String contentType = "";
	private byte[] data = StringUtil.EMPTY;

	/**
	 * Object.clone copies references, so the copy shares this part's data array until setData is
	 * called on one of them.
	 */
	public OpcPart copy() {
		return (OpcPart) cloneObject();
	}

	public void setContentType(String contentType) {
		StringUtil.requireNonNull((Object) contentType, "contentType");
		this.contentType = contentType;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	/**
	 * The array is stored as given and getData returns that same array, so later changes to it
	 * show through.
	 */
	public void setData(byte[] data) {
		StringUtil.requireNonNull(data, "data");
		this.data = data;
	}

	public String getContentType() {
		return this.contentType;
	}

	public void setName(String name) {
		StringUtil.requireNonNull((Object) name, "name");
		this.name = name;
	}

	public void setRelationshipType(String relationshipType) {
		StringUtil.requireNonNull((Object) relationshipType, "relationshipType");
		this.relationshipType = relationshipType;
	}

	public byte[] getData() {
		return this.data;
	}

	public String getName() {
		return this.name;
	}

	public String getRelationshipType() {
		return this.relationshipType;
	}

	public boolean isExternal() {
		return this.external;
	}

	/**
	 * The class implements Cloneable, so the catch is not expected to run; it rethrows as an
	 * unchecked exception so callers need no throws clause.
	 */
	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
