package pdf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The entries of a compact-font dictionary: each operator maps to the list of operands before it.
 * A one-byte operator is its own key; a two-byte one (12 x) is keyed 1200 + x, e.g. 12 30 gives
 * 1230.
 */
class FormatCatalog
{
    private HashMap table = new HashMap();

    FormatCatalog(byte[] data)
    {
        ArrayList operands = new ArrayList();
        int i = 0;
        while (i < data.length)
        {
            int b0 = data[i++] & 0xFF;
            if (b0 <= 21)
            {
                int key = b0;
                if (b0 == 12 && i < data.length)
                    key = 1200 + (data[i++] & 0xFF);
                table.put(key, operands);
                operands = new ArrayList();
            }
            else if (b0 == 28)
            {
                operands.add((int) (short) (((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF)));
                i += 2;
            }
            else if (b0 == 29)
            {
                operands.add(((data[i] & 0xFF) << 24) | ((data[i + 1] & 0xFF) << 16)
                        | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF));
                i += 4;
            }
            else if (b0 == 30)
            {
                i = readReal(data, i, operands);
            }
            else if (b0 >= 32 && b0 <= 246)
            {
                operands.add(b0 - 139);
            }
            else if (b0 >= 247 && b0 <= 250)
            {
                operands.add((b0 - 247) * 256 + (data[i++] & 0xFF) + 108);
            }
            else if (b0 >= 251 && b0 <= 254)
            {
                operands.add(-(b0 - 251) * 256 - (data[i++] & 0xFF) - 108);
            }
        }
    }

    /**
     * A real is packed in nibbles (0-9 digits, a point, E, E-, minus) and ends at nibble 15.
     */
    private static int readReal(byte[] data, int i, ArrayList operands)
    {
        StringBuilder text = new StringBuilder();
        boolean end = false;
        while (!end && i < data.length)
        {
            int b = data[i++] & 0xFF;
            for (int shift = 4; shift >= 0 && !end; shift -= 4)
            {
                int nibble = (b >> shift) & 0xF;
                if (nibble <= 9)
                    text.append((char) ('0' + nibble));
                else if (nibble == 0xA)
                    text.append('.');
                else if (nibble == 0xB)
                    text.append('E');
                else if (nibble == 0xC)
                    text.append("E-");
                else if (nibble == 0xE)
                    text.append('-');
                else if (nibble == 0xF)
                    end = true;
            }
        }
        operands.add(text.length() == 0 ? 0.0 : Double.parseDouble(text.toString()));
        return i;
    }

    HashMap getTable()
    {
        return table;
    }
}
