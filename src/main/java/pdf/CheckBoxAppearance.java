package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Used for writing checkbox form fields.
 */
class CheckBoxAppearance extends FormField {
    /**
     * The form child which is used for "on" state of the checkbox.
     */
    private FormXObject onStream;

    /**
     * The form child, which is used for "off" state of the checkbox.
     */
    private FormXObject offStream;
    /**
     * Flag, which indicates whether the current field is checked. This value
     * should be correctly passed from the source {@code FieldWidget} instance.
     */
    private boolean checked = false;

    CheckBoxAppearance(PdfWriter doc, FieldWidget wgt) {
        super(doc, wgt);
       checked = wgt.isChecked();
        hasFlags();
    }

    // Draws a cross over the given rectangle.
    private static void writeContent(PdfWriter2 writer, Rectangle2 rect) {
        writer.writeRaw("0 G ");
        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeRaw(MOVE_OP);
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeRaw(LINE_STROKE_OP);
        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeRaw(MOVE_OP);
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeRaw(LINE_STROKE_OP);
    }

    private void hasFlags() {
        Rectangle2 rect = new Rectangle2(0, 0, getBounds().getWidth(),
                getBounds().getHeight());
        offStream = new FormXObject(document);
        offStream.setBbox(rect);
        offStream.setContent(new ByteBuffer2());
        writeBorderRect(new PdfWriter2(offStream
                .getContent()), offStream.getBbox());
        onStream = new FormXObject(document);
        onStream.setBbox(rect);
        onStream.setContent(new ByteBuffer2());
        PdfWriter2 cwriter = new PdfWriter2(onStream.getContent());
        writeBorderRect(cwriter, rect);
        writeContent(cwriter, rect);
    }

    @Override
    protected void writeExtras(PdfXrefTable doc) {
        if (this.checked) {
            //Marks the value as 'On', if the current widget is checked.
            doc.writeKeyValue(DV_KEY, this.checked ? "/On" : "/Off");
        }
        doc.writeToken(AP_KEY);
        doc.beginDict();
        // /N parameter
        doc.writeToken(N_KEY);
        doc.beginDict();
        doc.writeToken("/Off");
        doc.writeToken(offStream.getReference());
        doc.writeToken("/On");
        doc.writeToken(onStream.getReference());
        doc.endDict();
        doc.endDict();
        //Sets the /AS attribute with the selected value.
        doc.writeKeyValue(AS_KEY, this.checked ? "/On" : "/Off");
    }

    @Override
    protected void writeActions(PdfXrefTable doc) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        onStream.write(doc);
        offStream.write(doc);
    }

    @Override
    protected int getFieldType() {
        return 0;
    }
}
