/*
 * Holds revision properties, an author and a date. The constructor rejects a null properties
 * object or a null author, while the date may be null.
 */
package app.rtf;

import pdf.DateTime;

class TrackedRevision implements Cloneable2, Cloneable {
    private ContentContext revisionProps;
    private String author;
    private DateTime dateInfo;

    TrackedRevision(ContentContext revisionProps, String author, DateTime dateInfo) {
        if (revisionProps == null) {
            throw new IllegalArgumentException("revPr");
        }

        if (author == null) {
            throw new IllegalArgumentException("author");
        }

        this.revisionProps = revisionProps;
        this.author = author;
        this.dateInfo = dateInfo;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    /**
     * Returns a copy made by Object.clone that holds its own cloneAttrs copy of the properties.
     * The author and date stay shared with this instance.
     */
    @Override
    public Cloneable2 next() {
        TrackedRevision x = (TrackedRevision) cloneSelf();
        x.revisionProps = (ContentContext) this.revisionProps.cloneAttrs();
        return x;
    }

    DateTime getDateInfo() { return this.dateInfo; }

    ContentContext getRevisionProps() {
        return this.revisionProps;
    }

    String getAuthor() {
        return this.author;
    }

    /**
     * A CloneNotSupportedException from Object.clone is rethrown wrapped in IllegalStateException.
     */
    protected Object cloneSelf() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
