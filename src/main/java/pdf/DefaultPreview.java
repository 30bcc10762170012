package pdf;

/**
 * The preview frame written before the document's font, and the payload of each page's template
 * record. The maker's own data for them (a compiled viewer and the page template's code) is not
 * here: the preview is a plain placeholder, an empty frame, and the payload names the template
 * "TemplatePages", which PageWriter retargets to each page's own name.
 */
final class DefaultPreview {
    private static final String TEMPLATE_NAME = "TemplatePages";

    private DefaultPreview() {
    }

    /**
     * The preview's records, whole: one ShowFrame record (tag 1, no content), so the preview is a
     * frame of its own, as the header's frame count has it.
     */
    public static byte[] create() {
        return new byte[] { 1 << 6, 0 };
    }

    /**
     * A fresh copy on every call: the name as UTF-8 and a terminating zero.
     */
    public static byte[] getBytes() {
        byte[] name = Encoding.getUtf8().getBytes(TEMPLATE_NAME);
        byte[] bytes = new byte[name.length + 1];
        System.arraycopy(name, 0, bytes, 0, name.length);
        return bytes;
    }
}
