package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A page: the root of a drawing of the given size. The visitor gets visitPage, then the children,
 * then endPage.
 */
public class GroupItem extends ContainerNode {

    private final float width;
    private final float height;

    public GroupItem(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, width, height);
    }

    @Override
    public void execute(PdfVisitor visitor) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visitPage(this);
        super.execute(visitor);
        visitor.endPage(this);
    }
}
