package app.rtf;

/**
 * Document protection (w:documentProtection, the RTF \protlevel group): which edits are allowed,
 * whether formatting is restricted to the unlocked styles and whether the protection is enforced,
 * with the legacy 32-bit password hash and the salted hash that the newer formats store.
 */
class StylePaneSettings implements Cloneable {
    private int editMode = -1;
    private boolean formattingRestricted;
    private boolean enforced;
    private int unprotectPassword;
    private boolean autoFormatOverride;
    private boolean writeProtected;
    private KeyDerivation hashSettings = new KeyDerivation();

    /**
     * The kind of protection: -1 none, 0 tracked changes only, 1 comments only, 2 forms only,
     * 3 read only.
     */
    int getEditMode() {
        return editMode;
    }

    void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    boolean isFormattingRestricted() {
        return formattingRestricted;
    }

    void setFormattingRestricted(boolean formattingRestricted) {
        this.formattingRestricted = formattingRestricted;
    }

    boolean isEnforced() {
        return enforced;
    }

    void setEnforced(boolean enforced) {
        this.enforced = enforced;
    }

    /**
     * The legacy password hash, 0 when there is none.
     */
    int getUnprotectPassword() {
        return unprotectPassword;
    }

    void setUnprotectPassword(int unprotectPassword) {
        this.unprotectPassword = unprotectPassword;
    }

    /**
     * The flag stored in bit 10 of the protection word of the binary document properties, next to
     * the forms-only bit.
     */
    boolean isWriteProtected() {
        return writeProtected;
    }

    void setWriteProtected(boolean writeProtected) {
        this.writeProtected = writeProtected;
    }

    boolean isAutoFormatOverride() {
        return autoFormatOverride;
    }

    void setAutoFormatOverride(boolean autoFormatOverride) {
        this.autoFormatOverride = autoFormatOverride;
    }

    /**
     * The salted hash read from, or written to, the hash attributes.
     */
    KeyDerivation getHashSettings() {
        return hashSettings;
    }

    /**
     * Before writing: a document that has only the legacy password hash gets a salted hash
     * derived from it, so the protection can be lifted with the same password.
     */
    void prepareHash() {
        if (hashSettings.isKeyMissing() && unprotectPassword != 0) {
            hashSettings.initFromIndex(unprotectPassword);
        }
    }

    StylePaneSettings copy() {
        try {
            StylePaneSettings result = (StylePaneSettings) clone();
            result.hashSettings = hashSettings.copy();
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
