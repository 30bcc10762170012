/*
 * Supplies text resolution, the document, a format template and a raw field-name map.
 */
package app.rtf;

import java.util.Map;

interface ConverterContext {
    String resolveText(StringMapper tc, FieldReference consumedLengths);

    Document2 getDocument();

    String getFormatTemplate();

    Map getFieldNames();
}
