/*
 * Base for PDF form-field widget annotations. The constructor builds the field name from the model
 * name and this object's number, and takes visibility and bounds from the model. write then emits
 * the /Annot /Widget dictionary; subclasses add entries to it through writeExtras and emit further
 * objects through writeActions after it closes. The static helpers write content-stream operators
 * for field appearances, and beginMarkedText and endMarkedText must bracket any text written
 * between them. Flags are collected into /Ff, which is left out when zero.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class FormField extends PdfObject
{
    protected static String DV_KEY = "/DV";
    protected static String AP_KEY = "/AP";
    protected static String AS_KEY = "/AS";
    protected static String N_KEY = "/N";
    protected static String DA_KEY = "/DA";
    protected static String WHITE_FILL_OP = "1 g ";
    protected static String BLACK_FILL_OP = "0 g ";
    protected static String RECT_FILL_OP = " re f ";
    protected static String MOVE_OP = " m ";
    protected static String LINE_STROKE_OP = " l s ";

    private Rectangle2 bounds;
    private String fieldName;
    private int flags;
    private boolean visible;
    protected PdfWriter page;

    protected FormField(PdfWriter page, StyledElement model)
    {
        super(page.getDocument());
        FloatPoint normBl = FloatPoint.ORIGIN;
        visible = true;
        bounds = Rectangle2.EMPTY;

        // Example: model name Name with object number 7 gives Name_7, which write later emits as
        // /T.
        fieldName = MessageFormatter.format("{0}_{1}", model.getName(), getObjectNumber());

        model.getColor();

        visible = model.isVisible();
        // These model values replace the defaults set above; write converts the bounds to page
        // coordinates for /Rect.
        bounds = model.createPaint();

        this.page = page;
    }

    /**
     * Opens /Tx marked content, saves graphics state with q and begins a text object;
     * endMarkedText closes these in reverse order, so the two calls must be paired.
     */
    protected static void beginMarkedText(PdfWriter2 output)
    {
        output.writeRaw(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }

    /**
     * Sets the text matrix to an unscaled translation that places text 2 units in on x, at the
     * given y.
     */
    protected static void writeTextMatrix(PdfWriter2 output, float y)
    {
        output.writeRaw("1 0 0 1 2 ");
        output.writeFloat(y);
        output.writeRaw(" Tm ");
    }

    /**
     * Td moves the text position by x and y, relative to the start of the current line.
     */
    protected static void writeTextPosition(PdfWriter2 output, float x, float y)
    {
        output.writeSpace();
        output.writeFloat(x);
        output.writeSpace();
        output.writeFloat(y);
        output.writeRaw(" Td ");
    }

    /**
     * rg sets the nonstroking (fill) color used for the text that follows.
     */
    protected static void writeColor(PdfWriter2 output, ArgbColor color)
    {
        output.writeRaw(PdfWriter2.colorToString(color));
        output.writeRaw(" rg ");
    }

    /**
     * Paints a black rectangle, then a white one over it, with the first two operands moved by 1
     * and the last two reduced by 2. The four re operands come from x, y, getRight and getBottom.
     */
    protected static void writeBorderRect(PdfWriter2 output, Rectangle2 rect)
    {
        output.writeRaw(BLACK_FILL_OP);
        output.writeFloat(rect.getX());
        output.writeSpace();
        output.writeFloat(rect.getY());
        output.writeSpace();
        output.writeFloat(rect.getRight());
        output.writeSpace();
        output.writeFloat(rect.getBottom());
        output.writeRaw(RECT_FILL_OP);
        output.writeRaw(WHITE_FILL_OP);
        output.writeFloat(rect.getX() + 1F);
        output.writeSpace();
        output.writeFloat(rect.getY() + 1F);
        output.writeSpace();
        output.writeFloat(rect.getRight() - 2F);
        output.writeSpace();
        output.writeFloat(rect.getBottom() - 2F);
        output.writeRaw(RECT_FILL_OP);
    }

    /**
     * The text goes inside parentheses as a PDF literal string shown by Tj; font.writeText writes
     * the string body between them.
     */
    protected static void writeTextString(PdfWriter2 writer, String text, FontObject font)
    {
        writer.writeRaw("(");
        font.writeText(text, writer);
        writer.writeRaw(") Tj ");
    }

    protected static void endMarkedText(PdfWriter2 output)
    {
        output.writeRaw("\r\n   ET\r\n  Q\r\n EMC");
    }

    private boolean hasFlags()
    {
        return flags != 0;
    }

    // <param name="output">The output stream</param>
    // <returns>The name of the font to use with the Tf operator</returns>
    protected FontObject writeFontRef(PdfWriter2 output, FontInfo2 font)
    {
        // Writes "/name size Tf" using the layout's resource for this font, creating it if needed.
        // It returns that resource so the caller can write text with the same font object.
        output.writeRaw("/");

        FontObject resource = document.getLayout().getOrCreateFont(font);

        output.writeRaw(resource.getResourceName());
        output.writeSpace();
        output.writeFloat(font.getSize());
        output.writeRaw(" Tf ");

        return resource;
    }

    // <param name="font">The font to use in the DA string</param>
    // <param name="fontColor">The color to use in the DA string</param>
    // <returns>Returns the format required by text fields for the DA entry</returns>
    protected String buildDefaultAppearance(FontInfo2 font, ArgbColor fontColor)
    {
        // Uses the same layout lookup as writeFontRef, so the /DA string names an existing
        // resource; the result has the form "color rg /name size Tf ".
        PdfObject fontRes = document.getLayout().getOrCreateFont(font);

        return MessageFormatter.format(
            "{0} rg /{1} {2} Tf ",
            new Object[]{
            PdfWriter2.colorToString(fontColor),
            fontRes.getResourceName(),
            PdfWriter2.formatFloat(font.getSize())
        });
    }

    void setBounds(Rectangle2 bounds)
    {
        this.bounds = bounds;
    }

    // <param name="output">The output stream</param>
    @Override
    public void write(PdfXrefTable output)
        throws IOException, ClassNotFoundException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException
    {
        // Installed before the object begins, so everything written inside it goes through this
        // field's encryptor.
        output.setEncryptor(getEncryptor());

        output.beginObject(this);

        output.beginDict();
            output.writeKeyValue("/Type", "/Annot");
            output.writeKeyValue("/Subtype", "/Widget");
            output.writeKeyValue("/P", page.getReference());
            output.writeKeyValue("/FT", PdfNames.getFieldTypeName(getFieldType()));
            // In the PDF standard, annotation flag 4 is Print.
            output.writeNamedInt("/F", 4);

            // Converts bounds to page coordinates with y measured from the bottom: page height 792
            // and top 100 give y 692.
            output.writeNamedRect(
                "/Rect",
                new Rectangle2(
                    bounds.getLeft(),
                    page.getPageHeight() - bounds.getTop(),
                    bounds.getWidth(),
                    bounds.getHeight()));

            // OR-ing the read-only bit is idempotent, so writing the field again leaves flags
            // unchanged.
            flags |= getReadOnlyFlag();

            if (hasFlags())
            {
                output.writeNamedInt("/Ff", flags);
            }

        output.writeNamedString("/T", fieldName, true);

        // Subclass entries are written here, before endDict, so they land inside this annotation
        // dictionary.
        writeExtras(output);

        output.endDict();

        output.endObject();

        // Runs after endObject, so objects written by actions follow this one instead of nesting
        // inside it.
        writeActions(output);
    }

    protected abstract void writeExtras(PdfXrefTable output);

    protected abstract void writeActions(PdfXrefTable output)
        throws IOException, ClassNotFoundException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException;

    Rectangle2 getBounds()
    {
        return bounds;
    }

    // <returns>Returns the type of field that this object represents</returns>
    protected abstract int getFieldType();

    // <returns>Returns the fully qualified name of the field</returns>
    String getFieldName()
    {
        return fieldName;
    }

    // <returns>Returns the flag used to determine whether the field is read only</returns>
    protected int getReadOnlyFlag()
    {
        // Returns 1 when the model was not visible and 0 otherwise; write ORs this value into /Ff.
        return !visible ? 1 : 0;
    }

    PdfWriter getPage()
    {
        return page;
    }
}
