/*
 * Builds a PDF choice form field from a ListField and gives it a drawn appearance. The constructor
 * copies the options, the font and the flags value, which is then used as the index of the shown
 * option. It sizes the bounds from the content, then builds an appearance form XObject that draws
 * a border and the shown option's text. writeExtras emits /Opt, /V, /DA and an /AP entry that
 * points at that XObject, and writeActions writes the XObject itself.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class ChoiceField extends FormField{
	
	private FormXObject appearance;
	private ArgbColor color = ArgbColor.Black;
	private int selected;
	private ArrayList options;
	private FontInfo2 font;
	
	ChoiceField(PdfWriter page, ListField listField){
		super(page, listField);
		selected = listField.getFlags();
		options = listField.getOptions();
		font = listField.getFont();
		// computeBounds must run before hasFlags, because the appearance bbox is taken from the
		// bounds that computeBounds sets.
		computeBounds();
		hasFlags();
	}
	
	private void hasFlags(){
		appearance = new FormXObject(document);
		appearance.setBbox(new Rectangle2(
			0,
			0,
			getBounds().getWidth(),
			getBounds().getHeight()));
		appearance.setContent(buildContent());
	}
	
	private void computeBounds(){
		// The content size is padded by 10 horizontally and 2 vertically, and each side is then
		// clamped to the page. For example, a content width of 80 on a 612-wide page gives 90.
		float widthO = getBounds().getContentWidth()+10;
		float heightO = getBounds().getContentHeight()+2;
		float height = heightO > page.getPageHeight() ? page.getPageHeight() : heightO;
		float width = widthO > page.getPageWidth() ? page.getPageWidth() : widthO;
		setBounds(Rectangle2.of(
			getBounds().getX(), getBounds().getY(),
			width, height));
	}
	
	private ByteBuffer2 buildContent(){
		ByteBuffer2 buffer = new ByteBuffer2();
		PdfWriter2 stw = new PdfWriter2(buffer);
		FormField.writeBorderRect(stw, appearance.getBbox());
		FormField.beginMarkedText(stw);
		FormField.writeColor(stw, color);
		FontObject fontRef = writeFontRef(stw, font);
		// The text baseline sits at the bounds height minus the font size minus 1. For example, a
		// height of 14 with a 12-point font gives 1.
		FormField.writeTextMatrix(stw, (getBounds().getHeight()-font.getSize()-1.0f));
		FormField.writeTextPosition(stw, 0, 0);
		FormField.writeTextString(stw, (String)options.get(selected), fontRef);
        FormField.endMarkedText(stw);
		return buffer;
	}
	
	@Override
	protected void writeExtras(PdfXrefTable writer){
		// Each option is written as a token followed by a space inside the /Opt array, and /V
		// repeats the option at index selected.
		writer.writeRaw("/Opt [");
		for (int i = 0; i < options.size(); i++){
			writer.writeToken((String)options.get(i));
			writer.writeSpace();
		}
		writer.writeRaw("]");
		writer.writeKeyValue("/V", ((String)options.get(selected)));
		writer.writeNamedString(FormField.DA_KEY, buildDefaultAppearance(font, color), false);
		writer.writeRaw(FormField.AP_KEY);
		writer.beginDict();
		writer.writeToken(FormField.N_KEY);
		writer.writeRaw(appearance.getReference());
		writer.endDict();
	}
	
	@Override
	protected void writeActions(PdfXrefTable writer)
		throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		appearance.write(writer);
	}
	
	@Override
	protected int getFieldType(){
		return 2;
	}
	
	@Override
	protected int getReadOnlyFlag(){
		// 0x20000 is OR-ed into the inherited flags. In the PDF field-flag layout this bit marks a
		// choice field as a combo box.
		return super.getReadOnlyFlag()|0x20000;
	}
}
