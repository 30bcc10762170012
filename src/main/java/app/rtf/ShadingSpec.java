/*
 * Stores a shading as style flags plus primary and secondary colours, held directly or inherited
 * from item sourceIndex of an ItemSource. While the source is set, the getters for these three
 * values read through to it. The setters first copy the source's values in and drop the link, so a
 * change never reaches the shared item. Equality, hashing and merging compare only those three
 * values. The title, subtitle, summary, comment, remark and alias strings take no part and leave
 * inheritance in place.
 */
package app.rtf;

import java.awt.Color;

public class ShadingSpec implements Mergeable2, AttributeComparable, Cloneable {
    public void setStyleFlags(int styleFlags) {
        materialize();
        this.styleFlags = styleFlags;
    }

    void setSecondaryColor(pdf.ArgbColor color) {
        materialize();
        this.secondaryColor = color;
    }

    public void setColor(Color color) {
        setSecondaryColor(pdf.ArgbColor.fromAwtColor(color));
    }

    void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isInheritedAttribute() {
        return isInherited();
    }

    boolean sameAs(ShadingSpec other) {
        // Colours are compared with ArgbColor.sameColor after inheritance is resolved on both
        // sides.
        return this.getStyleFlags() == other.getStyleFlags() && pdf.ArgbColor.sameColor(this.getPrimaryColor(), other.getPrimaryColor()) && pdf.ArgbColor.sameColor(this.getSecondaryColor(), other.getSecondaryColor());
    }

    @Override
    public boolean isSameAs(AttributeComparable other) {
        return sameAs((ShadingSpec)other);
    }

    @Override
    public boolean canMerge(Mergeable2 other) {
        // Like LineStyle, anything that is not a ShadingSpec throws ClassCastException.
        return sameAs((ShadingSpec)other);
    }

    @Override
    public Mergeable2 cloneAttribute() {
        // Only a spec with its own values can be cloned, and an inherited one throws. The clone is
        // shallow, so the colour objects are shared.
        if (isInherited()) {
            throw new IllegalStateException("Cannot clone an inherited attribute.");
        } else {
            return (ShadingSpec)copyObject();
        }
    }

    void setPrimaryColor(pdf.ArgbColor color) {
        materialize();
        this.primaryColor = color;
    }

    void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    pdf.ArgbColor getSecondaryColor() {
        return isInherited() ? resolveInherited().getSecondaryColor() : secondaryColor;
    }

    void setAlias(String alias) {
        this.alias = alias;
    }

    pdf.ArgbColor getPrimaryColor() {
        return isInherited() ? resolveInherited().getPrimaryColor() : primaryColor;
    }

    void setSummary(String summary) {
        this.summary = summary;
    }

    String getSummary() {
        return summary;
    }

    void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * A fresh spec owns its values: flags 0 and both colours transparent black.
     */
    ShadingSpec() {
        reset();
    }

    /**
     * Inherited spec: its own shading fields stay at their defaults until materialize copies from
     * the source.
     */
    ShadingSpec(ItemSource source, int sourceIndex) {
        this.source = source;
        this.sourceIndex = sourceIndex;
    }

    /**
     * Reads through the getters of other, so copying from an inherited spec takes its resolved
     * values. Source and index are copied too; materialize clears the source afterwards.
     */
    private void copyFrom(ShadingSpec other) {
        if (other == null) {
            throw new IllegalArgumentException("src");
        } else {
            this.source = other.source;
            this.sourceIndex = other.sourceIndex;
            this.styleFlags = other.getStyleFlags();
            this.primaryColor = other.getPrimaryColor();
            this.secondaryColor = other.getSecondaryColor();
        }
    }

    private ShadingSpec resolveInherited() {
        // Each read goes back to the source, so later changes to that item show through.
        return (ShadingSpec)source.getItem(sourceIndex);
    }

    private void materialize() {
        if (isInherited()) {
            copyFrom(resolveInherited());
            // Without clearing the source, the getters would keep reading the shared item and hide
            // the setter's new value.
            source = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (((Object) null == other)) {
            return false;
        }
        if (((Object) this == other)) {
            return true;
        }
        // The class must match exactly, so a subclass instance never equals a ShadingSpec.
        return other.getClass() != ShadingSpec.class ? false : sameAs((ShadingSpec)other);
    }

    void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int hashCode() {
        // Mixes the same three values that equals compares, multiplying by 397 at each step; a
        // null colour contributes 0.
        int hash = getStyleFlags() * 397;
        pdf.ArgbColor primary = this.getPrimaryColor();
        hash = (hash ^ (primary != null ? primary.hashCode() : 0)) * 397;
        pdf.ArgbColor secondary = this.getSecondaryColor();
        return hash ^ (secondary != null ? secondary.hashCode() : 0);
    }

    String getComment() {
        return comment;
    }

    String getRemark() {
        return remark;
    }

    public void reset() {
        // Reset also cuts any inheritance link.
        this.source = null;
        this.styleFlags = 0;
        this.secondaryColor = this.primaryColor = pdf.ArgbColor.TransparentBlack;
    }

    public int getStyleFlags() {
        return isInherited() ? resolveInherited().getStyleFlags() : styleFlags;
    }

    boolean isInherited() {
        return source != null;
    }

    boolean hasShading() {
        // Flags 0 and 65535 alone do not count as shading; then only a non-transparent secondary
        // colour does, and the primary colour is ignored. Flags 65535 with a transparent secondary
        // gives false, while flags 5 gives true.
        return this.getStyleFlags() != 0 && this.getStyleFlags() != 65535 || !this.getSecondaryColor().isTransparent();
    }

    protected Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    String getTitle() {
        return title;
    }

    String getSubtitle() {
        return subtitle;
    }

    String getAlias() {
        return alias;
    }

    private ItemSource source;
    private int sourceIndex;
    private pdf.ArgbColor primaryColor;
    private pdf.ArgbColor secondaryColor;
    private int styleFlags;
    private String title;
    private String subtitle;
    private String summary;
    private String comment;
    private String remark;
    private String alias;
}
