/*
 * Collects diagram settings that arrive through setProperty as formatted strings and, in write,
 * emits them as an o:diagram element with an optional nested o:relationtable holding one o:rel per
 * relation triple. setProperty must be called before write, since write only reads the fields
 * setProperty has filled.
 */
package app.rtf;

import pdf.ValueFormats;

class DiagramXmlWriter {

    private String resultText;
    private ElementWriter writer;
    private RtfEncoder idMapper;
    /**
     * Counts setProperty calls other than id 1280, including ids the switch does not handle; write
     * emits nothing while it is zero.
     */
    private int depth;
    private String dgmStyle;
    private String scaleX;
    private String scaleY;
    /**
     * Each triple holds source, destination and connector ids, written as idsrc, iddest and idcntr
     * after encoding through idMapper.
     */
    private IntTriple[] relations;
    private String fontSize;
    private String constrainBounds;
    private String reverse;
    private String autoFormat;

    DiagramXmlWriter(RtfEncoder idMapper, ElementWriter writer) {
        this.resultText = null;
        this.depth = 0;
        this.writer = writer;
        this.idMapper = idMapper;
    }

    void write() {
        // Attributes are written straight after startElement and before the nested relation table;
        // fields never set are still null here and are passed to writeNonEmptyString as they are.
        if (this.depth > 0) {
            this.writer.startElement("o:diagram");
            this.writer.writeNonEmptyString("v:ext", "edit");
            this.writer.writeNonEmptyString("dgmstyle", this.dgmStyle);
            this.writer.writeNonEmptyString("dgmscalex", this.scaleX);
            this.writer.writeNonEmptyString("dgmscaley", this.scaleY);
            this.writer.writeNonEmptyString("dgmfontsize", this.fontSize);
            this.writer.writeNonEmptyString("constrainbounds",
                    this.constrainBounds);
            this.writer.writeNonEmptyString("autoformat", this.autoFormat);
            this.writer.writeNonEmptyString("reverse", this.reverse);
            // Skipped when relations was never set or is empty, so o:diagram can be emitted
            // without a relation table.
            if (this.relations != null && this.relations.length > 0) {
                this.writer.startElement("o:relationtable");
                this.writer.writeNonEmptyString("v:ext", "edit");
                var relations = this.relations;
                for (int count = this.relations.length,
                             index = 0; index < count; index++) {
                    var relation = relations[index];
                    this.writer.startElement("o:rel");
                    this.writer.writeNonEmptyString("v:ext", "edit");
                    this.writer.writeNonEmptyString("idsrc",
                            this.idMapper.encodeInt(relation.first));
                    this.writer.writeNonEmptyString("iddest",
                            this.idMapper.encodeInt(relation.second));
                    this.writer.writeNonEmptyString("idcntr",
                            this.idMapper.encodeInt(relation.third));
                    this.writer.endElement();
                }
                this.writer.endElement();
            }
            // Closes o:diagram; the inner endElement calls close each o:rel and then
            // o:relationtable, so the start and end calls must stay balanced.
            this.writer.endElement();
        }
    }

    /**
     * Each id stores one formatted value; a value of the wrong type throws ClassCastException, and
     * a null Integer throws NullPointerException on intValue. Repeated calls overwrite the field
     * but still raise depth.
     */
    void setProperty(int i, Object o) {
        ++this.depth;
        switch (i) {
            // The layout text is kept for getResultText only, so depth is decremented again and
            // this id alone never makes write emit an element.
            case 1280:
                this.resultText = ElementAttributeMaps
                        .formatChartLayout(((Integer) o).intValue());
                --this.depth;
                return;
            case 1281:
                this.dgmStyle = ValueFormats.formatInt(((Integer) o).intValue());
                return;
            case 1284:
                this.relations = ((IntTriple[]) o);
                return;
            case 1285:
                this.scaleX = ValueFormats.formatInt(((Integer) o).intValue());
                return;
            case 1286:
                this.scaleY = ValueFormats.formatInt(((Integer) o).intValue());
                return;
            case 1287:
                this.fontSize = ValueFormats.formatInt(((Integer) o).intValue());
                return;
            case 1288:
                this.constrainBounds = FormatUtils.formatIntArray((int[]) o);
                return;
            case 1340:
                this.autoFormat = OfficeFormatter.formatBoolObject(o);
                return;
            case 1341:
                this.reverse = OfficeFormatter.formatBoolObject(o);
                return;
        }
    }

    String getResultText() {
        return this.resultText;
    }
}
