package app.rtf;

import java.util.HashMap;

/**
 * The built-in command ids a key map customization names. A customization names its command
 * either by id (fciIndex, hex) or by name (fciName); a name that is registered here gives its id,
 * and any other name is taken as the hex id it spells.
 */
final class CommandIds {
    private static final HashMap<String, Integer> idsByName = new HashMap<String, Integer>();
    private static final HashMap<Integer, String> namesById = new HashMap<Integer, String>();

    private CommandIds() {
    }

    static synchronized void register(String name, int id) {
        idsByName.put(name, Integer.valueOf(id));
        namesById.put(Integer.valueOf(id), name);
    }

    static synchronized int fromName(String name) {
        Integer id = idsByName.get(name);
        return id != null ? id.intValue() : FormatUtils.parseHex(name);
    }

    static synchronized String toName(int id) {
        String name = namesById.get(Integer.valueOf(id));
        return name != null ? name : FormatUtils.formatHex(id);
    }
}
