/*
 * Indexes the fields emitted during tree building in a map keyed by each field's start; a repeated
 * start replaces the earlier field.
 */
package app.rtf;

import java.util.HashMap;

class ElementIndex extends TreeBuilder {
    private HashMap byKey;

    ElementIndex() {
        HashMap hashMap = new HashMap();
        this.byKey = hashMap;
    }

    @Override
    protected void emit(Field field) {
        this.byKey.put(field.getStart(), field);
    }

    HashMap getByKey() {
        return this.byKey;
    }
}
