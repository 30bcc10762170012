package pdf;

/**
 * The default preview record's payload. It names the template "TemplatePages", which PageWriter
 * retargets to each page's own name.
 */
final class DefaultPreview {
    private static final String TEMPLATE_NAME = "TemplatePages";

    private DefaultPreview() {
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
