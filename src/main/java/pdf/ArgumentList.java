package pdf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Named settings of a writer.
 */
public class ArgumentList {
    private final HashMap values = new HashMap();

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    /**
     * Every setting that was named must have a value.
     */
    public void validate() {
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() == null) {
                throw new IllegalStateException("Setting '" + entry.getKey() + "' has no value.");
            }
        }
    }
}
