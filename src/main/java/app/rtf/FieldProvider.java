package app.rtf;

/**
 * A caller's hook on the HTML-family save options (SaveOptions.getLayoutOptions): the exporters
 * hold it for the caller; the options carry it unchanged.
 */
public interface FieldProvider {
}
