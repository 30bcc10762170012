/*
 * Emits PDF graphics-state and text-state operators into a caller-supplied PdfStream while holding
 * the current DrawState and a stack of saved states. initState must run before any setter or
 * transform query, because state starts out null. saveState and restoreState must pair in the same
 * order as the q and Q they write, so the skip checks always compare against what the viewer
 * holds. setColor registers an ExtGState resource with the DocumentContext's layout whenever alpha
 * has to be written. concatMatrix keeps the tracked transform in step with each cm, and
 * transformPoint and transformRect read it.
 */
package pdf;

import java.util.Stack;

/**
 * Mirrors the PDF graphics state in a DrawState so that each setter writes its operator only when
 * the value changes. The tracked state must stay in step with the stream.
 */
class GraphicsStateWriter
{
    private DrawState state;

    /**
     * Holds the states pushed by saveState; restoreState on an empty stack gets
     * EmptyStackException from java.util.Stack.
     */
    private Stack stateStack;

    private DocumentContext context;

    GraphicsStateWriter(DocumentContext parentContext)
    {
        stateStack = new Stack();
        context = parentContext;
    }

    private static void writeExtGState(ExtGStateResource graphicsState, PdfStream writer)
    {
        writer.writeOperatorPair("/{0} gs", graphicsState.getResourceName());
    }

    private void writeTransform(AffineMatrix matrix, PdfStream writer)
    {
        // Stream and tracked transform change together; if only one of them changed,
        // transformPoint and transformRect would disagree with the page.
        writer.writeEntry(matrix, "cm");
        state.getTransform().multiply(matrix, 0);
    }

    /**
     * The point goes in a one-element array because transformPoints works on arrays and leaves its
     * results there.
     */
    FloatPoint transformPoint(FloatPoint point)
    {
        FloatPoint[] working =
        {
            point
        };
        state.getTransform().transformPoints(working);
        return working[0];
    }

    Rectangle2 transformRect(Rectangle2 rect)
    {
        // Only two opposite corners are mapped; min and absolute difference keep the size positive
        // when the transform flips an axis, e.g. corners landing at (30,50) and (10,20) pass 10,
        // 20, 20 and 30.
        FloatPoint[] rectanglePoints =
        {
            new FloatPoint(rect.getLeft(), rect.getTop()),
            new FloatPoint(rect.getRight(), rect.getBottom()),
        };
        state.getTransform().transformPoints(rectanglePoints);
        return new Rectangle2(Math.min(rectanglePoints[0].getX(), rectanglePoints[1].getX()),
            Math.min(rectanglePoints[0].getY(), rectanglePoints[1].getY()), Math.abs(rectanglePoints[0]
                .getX()
            - rectanglePoints[1].getX()), Math.abs(rectanglePoints[0].getY() - rectanglePoints[1]
                .getY()));
    }

    void initState()
    {
        state = new DrawState();
    }

    void setTextLeading(float sp, PdfStream writer)
    {
        // Floats are compared exactly here and in the setters below, so any change, however small,
        // writes a new operator.
        if (sp == state.getLeading())
            return;
        state.setLeading(sp);
        writer.writeOperatorPair("{0} TL", PdfWriter2.formatFloat(sp));
    }

    void setTextRenderMode(int renderMode, PdfStream writer)
    {
        if (renderMode == state.getTextRenderMode())
            return;
        state.setTextRenderMode(renderMode);
        writer.writeOperatorPair("{0} Tr", ValueFormats.formatIntCompact(renderMode));
    }

    void setColor(ArgbColor color, boolean strokingColor, PdfStream writer)
    {
        DrawState currentState = state;
        if (strokingColor)
        {
            // The deviceRgb space is checked as well as the color because RG and rg switch the
            // viewer to DeviceRGB; after setColorSpace picks another space, the same color has to
            // be written again.
            if (currentState.getStrokePaint() == ColorSpace.deviceRgb()
                && ArgbColor.sameColor(color, state.getStrokeStyle()))
                return;

            state.setStrokePaint(ColorSpace.deviceRgb());
            state.setStrokeStyle(color);
        }
        else
        {
            if (currentState.getFillPaint() == ColorSpace.deviceRgb()
                && ArgbColor.sameColor(color, state.getFillStyle()))
                return;

            state.setFillPaint(ColorSpace.deviceRgb());
            state.setFillStyle(color);
        }

        // Alpha below 255 gets a new ExtGState carrying both fill and stroke alpha, so the other
        // channel's transparency is restated; e.g. alpha 128 gives 128/255, about 0.502.
        if (color.getAlpha() < 255)
        {
            ExtGStateResource graphicsState = context.getLayout().addGraphicsState();
            float alpha = (float)color.getAlpha() / 255F;
            if (!strokingColor)
                state.setFillAlpha(alpha);
            else
                state.setStrokeAlpha(alpha);
            graphicsState.setFillAlpha(state.getFillAlpha());
            graphicsState.setStrokeAlpha(state.getStrokeAlpha());
            writeExtGState(graphicsState, writer);
        }
        else if (needsTransparency())
        {
            ExtGStateResource graphicsState = context.getLayout().addGraphicsState();
            float alpha = 1.0F;
            if (!strokingColor)
                state.setFillAlpha(alpha);
            else
                state.setStrokeAlpha(alpha);
            graphicsState.setFillAlpha(state.getFillAlpha());
            graphicsState.setStrokeAlpha(state.getStrokeAlpha());
            writeExtGState(graphicsState, writer);
        }

        writer.writeOperatorTriple("{0} {1}", PdfWriter2.colorToString(color), strokingColor ? "RG"
            : "rg");
    }

