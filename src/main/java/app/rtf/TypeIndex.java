/*
 * Maps colors to indexes by list position, with a HashMap for lookup; indexOf appends any color
 * not yet known, and typeAt gives TransparentBlack for an index outside the list.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.ArgbColor;
import pdf.ListUtils;

/**
 * Assigns each color a stable index; unknown colors are appended on lookup.
 */
class TypeIndex {

    private ArrayList types = new ArrayList();
    private HashMap indexByType = new HashMap();

    TypeIndex(boolean addTransparent) {
        // Transparent black then holds index 0.
        if (addTransparent) {
            addType(ArgbColor.TransparentBlack);
        }
    }

    int size() {
        return types.size();
    }

    int indexOf(ArgbColor key) {
        Object result = indexByType.get(key);
        if (result != null) {
            return ((Integer)result).intValue();
        }
        return addType(key);
    }

    ArgbColor typeAt(int index) {
        if (index>=0 && index<types.size()) {
            return (ArgbColor)types.get(index);
        }
        return ArgbColor.TransparentBlack;
    }

    /**
     * No duplicate check: adding a known color again appends it, and the map then points to the
     * newer index.
     */
    int addType(ArgbColor color) {
        int typeIndex = ListUtils.append(types, color);
        indexByType.put(color, typeIndex);
        return typeIndex;
    }
}
