/*
 * Keeps Field objects in a raw ArrayList and overrides get so that each element comes back cast
 * through ColorModels.cast.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;

class FieldList extends ArrayList
{
    Field findContaining(Attribute2 node)
    {
        // Returns the first field in list order whose containsNode accepts the node. It returns
        // null when none does, including when the list is empty.
        for (int index = 0; index < size(); ++index) {
            Field field = getField(index);

            if (field.containsNode(node)) {
                return field;
            }
        }

        return null;
    }

    public Field getField(int index)
    {
        return ColorModels.cast(super.get(index), Field.class);
    }

    @Override
    public Object get(int index)
    {
        return getField(index);
    }
}
