package app.rtf;

import java.util.ArrayList;

class ContainerList extends ArrayList {
    /**
     * Returns the first match in list order. Every element must be a ContextHolder, or the cast
     * throws.
     */
    PaperSize findByName(String name) {
        // Check the context of every entry.
        for (int i = 0; i < size(); i++) {
            PaperSize size = ((ContextHolder) super.get(i)).getContext().findByName(name);
            if (size != null) {
                return size;
            }
        }

        // Not found.
        return null;
    }
}
