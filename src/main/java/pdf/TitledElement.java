/*
 * Color whose value is its title looked up as a color name, with an empty or unset title resolving
 * to transparent black. Name and title read as empty strings when unset, and copy carries both
 * plus the base-class state through copyTo.
 */
package pdf;

class TitledElement extends BaseColor {
    @Override
    protected ArgbColor resolveColor(Navigator navigator) {
        if (getTitle().length() == 0)
            return ArgbColor.TransparentBlack;
        else
            return ColorFill.fromName(getTitle());
    }

    @Override
    public DrawableFactory copy() {
        TitledElement titledelement = new TitledElement();
        titledelement.setName(getName());
        titledelement.setTitle(getTitle());
        copyTo(titledelement);
        return titledelement;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setName(String s) {
        name = s;
    }

    public String getTitle() {
        if (title == null)
            title = "";
        return title;
    }

    public String getName() {
        if (name == null)
            name = "";
        return name;
    }

    private String title;

    private String name;
}