    void concatMatrix(AffineMatrix matrix, PdfStream writer)
    {
        // When computeScaleShift gives more than one step, the translation is split into that many
        // equal cm operators, e.g. e = 1000 with a count of 4 writes four translations of 250,
        // then the matrix with its translation zeroed.
        int shiftCount = matrix == null ? 0 : PdfWriter2.computeScaleShift(matrix.getE(), matrix
            .getF());
        if (shiftCount > 1)
        {
            AffineMatrix translation = new AffineMatrix();
            translation.setTranslation(matrix.getE() / shiftCount, matrix.getF() / shiftCount);
            for (int index = 0; index < shiftCount; ++index)
                writeTransform(translation, writer);

            // The linear part is concatenated last, so the cm operators combine to the original
            // matrix: points are scaled or rotated first and then moved by the full translation.
            writeTransform(new AffineMatrix(matrix.getA(), matrix.getB(), matrix.getC(), matrix
                .getD(), 0.0F, 0.0F), writer);
            return;
        }

        writeTransform(matrix, writer);
    }

    void setFont(BaseFont baseFont, float fontSize, PdfStream writer)
    {
        // Fonts are compared by reference, so a distinct but equal BaseFont still writes Tf.
        if (baseFont == state.getFont() && fontSize == state.getFontSize())
            return;
        state.setFont(baseFont);
        state.setFontSize(fontSize);
        writer.writeOperatorTriple("/{0} {1} Tf", baseFont.getResourceName(), PdfWriter2
            .formatFloat(fontSize));
    }

    void setColorSpace(ColorSpace colorSpace, boolean strokingSpace, PdfStream writer)
    {
        DrawState currentState = state;
        if (strokingSpace)
        {
            if (colorSpace == currentState.getStrokePaint())
                return;

            state.setStrokePaint(colorSpace);
        }
        else
        {
            if (colorSpace == currentState.getFillPaint())
                return;

            state.setFillPaint(colorSpace);
        }

        writer.writeOperatorTriple("/{0} {1}", colorSpace.getName(), strokingSpace ? "CS" : "cs");
    }

    void saveState(PdfStream writer)
    {
        writer.writeOperator("q");
        stateStack.push(state.copy());
    }

    DrawState getState()
    {
        return state;
    }

    void setCharSpacing(float spacing, PdfStream writer)
    {
        if (spacing == state.getCharSpacing())
            return;
        state.setCharSpacing(spacing);
        writer.writeOperatorPair("{0} Tc", PdfWriter2.formatFloat(spacing));
    }

    void setLineCap(int lineCap, PdfStream writer)
    {
        if (lineCap == state.getLineCap())
            return;
        state.setLineCap(lineCap);
        writer.writeOperatorPair("{0} J", ValueFormats.formatIntCompact(lineCap));
    }

    void restoreState(PdfStream writer)
    {
        writer.writeOperator("Q");
        // The popped state becomes the live one, as Q does in the viewer; a value changed since q
        // is written again the next time it is set.
        state = (DrawState)stateStack.pop();
    }

    void setLineWidth(float lineWidth, PdfStream writer)
    {
        if (lineWidth == state.getLineWidth())
            return;
        state.setLineWidth(lineWidth);
        writer.writeOperatorPair("{0} w", PdfWriter2.formatFloat(lineWidth));
    }

    void setLineJoin(int lineJoin, PdfStream writer)
    {
        if (lineJoin == state.getLineJoin())
            return;
        state.setLineJoin(lineJoin);
        writer.writeOperatorPair("{0} j", ValueFormats.formatIntCompact(lineJoin));
    }

    boolean needsTransparency()
    {
        return state.getStrokeAlpha() < 1.0F || state.getFillAlpha() < 1.0F;
    }

    void setMiterLimit(float miterLimit, PdfStream writer)
    {
        if (miterLimit == state.getMiterLimit())
            return;
        state.setMiterLimit(miterLimit);
        writer.writeOperatorPair("{0} M", PdfWriter2.formatFloat(miterLimit));
    }
}
