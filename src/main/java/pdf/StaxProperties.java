/*
 * Holds a static table from StAX property names to small integer ids, filled once when the class
 * initializes. Two names share id 1.
 */
package pdf;

import java.util.HashMap;

// Defines StAX property constants.
abstract class StaxProperties {

    // Maps StAX property names to property ids.
    static final HashMap PROPERTY_ALIASES = new HashMap(16);

    /**
     * The class is abstract, and every member shown here is static.
     */
    protected StaxProperties() {
    }

    static {
        PROPERTY_ALIASES.put("org.codehaus.stax2.implName", ArrayUtils.boxInt(1));
        PROPERTY_ALIASES.put("org.codehaus.stax2.implVersion", ArrayUtils.boxInt(2));
        PROPERTY_ALIASES.put("org.codehaus.stax2.supportsXml11", ArrayUtils.boxInt(3));
        PROPERTY_ALIASES.put("org.codehaus.stax2.supportXmlId", ArrayUtils.boxInt(4));
        PROPERTY_ALIASES.put("http://java.sun.com/xml/stream/properties/implementation-name", ArrayUtils.boxInt(1));
    }
}
