package app.rtf;

import java.util.HashMap;

/**
 * Carries a source and a target document, an int mode and five HashMaps that the getters hand out
 * by reference, so all callers that hold one context share each map's entries.
 */
class TranslationContext {
    private DocumentBase source;
    private DocumentBase target;
    private int mode;
    /**
     * Raw HashMaps: their keys and values are whatever callers put in.
     */
    private HashMap paragraphIds = new HashMap();
    private HashMap characterIds = new HashMap();
    private HashMap listIds = new HashMap();
    private HashMap tableIds = new HashMap();
    private HashMap bookmarkIds = new HashMap();

    TranslationContext(DocumentBase source, DocumentBase target, int mode) {
        this.source = source;
        this.target = target;
        this.mode = mode;
    }

    /**
     * The style and list getters read the bullet styles and list levels of the target or the
     * source document.
     */
    StyleCollection getTargetStyles() {
        return this.target.getBulletStyles();
    }

    StyleCollection getSourceStyles() {
        return this.source.getBulletStyles();
    }

    ListLevelList getSourceLists() {
        return this.source.getListLevels();
    }

    ListLevelList getTargetLists() {
        return this.target.getListLevels();
    }

    DocumentBase getSource() {
        return this.source;
    }

    DocumentBase getTarget() {
        return this.target;
    }

    int getMode() {
        return this.mode;
    }

    HashMap getListIds() {
        return this.listIds;
    }

    HashMap getTableIds() {
        return this.tableIds;
    }

    HashMap getParagraphIds() {
        return this.paragraphIds;
    }

    HashMap getBookmarkIds() {
        return this.bookmarkIds;
    }

    HashMap getCharacterIds() {
        return this.characterIds;
    }
}
