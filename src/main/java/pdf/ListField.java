/*
 * Holds the data for a list form field: the options, a flags value and a font that defaults to
 * 12-point Times New Roman. Visitors handle it through visitXObject, and createPaint sizes it from
 * the measured options.
 */
package pdf;

import java.util.ArrayList;

public class ListField extends StyledElement
{
	private static FontInfo2 defaultFont;

	static{
		defaultFont = FontRegistry.getInstance().createFont(
			"Times New Roman",
			12,
			0);
	}

	private ArrayList options;
	private int flags;
	private FontInfo2 font = defaultFont;

	public ListField(FloatPoint pdfPosition, String fieldName, ArrayList selectionOptions, int flags){
		// The x position is shifted 1.75 to the left, and createPaint widens the box by 3.5.
		super(new FloatPoint(pdfPosition.getX() - 1.75f, pdfPosition.getY()), fieldName);
		options = selectionOptions;
		this.flags = flags;
	}

	@Override
	public void execute(PdfVisitor visitor){
		visitor.visitXObject(this);
	}

	@Override
	public Rectangle2 createPaint(){
		// The size starts at the font size and grows to the widest and tallest measured option.
		// For example, a widest option of 40 with a 12-point font gives a width of 43.5.
		float widthValue = font.getSize();
		float heightValue = font.getSize();
		for (int i = 0; i < options.size(); i++){
			String item = (String)options.get(i);
			Dimension itemSize = font.measure(item);
			if (itemSize.getWidth() > widthValue)
				widthValue = itemSize.getWidth();
			if (itemSize.getHeight() > heightValue)
				heightValue = itemSize.getHeight();
		}
		return new Rectangle2(
			getColor(),
			new Dimension(
			  widthValue+3.5f,
			  heightValue));
	}

	public FontInfo2 getFont(){
		return font;
	}

	public ArrayList getOptions(){
		return options;
	}

	public int getFlags(){
		return flags;
	}
}
