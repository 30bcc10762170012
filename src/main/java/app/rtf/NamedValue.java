/*
 * Abstract holder of a name and a value; the constructor keeps only these two and ignores its
 * other arguments.
 */
package app.rtf;

public abstract class NamedValue {
	private String name;
	private Object value;

	NamedValue(Document2 document, String key, int index, Field context, String text, String name, Object value) {
	  this.name = name;
	  this.value = value;
	}

	public String getName() {
	  return this.name;
	}

	public Object getValue() {
	  return this.value;
	}
}
