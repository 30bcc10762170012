package app.rtf;

import pdf.AttributeMap;

/**
 * The run attributes of one node or one style, by attribute key.
 */
class RunAttributes extends AttributeMap {

    RunAttributes() {
    }
}
