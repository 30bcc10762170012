package app.rtf;

import java.util.HashMap;

class ItemRegistry {

    private HashMap entriesById = new HashMap();

    // Get the number of the entries.
    int size() {
        return this.entriesById.size();
    }

    // Add an entry to the repository.
    TextSpan register(TextSpan entry) {
        // Keyed by getLowerText. An entry with the same key replaces the earlier one, and find
        // must be given the id in that same form.
        this.entriesById.put(entry.getLowerText(), entry);
        return entry;
    }

    // Find the entry by id.
    TextSpan find(String id) {
        return (TextSpan) this.entriesById.get(id);
    }
}
