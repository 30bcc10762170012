/*
 * Writes inline CSS for document elements by overriding the CssStyleWriter hooks. Each hook builds
 * a CSS string from the element and the exporter settings. Most hooks pass that string to
 * addStyleAttribute; text runs use writeInlineStyle and also get the font scale.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class DrawingVisitor extends CssStyleWriter
{

    DrawingVisitor(HtmlExporter settings)
    {
        super(settings);
    }

    @Override
    void writeParagraph(ParagraphElement para, SectionProperties2 sp1, boolean firstInSection)
    {
        // Style codes 1 to 6 mark the paragraph as a heading; any other code passes null to
        // applyFontScaleFor.
        int headingLevel = para.getParagraphStyle().getStyleCode();
        ParagraphElement heading = (headingLevel >= 1 && headingLevel <= 6 ? para : null);
        // One-element arrays act as out parameters that computeBounds fills.
        double[] width = new double[] {0};
        double[] height = new double[] {0};
        boolean[] hasEnoughHeight = new boolean[] {false};
        para.computeBounds(width, height, hasEnoughHeight);
        double measuredWidth = width[0];
        double measuredHeight = height[0];
        boolean enoughHeight = hasEnoughHeight[0];
        DocumentPosition propertyResolver = new DocumentPosition(sp1, para.getDocument().getBulletStyles());        
        CssStyle css = new CssStyle();
        // Of the computed bounds, only the measured height feeds the paragraph CSS.
        CssParagraphWriter.writeParagraphProperties(css, propertyResolver,
                measuredHeight, firstInSection, getSettings().isCompact());
        applyFontScaleFor(css, heading, true);
        addStyleAttribute(css.toCssString(isAutoIndent()));
    }

    @Override
    void writeTable(TableElement table, double leftOffset)
    {
        addStyleAttribute(CssStyleBuilder.tableCss(table, leftOffset, getSettings().getLayoutMode()));
    }

    @Override
    void writeFrame(ListLevel level, double firstWidth) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        addStyleAttribute(StyleMapper.buildListStyle(getContext(), level, firstWidth));
    }

    @Override
    void writeList(ContentNode line)
    {
        addStyleAttribute(CssStyleBuilder.rowCss(line.getLayoutHelper()));
    }

    @Override
    void writeSectionHeader(SectionNode ft)
    {
        // The base header output is written before the text-direction style is added.
        super.writeSectionHeader(ft);
        CssStyle css = new CssStyle();
        StyleMapper.applyTextDirection(ft.getDocumentHolder(),css,
            !ft.isFirstChild() && getSettings().isMirrored());
        addStyleAttribute(css.toCssString(isAutoIndent()));
    }

    @Override
    void writeHyperlink(PropertyHolder2 cell)
    {
        addStyleAttribute(CssStyleBuilder.cellCss(cell, getSettings().getLayoutMode()));
    }

    @Override
    void writeBlock(TextProperties3 properties, int bookmarkNo,
        boolean rectangularCrop)
    {        
        CssStyle css = new CssStyle();
        // bookmarkNo and rectangularCrop go straight to the run mapper, together with the page
        // styles.
        FontStyleMapper.applyRunProperties(css, properties, bookmarkNo, rectangularCrop, getPageStyles());
        applyFontScale(css);
        writeInlineStyle(css.toCssString(isAutoIndent()));
    }
}
