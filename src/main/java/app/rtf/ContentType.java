/*
 * Holds a content type string checked by StringUtil.requireNonEmpty at construction; the string
 * itself is not kept.
 */
package app.rtf;

import pdf.StringUtil;

public class ContentType {
    ContentType(String str) {
        validateContentType(str);
    }

    void validateContentType(String str) {
        StringUtil.requireNonEmpty(str, "contentType");
    }
}
