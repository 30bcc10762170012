package pdf;

/**
 * Marker interface for extension handlers.
 */
public interface ExtensionHandler extends Handler {
}
