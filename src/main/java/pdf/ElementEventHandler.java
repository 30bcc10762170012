/*
 * Callback that receives an element's namespace, local name, element object and source info.
 */
package pdf;

public interface ElementEventHandler {
    void onEvent(String namespace, String localName, Object element, SourceInfo info);
}
