package pdf;

import java.util.HashMap;

/**
 * Contains library of XPath functions.
 */
public class FunctionRegistry implements NamespaceResolver2 {

    private HashMap functions = new HashMap();

    @Override
    public Function resolve(String o, String q,
            String name) throws RangeException {
        // The key uses only the namespace and the local name; the prefix q plays no part in the
        // lookup.
        FunctionKey e = new FunctionKey(o, name);
        if (!functions.containsKey(e)) {
            throw new RangeException(
                    "No Such Function " + e.getQualifiedName());
        }
        return (Function) functions.get(e);
    }

    /**
     * Registers a user-defined function.
     *
     * @param ns Function namespace
     * @param name Function name
     * @param function Function implementation
     */
    public void register(String ns, String name,
            Function function) {
        FunctionKey key = new FunctionKey(ns, name);
        // Registering an equal namespace and name replaces the earlier function.
        functions.put(key, function);
    }
}
