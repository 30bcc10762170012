package app.rtf;

/**
 * The document's write protection: the read-only recommendation, the owner holding the write
 * reservation, and the password that lifts it. DOCX writes it as w:writeProtection, RTF as
 * \readonlyrecommended and \*\writereservhash, and DOC through the file information block.
 */
class WriteProtection implements Cloneable {
    private boolean recommended;
    private String owner = "";
    private int passwordHash;
    private KeyDerivation hashSettings = new KeyDerivation();

    /**
     * True when the document should be opened read-only unless the user chooses otherwise.
     */
    boolean isRecommended() {
        return recommended;
    }

    void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    /**
     * The same flag as isRecommended, under the name the DOC and RTF writers use.
     */
    boolean isReadOnlyRecommended() {
        return recommended;
    }

    /**
     * The name of the user who reserved write access, empty when nobody did.
     */
    String getOwner() {
        return owner;
    }

    void setOwner(String owner) {
        this.owner = owner == null ? "" : owner;
    }

    /**
     * The legacy 32-bit password hash, 0 when there is none.
     */
    int getPasswordHash() {
        return passwordHash;
    }

    void setPasswordHash(int passwordHash) {
        this.passwordHash = passwordHash;
    }

    /**
     * True when a salted hash is present or can be derived from the legacy hash.
     */
    boolean hasPassword() {
        return !hashSettings.isKeyMissing() || passwordHash != 0;
    }

    /**
     * The salted hash read from, or written to, the hash attributes.
     */
    KeyDerivation getHashSettings() {
        return hashSettings;
    }

    /**
     * The salted hash the RTF writer stores as \*\writereservhash; the same object as
     * getHashSettings.
     */
    KeyDerivation getWriteReservationHash() {
        return hashSettings;
    }

    /**
     * Before writing: with only the legacy hash set, a salted hash is derived from it, so the
     * same password still lifts the reservation. An existing salted hash is kept.
     */
    void prepareHash() {
        if (hashSettings.isKeyMissing() && passwordHash != 0) {
            hashSettings.initFromIndex(passwordHash);
        }
    }

    WriteProtection copy() {
        try {
            WriteProtection result = (WriteProtection) clone();
            result.hashSettings = hashSettings.copy();
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
