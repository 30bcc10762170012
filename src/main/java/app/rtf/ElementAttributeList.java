/*
 * Resolves the deferred base, next and link references of styles. Each recorded entry's non-null
 * keys are looked up through the visitor and written to the owning style. Unresolved base and link
 * keys fall back to 4095, and an unresolved next key falls back to the style's own unique id.
 */
package app.rtf;

import java.util.ArrayList;

class ElementAttributeList extends ArrayList {
    void applyTo(IntPairVisitor visitor) {
        for (PropertyState state : (Iterable<PropertyState>) this) {
            Style owner = state.source;
            Object first = state.firstValue;
            Object second = state.secondValue;
            Object third = state.thirdValue;
            if (first != null) {
                owner.setBaseIndex(visitor.visit(first, 4095));
            }

            if (second != null) {
                owner.setNextIndex(visitor.visit(second, owner.getUniqueId()));
            }

            if (third != null) {
                owner.setLinkIndex(visitor.visit(third, 4095));
            }
        }
    }
}
