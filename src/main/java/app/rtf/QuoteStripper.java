/*
 * Drops straight and curly double quotes from text, honoring backslash escapes. As a Combiner it
 * applies this to text nodes (kind 15), cloning a node first when asked. The escaped flag outlives
 * a call, so a backslash ending one text node escapes the first character of the next; any
 * non-text node clears it.
 */
package app.rtf;

import pdf.MessageFormatter;

class QuoteStripper implements Combiner
{
    QuoteStripper(boolean skipEscaped)
    {
        removeQuotes = skipEscaped;
    }

    static String stripQuotes(String s, boolean skipEscaped)
    {
        // A fresh instance starts with no escape pending.
        return new QuoteStripper(skipEscaped).unquote(s);
    }

    // Combiner

    @Override
    public Attribute2 combine(Attribute2 previous, Attribute2 current, boolean cloneFirst)
    {
        if (current.getNodeKind() == 15)
        {
            TextNode srcChild = (TextNode)current;
            String quoted = unquote(srcChild.getText());

            // A node is changed or cloned only when its text actually changes; otherwise current
            // is returned as is.
            if (!MessageFormatter.areEqual(srcChild.getText(), quoted))
            {
                if (cloneFirst)
                {
                    srcChild = (TextNode)srcChild.deepClone(false);
                }

                srcChild.setText(quoted);

                return srcChild;
            }
        }
        else
        {
            escaped = false;
        }

        return current;
    }

    String unquote(String text)
    {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);

            switch (ch)
            {
                case '\\':
                    // A doubled backslash yields one; a single one is dropped and escapes the next
                    // character.
                    if (escaped)
                    {
                        sb.append(ch);
                    }

                    escaped = !escaped;
                    break;
                case '\u201c':
                case '\u201d':
                case '"':
                    // Kept when removal is off or the quote is escaped. Example with removal on:
                    // a\"b gives a"b, and "ab" gives ab.
                    if (!(this.removeQuotes && !escaped))
                    {
                        sb.append(ch);
                        escaped = false;
                    }
                    break;
                default:
                    sb.append(ch);
                    escaped = false;
                    break;
            }
        }

        return sb.toString();
    }

    private boolean removeQuotes;
    private boolean escaped;
}
