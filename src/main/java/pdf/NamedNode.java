/*
 * Holds a name, a level, optional text and a SourceInfo model. Name and level are fixed at
 * construction, while model and text can be replaced later; apply does nothing here.
 */
package pdf;

public class NamedNode {
	
	protected SourceInfo model;
	
	protected final String name;
	
	protected final int level;
	
	protected String text;
	
	public NamedNode(SourceInfo mi, String name) {
		// The two-argument form uses level 2 and null text.
		this(mi, name, 2);
	}
	
	public NamedNode(SourceInfo mi, String name, int level) {
		this(mi, name, level, null);
	}
	
	public NamedNode(SourceInfo model, String name, int level, String text) {
		super();
		this.model = model;
		this.name = name;
		this.level = level;
		this.text  = text;
	}

	public SourceInfo getModel() {
		return model;
	}
	
	public void apply(Reporter document) {

	}
	
	public void setModel(SourceInfo model) {
		this.model = model;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
