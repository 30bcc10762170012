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

    /**
     * The filter, when given, adjusts the finished color (a path's darken or lighten fill).
     */
    @Override
    public ArgbColor createDrawable(Navigator navigator, Filter filter) {
        ArgbColor color = applyTransforms(resolveColor(navigator));
        return filter == null ? color : filter.transform(color);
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
     * A color of its own ignores the value a placeholder color would stand for.
     */
    @Override
    public void assign(DrawableFactory value) {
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
