/*
 * Reads and writes length-prefixed strings whose 16-bit header holds the character count in its
 * low 15 bits; writeString always emits two-byte characters.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.StringUtil;

class StringCodec
{
    static int byteSizeOf(String text)
    {
        if (StringUtil.hasText(text))
        {
            // Header plus two bytes per character: "abc" takes 8 bytes, an empty string 2.
            return (text.length() * 2) + 2;
        }
        else
        {
            return 2;
        }
    }

    static String readString(BinaryReader reader)
    {
        int raw = reader.readShort() & 65535;
        int length = raw & 32767;
        boolean wideChars;

        // The high bit marks single-byte characters.
        if ((raw & 32768) == 0)
        {
            wideChars = true;
        }
        else
        {
            wideChars = false;
        }

        if (length > 0)
        {
            // The count is in characters, so wide text reads twice as many bytes: a header of 3
            // reads 6 bytes.
            byte[] bytes = reader.readBytes(wideChars ? length * 2 : length);

            return XmlException.codec(wideChars).getString(bytes);
        }
        else
        {
            return "";
        }
    }

    static void writeString(BinaryWriter writer, String text)
    {
        if (StringUtil.hasText(text))
        {
            writer.writeShortFromInt(text.length());
            writer.writeBytes(XmlException.codec(true).getBytes(text));
        }
        else
        {
            writer.writeShortFromInt(0);
        }
    }
}
