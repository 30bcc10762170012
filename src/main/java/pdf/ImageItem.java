package pdf;

/**
 * A bookmark at a point of the page: its name and its outline level.
 */
public class ImageItem extends Node2 {

    private FloatPoint position;
    private String name;
    private int level;

    public ImageItem(FloatPoint position, String name, int level) {
        this.position = position;
        this.name = name;
        this.level = level;
    }

    public FloatPoint getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void execute(PdfVisitor visitor) {
        visitor.visitMarker(this);
    }
}
