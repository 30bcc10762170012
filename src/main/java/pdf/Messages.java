package pdf;

/**
 * Messages of the errors that the XML reading classes raise.
 */
final class Messages {
    static final String CONTENT_ALREADY_SET = "Content already set; it may be set only once";

    private Messages() {
    }
}
