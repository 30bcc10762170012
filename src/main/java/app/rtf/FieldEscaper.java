package app.rtf;

import pdf.DateTime;

/**
 * Text helpers of field codes and font slots: quoting and unquoting field arguments, the \* case
 * switches, date-time pictures, the ODF encoding of style names, and the choice of one of the four
 * font slots (ASCII, complex script, East Asian, high ANSI) for a character. It also keeps the
 * story rules the nodes hand to it: the story type of a header or footer kind, and that a story
 * or cell ends with a paragraph.
 */
final class FieldEscaper
{
    /** Font slots, as scriptOf gives them and pick takes them. */
    static final int SLOT_ASCII = 0;
    static final int SLOT_COMPLEX = 1;
    static final int SLOT_EAST_ASIAN = 2;
    static final int SLOT_HIGH_ANSI = 3;

    private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
        "August", "September", "October", "November", "December" };
    private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
        "Saturday" };

    private FieldEscaper()
    {
    }

    /**
     * A field argument in double quotes, its backslashes and quotes escaped with a backslash; null
     * gives the empty argument "".
     */
    static String escape(String value)
    {
        StringBuilder sb = new StringBuilder();
        sb.append('"');
        if (value != null)
        {
            for (int i = 0; i < value.length(); i++)
            {
                char c = value.charAt(i);
                if (c == '\\' || c == '"')
                {
                    sb.append('\\');
                }
                sb.append(c);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    static boolean isQuoted(String value)
    {
        return value != null && value.length() >= 2 && value.charAt(0) == '"'
            && value.charAt(value.length() - 1) == '"';
    }

    /**
     * The reverse of escape: the quotes around the argument are dropped and each escaped character
     * stands for itself.
     */
    static String unescape(String value)
    {
        if (value == null)
        {
            return null;
        }
        String inner = isQuoted(value) ? value.substring(1, value.length() - 1) : value;
        StringBuilder sb = new StringBuilder(inner.length());
        for (int i = 0; i < inner.length(); i++)
        {
            char c = inner.charAt(i);
            if (c == '\\' && i + 1 < inner.length())
            {
                c = inner.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * A \* case switch: 1 upper, 2 lower, 3 caps (every word starts upper case), 4 firstcap (the
     * first letter upper case). Other codes leave the text as it is.
     */
    static String applySwitch(String text, Integer format)
    {
        if (text == null || format == null)
        {
            return text;
        }
        switch (format.intValue())
        {
            case 1:
                return text.toUpperCase();
            case 2:
                return text.toLowerCase();
            case 3:
            {
                StringBuilder sb = new StringBuilder(text.length());
                boolean wordStart = true;
                for (int i = 0; i < text.length(); i++)
                {
                    char c = text.charAt(i);
                    sb.append(wordStart ? Character.toUpperCase(c) : c);
                    wordStart = Character.isWhitespace(c);
                }
                return sb.toString();
            }
            case 4:
            {
                for (int i = 0; i < text.length(); i++)
                {
                    if (Character.isLetter(text.charAt(i)))
                    {
                        return text.substring(0, i) + Character.toUpperCase(text.charAt(i)) + text.substring(i + 1);
                    }
                }
                return text;
            }
            default:
                return text;
        }
    }

    /**
     * A date in a field's date-time picture: d, dd, ddd, dddd for the day, M to MMMM for the month,
     * yy and yyyy for the year, h/hh (12-hour) and H/HH for the hour, m/mm, s/ss, am/pm and AM/PM;
     * text in single quotes is copied, and any other character stands for itself.
     */
    static String format(DateTime date, String picture)
    {
        if (picture == null || picture.length() == 0)
        {
            picture = "M/d/yyyy";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < picture.length())
        {
            char c = picture.charAt(i);
            if (c == '\'')
            {
                int end = picture.indexOf('\'', i + 1);
                if (end < 0)
                {
                    end = picture.length();
                }
                sb.append(picture, i + 1, end);
                i = end + 1;
                continue;
            }
            if (picture.regionMatches(true, i, "am/pm", 0, 5))
            {
                boolean upper = Character.isUpperCase(c);
                String mark = date.getHour() < 12 ? "am" : "pm";
                sb.append(upper ? mark.toUpperCase() : mark);
                i += 5;
                continue;
            }
            int run = 1;
            while (i + run < picture.length() && picture.charAt(i + run) == c)
            {
                run++;
            }
            switch (c)
            {
                case 'd':
                case 'D':
                    if (run >= 4)
                    {
                        sb.append(DAYS[date.getDayOfWeek()]);
                    }
                    else if (run == 3)
                    {
                        sb.append(DAYS[date.getDayOfWeek()], 0, 3);
                    }
                    else
                    {
                        appendNumber(sb, date.getDay(), run);
                    }
                    break;
                case 'M':
                    if (run >= 4)
                    {
                        sb.append(MONTHS[date.getMonth() - 1]);
                    }
                    else if (run == 3)
                    {
                        sb.append(MONTHS[date.getMonth() - 1], 0, 3);
                    }
                    else
                    {
                        appendNumber(sb, date.getMonth(), run);
                    }
                    break;
                case 'y':
                case 'Y':
                    if (run <= 2)
                    {
                        appendNumber(sb, date.getYear() % 100, 2);
                    }
                    else
                    {
                        appendNumber(sb, date.getYear(), 4);
                    }
                    break;
                case 'h':
                {
                    int hour = date.getHour() % 12;
                    appendNumber(sb, hour == 0 ? 12 : hour, run);
                    break;
                }
                case 'H':
                    appendNumber(sb, date.getHour(), run);
                    break;
                case 'm':
                    appendNumber(sb, date.getMinute(), run);
                    break;
                case 's':
                case 'S':
                    appendNumber(sb, date.getSecond(), run);
                    break;
                default:
                    for (int k = 0; k < run; k++)
                    {
                        sb.append(c);
                    }
                    break;
            }
            i += run;
        }
        return sb.toString();
    }

    private static void appendNumber(StringBuilder sb, int value, int digits)
    {
        String text = Integer.toString(value);
        for (int k = text.length(); k < Math.min(digits, 2) || (digits == 4 && k < 4); k++)
        {
            sb.append('0');
        }
        sb.append(text);
    }

    /**
     * An ODF style name for a display name: every character that may not stand in an XML name is
     * written as _hex_, so "Heading 1" becomes "Heading_20_1".
     */
    static String escapeName(String name)
    {
        if (name == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            boolean allowed = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            if (allowed)
            {
                sb.append(c);
            }
            else
            {
                sb.append('_').append(Integer.toHexString(c).toUpperCase()).append('_');
            }
        }
        return sb.toString();
    }

    /**
     * The font slot a character is shown with: ASCII below 0x80; East Asian for the CJK,
     * Hangul, kana, full-width and compatibility ranges; complex script for Hebrew, Arabic, Syriac,
     * Thaana, the Indic scripts and Thai; high ANSI for everything else.
     */
    static int scriptOf(char ch)
    {
        if (ch < 0x80)
        {
            return SLOT_ASCII;
        }
        if ((ch >= 0x0590 && ch <= 0x07BF) || (ch >= 0x0900 && ch <= 0x0EFF) || (ch >= 0xFB1D && ch <= 0xFDFF)
            || (ch >= 0xFE70 && ch <= 0xFEFE))
        {
            return SLOT_COMPLEX;
        }
        if ((ch >= 0x1100 && ch <= 0x11FF) || (ch >= 0x2E80 && ch <= 0x9FFF) || (ch >= 0xA000 && ch <= 0xA4CF)
            || (ch >= 0xAC00 && ch <= 0xD7AF) || (ch >= 0xF900 && ch <= 0xFAFF) || (ch >= 0xFE30 && ch <= 0xFE4F)
            || (ch >= 0xFF00 && ch <= 0xFFEF))
        {
            return SLOT_EAST_ASIAN;
        }
        return SLOT_HIGH_ANSI;
    }

    /**
     * One of the four font names by slot; an unknown slot takes the first. Every caller passes them
     * in key order 230, 270, 235, 240, which the .docx and .doc readers and writers store as the
     * ASCII, complex script, East Asian and high ANSI fonts.
     */
    static String pick(int slot, String ascii, String complex, String eastAsian, String highAnsi)
    {
        switch (slot)
        {
            case SLOT_HIGH_ANSI:
                return highAnsi;
            case SLOT_EAST_ASIAN:
                return eastAsian;
            case SLOT_COMPLEX:
                return complex;
            default:
                return ascii;
        }
    }

    /**
     * The story type a header or footer of the given kind is stored under: kinds 0 to 5 (even
     * header, primary header, even footer, primary footer, first-page header, first-page footer)
     * become story types 6 to 11, as StoryTable and StoryPart.forType number them.
     */
    static int encode(int headerFooterType)
    {
        return headerFooterType + 6;
    }

    /**
     * The picture record's format code of an image format found by ByteSlicer.detectFormat (1 EMF,
     * 2 WMF, 3 PICT, 4 JPEG, 5 PNG, 6 DIB): codes 2 to 7, so 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG,
     * 7 DIB. GIF, TIFF and unknown data have no picture record and give 0.
     */
    static int toFormat(int imageFormat)
    {
        return imageFormat >= 1 && imageFormat <= 6 ? imageFormat + 1 : 0;
    }

    /** The header or footer kind of a story type stored by encode. */
    static int decode(int storyType)
    {
        return storyType - 6;
    }
    /** A comment or footnote story ends with a paragraph, so text can always be added to it. */
    static void apply(BaseContainer story)
    {
        endWithParagraph(story);
    }

    /** A table cell ends with a paragraph, the one that holds its cell mark. */
    static void escape2(ElementNode cell)
    {
        endWithParagraph(cell);
    }

    /** The main story ends with a paragraph, also after nodes were removed from it. */
    static void update(TextRunNode body)
    {
        endWithParagraph(body);
    }

    /**
     * Brings a whole document into shape after loading: every body, table cell, comment and
     * footnote story under it ends with a paragraph, as {@link #update}, {@link #escape2} and
     * {@link #apply} do for one node.
     */
    static void process(Document2 document)
    {
        processTree(document);
    }

    private static void processTree(ParentNode node)
    {
        if (node instanceof TextRunNode || node instanceof ElementNode || node instanceof BaseContainer)
        {
            endWithParagraph(node);
        }
        for (Attribute2 child = node.getFirstChild2(); child != null; child = child.getNextSibling())
        {
            if (child instanceof ParentNode)
            {
                processTree((ParentNode) child);
            }
        }
    }

    /**
     * Appends an empty paragraph (node type 8) when the container is empty or its last child is
     * not a paragraph.
     */
    private static void endWithParagraph(ParentNode container)
    {
        Attribute2 last = container.getLastChild2();
        if (last == null || last.getNodeType() != 8)
        {
            container.appendChild(new ParagraphElement(container.getDocument()));
        }
    }
}
