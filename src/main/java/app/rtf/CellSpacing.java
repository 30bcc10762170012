/*
 * Holds one side's border settings (a line style, a fixed size and a reversed flag) and turns them
 * into ODF formatting strings. computeLengths derives the padding, border and margin strings, plus
 * the border-line-width string for double lines. applyTo then writes each non-empty one under an
 * attribute name ending in the given suffix. computeLengths must therefore run before applyTo.
 */
package app.rtf;

import pdf.MessageFormatter;

class CellSpacing
{
    String padding;
    String border;
    String margin;
    String borderLineWidth;
    double sizeHint = Double.NaN;
    LineStyle measure;
    double fixedSize = Double.NaN;
    boolean reversed;

    /**
     * Example: micro "top" writes fo:padding-top, fo:border-top, fo:margin-top and
     * style:border-line-width-top.
     */
    void applyTo(OdfDocumentWriter writer, String micro)
    {
        writer.writeNonEmptyString(MessageFormatter.format("fo:padding-{0}", micro), padding);
        writer.writeNonEmptyString(MessageFormatter.format("fo:border-{0}", micro), border);
        writer.writeNonEmptyString(MessageFormatter.format("fo:margin-{0}", micro), margin);
        writer.writeNonEmptyString(MessageFormatter.format("style:border-line-width-{0}", micro), borderLineWidth);
    }

    boolean computeLengths(boolean sideBySide, boolean compatible)
    {
        // With no measure, margin is just fixedSize when it is set and not negative.
        double avail = fixedSize;
        double width = Double.NaN;

        if (measure != null)
        {
            double s = StyleNames.roundCm(measure.getRawLineWidth());

            if (compatible)
            {
                if (s != 0)
                {
                    width = s;
                }

                avail = Double.isNaN(fixedSize)
                                ? s - StyleNames.roundCm(measure.getLineWidth())
                                : fixedSize - s - StyleNames.roundCm(measure.getLineWidth());

                if (reversed)
                {
                    double t = width;
                    width = avail;
                    avail = t;
                }
            }
            else
            {
                // Otherwise margin stays fixedSize, and padding is the raw width, or fixedSize
                // minus the raw width; a zero result leaves padding unset.
                if (Double.isNaN(fixedSize))
                {
                    if (s != 0)
                    {
                        width = s;
                    }
                }
                else
                {
                    if ((fixedSize - s) != 0)
                    {
                        width = fixedSize - s;
                    }
                }
            }

            if ("double".equals(StyleConverter.borderStyleName(measure.getStyle())))
            {
                // A double border gets three equal widths, each one third of the total line width its
                // style gives (as StyleNames writes the border line).
                String u = StyleNames.formatMeasure(StyleNames.arrowLengthFor(measure.getStyle(), measure.getRawLineWidth()) / 3.0);

                borderLineWidth = MessageFormatter.format("{0} {1} {2}", u, u, u);
            }

            border = StyleNames.lineToString(measure, sideBySide);
        }

        // NaN or negative values leave the field as it was.
        if (!Double.isNaN(avail) && (avail >= 0))
        {
            margin = StyleNames.formatNumber(avail);
        }

        if (!Double.isNaN(width) && (width >= 0))
        {
            padding = StyleNames.formatNumber(width);
        }

        // The borderLineWidth string alone does not make this true. Fields are not cleared between
        // calls, so values from an earlier call also count.
        return (padding != null) || (border != null) || (margin != null);
    }
}
