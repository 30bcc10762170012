package pdf;

/**
 * Names of the XML reader's event codes, for messages.
 */
final class EventNames {
    private static final String[] NAMES = { null, "START_ELEMENT", "END_ELEMENT",
        "PROCESSING_INSTRUCTION", "CHARACTERS", "COMMENT", "SPACE", "START_DOCUMENT",
        "END_DOCUMENT", "ENTITY_REFERENCE", "ATTRIBUTE", "DTD", "CDATA", "NAMESPACE",
        "NOTATION_DECLARATION", "ENTITY_DECLARATION" };

    private EventNames() {
    }

    /**
     * For example 1 gives "START_ELEMENT"; an unknown code gives "UNKNOWN_EVENT_TYPE, " and the
     * code.
     */
    static String nameOf(int eventType) {
        if (eventType > 0 && eventType < NAMES.length) {
            return NAMES[eventType];
        }
        return "UNKNOWN_EVENT_TYPE, " + eventType;
    }
}
