package pdf;

/**
 * Encryption options of the PDF output: the passwords, the permission bits and the revision of
 * the standard security handler (2 for 40-bit keys, 3 for 128-bit keys).
 */
public class Encryption {
    private String userPassword = "";
    private String ownerPassword = "";
    private int permissions;
    private int revision = 3;

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * Only revisions 2 and 3 can be written; the passwords may be empty but not null.
     */
    public void validate() {
        if (revision != 2 && revision != 3) {
            throw new IllegalArgumentException("Unsupported encryption revision " + revision + ".");
        }
        if (userPassword == null || ownerPassword == null) {
            throw new IllegalArgumentException("Passwords cannot be null.");
        }
    }
}
