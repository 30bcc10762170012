/*
 * Pairs a start element with its end object and a position; isOpen holds while a start is set and
 * no end has been recorded.
 */
package app.rtf;

class PendingRef {
    StartElement start;
    NamedObject end;
    int position;

    PendingRef(StartElement start, NamedObject end, int position) {
        this.start = start;
        this.end = end;
        this.position = position;
    }

    boolean isOpen() {
        return this.start != null && this.end == null;
    }
}
