/*
 * Holds a bounds rectangle and a name. A name that UriPathUtil reports as fragment-only makes the
 * spec vertical and is stored without its first character; any other name is kept as given.
 */
package pdf;

public class FontSpec {

    private Rectangle2 bounds = Rectangle2.EMPTY;
    private boolean vertical;
    private String name;

    public FontSpec(Rectangle2 bounds1, String name1) {
        this.bounds = bounds1;
        if (UriPathUtil.isFragmentOnly(name1)) {
            vertical = true;
            name = name1.substring(1);
        } else {
            vertical = false;
            name = name1;
        }
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public String getName() {
        return name;
    }

    public boolean isVertical() {
        return vertical;
    }

}
