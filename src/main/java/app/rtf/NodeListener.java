/*
 * Callbacks that receive a LayoutInfo at begin, end, entry and exit.
 */
package app.rtf;

public interface NodeListener {
    void onBegin(LayoutInfo item);

    void onEnd(LayoutInfo item);

    void onEntry(LayoutInfo item);

    void onExit(LayoutInfo item);
}
