/*
 * Holds one anchor string on top of the inherited section state.
 */
package app.rtf;

class Anchored extends SectionState {
    private String anchor;

    void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    String getAnchor() {
        return this.anchor;
    }
}
