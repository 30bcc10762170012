/*
 * Resolves list-level numbering for one level of a list style in a document. The style record is
 * looked up lazily from the document's list levels by style index and cached. Start values and
 * level formats come from a matching entry in the override list when one exists, otherwise from
 * the style's base definition with the level clamped. cloneWith makes a copy with its own override
 * list, bound to another document and level.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ListUtils;

public class StyleContext implements Cloneable {
    private DocumentBase document;
    private int level;
    private int styleIndex;
    private LevelList overrides = new LevelList();
    /**
     * Cleared by setStyleIndex and cloneWith, so it is never used with a different index or
     * document.
     */
    private StyleRecord styleCache;

    StyleContext(DocumentBase document, int level) {
        this.document = document;
        this.level = level;
    }

    /**
     * Matches only overrides of the start value. findStyleOverride matches only those of the format,
     * so one level can have both kinds.
     */
    private ListLevelOverride findLevelOverride(int level) {
        Iterator iterator = this.getOverrides().iterator();
        while (iterator.hasNext()) {
            ListLevelOverride state = (ListLevelOverride)iterator.next();
            if (state.getSection().getLevelNumber() == level && state.startOverridden) return state;
        }
        return null;
    }

    private ListLevelOverride findStyleOverride(int level) {
        Iterator iterator = this.getOverrides().iterator();
        while (iterator.hasNext()) {
            ListLevelOverride state = (ListLevelOverride)iterator.next();
            if (state.getSection().getLevelNumber() == level && state.formatOverridden) return state;
        }
        return null;
    }

    /**
     * The copy gets its own override list holding copyState of each entry, so adding or removing
     * overrides on one context leaves the other's list unchanged. The cache is cleared because it
     * was looked up in the old document.
     */
    StyleContext cloneWith(DocumentBase document, int level) {
        StyleContext copy = (StyleContext)this.copy();
        copy.document = document;
        copy.level = level;
        copy.styleCache = null;
        copy.overrides = new LevelList();
        Iterator iterator = this.overrides.iterator();
        while (iterator.hasNext()) {
            ListLevelOverride state = ((ListLevelOverride)iterator.next()).copyState();
            ListUtils.append(copy.overrides, state);
        }
        return copy;
    }

    LevelList getOverrides() {
        return this.overrides;
    }

    void setLevel(int level) {
        this.level = level;
    }

    StyleRecord getStyle() {
        if (this.styleCache == null) {
            this.styleCache = this.document.getListLevels().getOrCreateList(styleIndex);
        }
        return this.styleCache;
    }

    void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
        this.styleCache = null;
    }

    int getStyleIndex() {
        return this.styleIndex;
    }

    boolean hasOverride(int level) {
        ListLevelOverride state = this.findLevelOverride(level);
        return state != null;
    }

    /**
     * A start override for the level wins. An override starting at 5 on level 2 gives 5, while
     * level 3 without one uses the definition's start value.
     */
    int getEffectiveValue(int level) {
        ListLevelOverride state = this.findLevelOverride(level);
        return state != null ? state.getStartAt() : this.getStyleDefinition().getClamped(level).getStartValue();
    }

    public DocumentBase getDocument() {
        return this.document;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * A format override supplies its own level; without one, the clamped level from the base
     * definition is used.
     */
    ListLevel getEffectiveProperty(int level) {
        ListLevelOverride state = this.findStyleOverride(level);
        return state != null ? state.getSection() : this.getStyleDefinition().getClamped(level);
    }

    public ListLevels getStyleDefinition() {
        StyleRecord record = this.getStyle().resolveBase();
        return record.getProperties();
    }

    /**
     * Returns null when the record's style index is 12; otherwise returns the style the record
     * looks up.
     */
    public Style getNumberingStyle() {
        return this.getStyle().getStyleIndex() == 12 ? null : this.getStyle().lookupStyle();
    }

    public boolean isBidi() {
        return this.getStyle().isStyleRoot();
    }

    public boolean isLocked() {
        return this.getStyle().isAlias();
    }

    /**
     * Cannot throw in practice because the class implements Cloneable; the checked exception is
     * wrapped in an unchecked one so callers need not handle it.
     */
    protected Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
