package pdf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A DrawingML color: a base value that the subclass resolves, followed by the color transforms
 * (alpha, lumMod, shade, ...) in the order they appear in the markup.
 */
abstract class BaseColor implements DrawableFactory {
    private ArrayList transforms;

    /**
     * The base value before any transform is applied.
     */
    protected abstract ArgbColor resolveColor(Navigator navigator);

    @Override
    public ArgbColor createDrawable(Navigator navigator, Filter filter) {
        return applyTransforms(resolveColor(navigator));
    }

    /**
     * Runs the transforms one after another, each on the result of the one before.
     */
    protected ArgbColor applyTransforms(ArgbColor color) {
        Iterator i = getTransforms().iterator();
        while (i.hasNext()) {
            color = ((Filter) i.next()).transform(color);
        }
        return color;
    }

    /**
     * Gives the target copies of this color's transforms.
     */
    protected void copyTo(BaseColor target) {
        ArrayList list = new ArrayList();
        Iterator i = getTransforms().iterator();
        while (i.hasNext()) {
            ListUtils.append(list, ((Filter) i.next()).getInner());
        }
        target.setTransforms(list);
    }

    /**
     * Takes over the transforms of another color; the base value stays this color's own.
     */
    public void assign(DrawableFactory value) {
        if (value instanceof BaseColor) {
            ((BaseColor) value).copyTo(this);
        }
    }

    /**
     * A color refers to no resource of its own.
     */
    public void collectResources(DrawableFactory factory) {
    }

    public void setTransforms(ArrayList transforms) {
        this.transforms = transforms;
    }

    public ArrayList getTransforms() {
        if (transforms == null) {
            transforms = new ArrayList();
        }
        return transforms;
    }
}
