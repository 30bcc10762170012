/*
 * Collects LZW parameters and uses them both to write the PDF /LZWDecode filter entry and to build
 * the matching encoder stream. Setters store a value only when it differs from the default and
 * flag it. updatePredictor derives the predictor from those flags, and transform and write each
 * call it first so the stream and dictionary agree.
 */
package pdf;

/// <summary>
/// Configures the options for an LZW filter.
/// </summary>
class LzwFilterOptions extends PdfStage
{
    private int predictor;


    private int colors;


    private int columns;


    private int bitsPerComponent;

    public void setEarlyChange(boolean value)
    {
        // earlyChangeSet records that the caller chose a value, even false, so updatePredictor
        // will recompute.
        this.earlyChange = value;
        this.earlyChangeSet = true;
    }


    private boolean earlyChange;



    private boolean earlyChangeSet;



    private boolean hasColors;



    private boolean hasColumns;



    private boolean hasBitsPerComponent;

    /// <summary>
    /// Creates a new instance of the LzwFilterOptions class.
    /// </summary>
    LzwFilterOptions()
    {
        // Predictor 10 stays only when no setter stored anything; write then emits DecodeParms
        // holding just /Predictor 10.
        predictor = 10;
        colors = 1;
        columns = 1;
        bitsPerComponent = 8;
    }


    private void updatePredictor()
    {
        // Example: setColors(3) with earlyChange false gives 15, with it true gives 14;
        // setColumns(4) alone leaves colors at 1, giving 1.
        if (this.earlyChangeSet || this.hasColors || this.hasBitsPerComponent || this.hasColumns)
        {
            if (this.earlyChange)
            {
                if (this.colors >= 3)
                {
                    this.predictor = 14;
                }
                else
                {
                    this.predictor = 1;
                }
            }
            else
            {
                if (this.colors >= 3)
                {
                    this.predictor = 15;
                }
                else
                {
                    this.predictor = 1;
                }
            }
        }
    }


    /// <summary>
    /// Returns a stream that applies the filter.
    /// </summary>
    /// <param name="output"></param>
    /// <returns>
    /// The transformed stream.
    /// </returns>
    @Override
    ByteStream transform(ByteStream output)
    {
        updatePredictor();
        // Predictor 1 selects the encoder built without predictor arguments.
        return (this.predictor == 1 ? new LzwEncoder(output) : new LzwEncoder(output, this.predictor, this.colors, this.columns, this.bitsPerComponent));
    }

    void setColors(int colors)
    {
        // Passing the default 1 leaves hasColors false, so /Colors is omitted; an earlier
        // non-default value is not reset.
        if (colors != 1)
        {
            this.colors = colors;
            this.hasColors = true;
        }

    }

    /// <summary>
    /// Writes the filter to the <see cref="PdfXrefTable"/>.
    /// </summary>
    /// <param name="options">The output that receives the filter entries.</param>

    @Override
    void write(PdfXrefTable options)
    {
        updatePredictor();
        options.writeKeyValue("/Filter", "/LZWDecode");
        // DecodeParms is written only for a predictor other than 1, and each entry inside it only
        // when its flag is set.
        if (this.predictor != 1)
        {
            options.writeRaw("/DecodeParms ");
            options.beginDict();
            options.writeNamedInt("/Predictor", this.predictor);
            if (this.hasColors)
            {
                options.writeNamedInt("/Colors", this.colors);
            }

            if (this.hasColumns)
            {
                options.writeNamedInt("/Columns", this.columns);
            }

            if (this.hasBitsPerComponent)
            {
                options.writeNamedInt("/BitsPerComponent", this.bitsPerComponent);
            }

            options.endDict();
        }

    }

    void setBitsPerComponent(int bitsPerComponent)
    {
        // The default 8 is not flagged, so /BitsPerComponent is left out of the dictionary.
        if (bitsPerComponent != 8)
        {
            this.bitsPerComponent = bitsPerComponent;
            this.hasBitsPerComponent = true;
        }

    }

    void setColumns(int columns)
    {
        if (columns != 1)
        {
            this.columns = columns;
            this.hasColumns = true;
        }

    }
}
