package pdf;

/**
 * A widget which representing a single field. This is used in PDF forms.
 */
public class FieldWidget extends StyledElement {
    /**
     * Flag which indicates whether the checkbox value is checked. This is only
     * related to checkbox form fields.
     */
    private boolean checked;
    /**
     * The size for both width and height of the form field.
     */
    private float size;

    public FieldWidget(FloatPoint pt, String dataStr, float size) {
        super(pt, dataStr);
        this.size = size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void execute(PdfVisitor visitor) {
        visitor.visitPattern(this);
    }
    
    /**
     * Sets the value of the form field.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Rectangle2 createPaint() {
        return new Rectangle2(this.getColor(), new Dimension(this.getSize(), this.getSize()));
    }

    public float getSize() {
        return this.size;
    }
    
    /**
     * Checks whether the current widget is currently checked or not.
     * This method is used only for checkbox form fields.
     */
    public boolean isChecked() {
        return this.checked;
    }
}
