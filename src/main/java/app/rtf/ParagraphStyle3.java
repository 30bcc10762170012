/*
 * Holds paragraph values with defaults and turns them into PdfWriterOptions in buildFormat.
 * rightIndent, firstLine and hangingIndent become the width, height and depth, and alignment and
 * lineRule are mapped through Mappings. lineSpacing goes in as the JPEG quality, keepLines as
 * interpolate, and tagged is set when the outline level is 1. getPageRange pairs leftIndent with
 * spacingBefore.
 */
package app.rtf;

import pdf.PdfWriterOptions;

public class ParagraphStyle3 extends FileFormat implements ResultSupplier, Cloneable {

    private int leftIndent;
    private int rightIndent;
    /**
     * Stays Integer.MAX_VALUE until assigned; getPageRange reports it as the second bound.
     */
    private int spacingBefore = Integer.MAX_VALUE;
    private int firstLine;
    private int hangingIndent;
    private int alignment = 1;
    private int lineRule = 0;
    private int lineSpacing = 95;
    private int outlineLevel = 0;
    private PropertyHolder tabStops;
    private boolean keepNext;
    private boolean keepLines;

    @Override
    public Span getPageRange() {
        return new Span(leftIndent, spacingBefore);
    }

    @Override
    boolean isReadable() {
        return false;
    }

    @Override
    public int getFormatId() {
        return 40;
    }

    int getOutlineLevel() {
        return outlineLevel;
    }

    PdfWriterOptions buildFormat() {
        PdfWriterOptions options = new PdfWriterOptions();
        options.setWidth(rightIndent);
        options.setHeight(firstLine);
        options.setDepth(hangingIndent);
        options.setColorSpace(Mappings.toColorSpace(alignment));
        options.setPdfaLevel(Mappings.toPdfaLevel(lineRule));
        options.setJpegQuality(lineSpacing);
        options.setInterpolate(keepLines);
        if (tabStops != null) {
            tabStops.getSource();
            throw null;
        }
        // With the default outline level 0, tagged is false.
        options.setTagged(getOutlineLevel() == 1);
        return options;
    }

    public int getLineRule() {
        return lineRule;
    }

    public boolean isKeepNext() {
        return keepNext;
    }
}
