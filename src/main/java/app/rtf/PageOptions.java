package app.rtf;

/**
 * A caller's per-page hook on the HTML-family save options (SaveOptions.getPageOptions): the
 * options carry it unchanged for the exporters.
 */
public interface PageOptions {
}
