/*
 * Styled text label placed by a location and size, with a font, an angle and a rotated flag that
 * chooses which text getDisplayText returns. Visitors receive it through visitShading, and its
 * paint is a rectangle of its colour over its position box.
 */
package pdf;

public class TextLabel extends StyledElement {

	/**
	 * One shared default font that every label uses unless setFont replaces it.
	 */
	private static FontInfo2 defaultFont = FontRegistry.getInstance().createFont("Times New Roman", 12.0f, 0);
	
	private String text = "";
	
	private String alternateText = "";
	
	private Dimension position = Dimension.DEFAULT;
	
	private int angle = 0;
	
	private ArgbColor alignment = ArgbColor.Black;
	
	private FontInfo2 font = defaultFont;
	
	private boolean rotated;
	
	public TextLabel(FloatPoint location, String text, Dimension size, boolean rotated) {
		// Pads the box by 1.75 on each side: location x 10 and width 20 become x 8.25 and width
		// 23.5.
		super(new FloatPoint(location.getX() - 1.75f, location.getY()), text);
		this.position = new Dimension(size.getWidth() + 3.5f, size.getHeight());
		this.rotated = rotated;
	}
	
	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setFont(FontInfo2 fm) {
		this.font  = fm;
	}

	@Override
	public void execute(PdfVisitor visitor) {
		visitor.visitShading(this);
	}
	
	public void setPosition(Dimension position) {
		this.position = position;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public Rectangle2 createPaint() {
		return new Rectangle2(getColor(), getPosition());
	}
	
	public FontInfo2 getFont() {
		return font;
	}
	
	public boolean isRotated() {
		return rotated;
	}
	
	public String getDisplayText() {
		// A rotated label returns alternateText, which starts empty, instead of text.
		return rotated ? alternateText : text;
	}

	public ArgbColor getAlignment() {
		return alignment;
	}

	public int getAngle() {
		return angle;
	}

	public String getText() {
		return text;
	}
	
	public Dimension getPosition() {
		return position;
	}
}
