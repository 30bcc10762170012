/*
 * A raw list whose index reads return each element passed through ColorModels.tryCast to
 * ByteArrayKey, including reads through get.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;

class ByteArrayKeyList extends ArrayList {
    public ByteArrayKey elementAt(int index) {
        return ColorModels.tryCast(super.get(index), ByteArrayKey.class);
    }

    @Override
    public Object get(int index) {
        return elementAt(index);
    }
}
