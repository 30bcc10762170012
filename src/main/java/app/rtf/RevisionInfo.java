/*
 * Plain field bundle with no behavior; callers read and write the fields directly.
 */
package app.rtf;

class RevisionInfo {
    int index;
    int offset;
    ItemList6 location;
    String label;
    boolean enabled;
    boolean hidden;
    String title;
    TrackedRevision revision;
}
