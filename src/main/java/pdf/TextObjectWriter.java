/*
 * Writes text objects into one PdfStream. beginText opens BT once; showText then sets font,
 * character spacing, position, render mode and colors through the DocumentContext's
 * GraphicsStateWriter before writing the string; endText writes ET. Text matrices have d = -1,
 * which flips y. When both the previous and the new matrix are plain flipped ones, the move is
 * written relatively with ', Td or TD instead of a full Tm. pendingOp holds the show operator for
 * the next string.
 */
package pdf;

class TextObjectWriter
{
    private boolean inText;

    private AffineMatrix lineMatrix;

    private DocumentContext context;

    private PdfStream writer;

    /**
     * End of the last string written, advanced by its width in showText, so a string placed
     * exactly there needs no move.
     */
    private float lastY;

    private float lastX;

    private String pendingOp;

    TextObjectWriter(DocumentContext layoutContext, PdfStream writerObj)
    {
        context = layoutContext;
        writer = writerObj;
    }

    private void setRenderMode(int mode)
    {
        context.getHelper().setTextRenderMode(mode, writer);
    }

    private void writeTextMatrix(AffineMatrix matrix)
    {
        writer.writeEntry(matrix, "Tm");
    }

    private void writeTextPosition(BaseFont textFont, TextElement textElement)
    {
        AffineMatrix currentMatrix = buildTextMatrix(textFont, textElement);
        // A sheared italic matrix on either side fails isFlipped, so an absolute Tm is written.
        if (!isFlipped(currentMatrix) || !isFlipped(lineMatrix))
        {
            writeTextMatrix(currentMatrix);
            storeLastPosition(currentMatrix);
            lineMatrix = currentMatrix;
            return;
        }

        if (currentMatrix.getE() == lastX && currentMatrix.getF() == lastY)
            return;

        // E.g. from (100,700) to (100,712): deltaX 0 and deltaY 12 set TL to 12 if the leading
        // differs, and ' moves one leading down in text space, which lands on y 712 because d =
        // -1.
        float deltaX = currentMatrix.getE() - lineMatrix.getE();
        float deltaY = currentMatrix.getF() - lineMatrix.getF();
        if (deltaX == 0.0F)
        {
            if (deltaY != context.getHelper().getState().getLeading())
                context.getHelper().setTextLeading(deltaY, writer);

            pendingOp = "'";
        }
        else if (deltaY == context.getHelper().getState().getLeading())
        {
            // The y operand is negated because text space has d = -1.
            writer.writeOperatorTriple("{0} {1} Td", PdfWriter2.formatFloat(deltaX), PdfWriter2
                .formatFloat(-deltaY));
        }
        else
        {
            writer.writeOperatorTriple("{0} {1} TD", PdfWriter2.formatFloat(deltaX), PdfWriter2
                .formatFloat(-deltaY));
            // TD also sets the leading to minus its y operand, which is deltaY, so the state is
            // updated without writing TL.
            context.getHelper().getState().setLeading(deltaY);
        }

        storeLastPosition(currentMatrix);
        lineMatrix = currentMatrix;
    }

    private boolean writeSegmentText(TextElement textElement, FontObject resolvedFont)
    {
        writer.writeName("(");
        boolean textWritten = resolvedFont.writeText(textElement.getText(), writer.getWriter());
        writer.writeOperator(")");
        // Resetting to Tj after use makes ' apply to one string only.
        writer.writeOperator(pendingOp);
        pendingOp = "Tj";
        return textWritten;
    }

    private static AffineMatrix buildTextMatrix(BaseFont textFont, TextElement textElement)
    {
        float shear = 0.0F;
        // The constant shear in the c entry slants the glyphs for italic fonts.
        if (textFont.isItalic())
            shear = 0.34906584F;

        return new AffineMatrix(1.0F, 0.0F, shear, -1F, textElement.getOrigin().getX(),
            textElement.getOrigin().getY());
    }

    private static boolean isFlipped(AffineMatrix matrix)
    {
        return matrix.getA() == 1.0F && matrix.getB() == 0.0F && matrix.getC() == 0.0F
            && matrix.getD() == -1F;
    }

    private void storeLastPosition(AffineMatrix matrix)
    {
        lastX = matrix.getE();
        lastY = matrix.getF();
    }

    void beginText()
    {
        if (inText)
            return;

        writer.writeOperator("BT");
        inText = true;
        pendingOp = "Tj";
        lineMatrix = new AffineMatrix();
    }

    void showText(TextElement textElement)
    {
        beginText();
        FontInfo2 fontInfo = textElement.getFont();
        FontObject resolvedFont = context.getLayout().getOrCreateFont(fontInfo);
        context.getHelper().setFont(resolvedFont, fontInfo.getSize(), writer);
        // The element's getLineHeight value is what goes to Tc.
        context.getHelper().setCharSpacing(textElement.getLineHeight(), writer);
        writeTextPosition(resolvedFont, textElement);

        // Outlined text uses render mode 1 (stroke only) when the fill is transparent black, and
        // mode 2 (fill then stroke) otherwise; mode 0 fills only.
        boolean hasOutline = !ArgbColor.sameColor(textElement.getOutlineColor(), ArgbColor.TransparentBlack)
            || resolvedFont.isBold();
        if (hasOutline)
        {
            if (ArgbColor.sameColor(textElement.getColor(), ArgbColor.TransparentBlack))
            {
                setRenderMode(1);
            }
            else
            {
                setRenderMode(2);
                context.getHelper().setColor(textElement.getColor(), false, writer);
            }

            if (resolvedFont.isBold())
            {
                // Simulated bold strokes the glyphs at a thirtieth of the font size, so size 12 gives 0.4.
                float strokeWidth = fontInfo.getSize() / 30F;
                writer.writeOperatorPair("{0} w", PdfWriter2.formatFloat(strokeWidth));
                // Bold strokes in the fill color, so glyphs thicken in their own color, and falls
                // back to the outline color when there is no fill.
                ArgbColor strokeColor = ArgbColor.sameColor(textElement.getColor(), ArgbColor.TransparentBlack) ? textElement
                    .getOutlineColor()
                    : textElement.getColor();
                context.getHelper().setColor(strokeColor, true, writer);
            }
            else
            {
                writer.writeOperatorPair("{0} w", PdfWriter2.formatFloat(0.5F));
                context.getHelper().setColor(textElement.getOutlineColor(), true, writer);
            }
        }
        else
        {
            setRenderMode(0);
            context.getHelper().setColor(textElement.getColor(), false, writer);
        }

        boolean writesSpacingOnly = writeSegmentText(textElement, resolvedFont);
        // lastX moves by the element's width only when writeText returned false and the Tc value
        // is zero.
        boolean isSpacingOnly = textElement.getLineHeight() != 0.0F;
        if (!writesSpacingOnly && !isSpacingOnly)
            lastX += textElement.getSize().getWidth();
    }

    void endText()
    {
        if (!inText)
            return;

        writer.writeOperator("ET");
        inText = false;
    }
}
