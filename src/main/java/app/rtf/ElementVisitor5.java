/*
 * Callback interface with one visit method that takes export options.
 */
package app.rtf;

public interface ElementVisitor5 {
    void visit(ExportOptions exportOptions);
}
