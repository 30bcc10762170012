/*
 * Collects shape fill properties by code into strings, then writes them as attributes of a v:fill
 * element, with filled and fillcolor written on the shape itself. applyProperty must be called for
 * each property before writeFill. The depth counter tracks the properties whose case returns
 * inside the switch, and writeFill emits nothing when that count is zero. Picture bytes are kept
 * for the caller through getPictureData and are not written here.
 */
package app.rtf;

import pdf.ArgbColor;

class VmlFillWriter
{
    private ElementWriter writer;
    private RtfEncoder encoder;
    private DrawingShape shape;
    private byte[] pictureData;
    private int depth = 0; // number of properties that belong to the v:fill element
    private String title = null;

    private boolean hasGradient = false;

    VmlFillWriter(DrawingShape shape, ElementWriter writer, RtfEncoder encoder)
    {
        this.writer = writer;
        this.shape = shape;
        this.encoder = encoder;
    }

    void writeFillAttributes()
    {
        // fill attribute
        if (shape.getShapeType() != 20) writer.writeNonEmptyString("filled", this.filled);
        writer.writeNonEmptyString("fillcolor", this.fillColor);
    }

    void applyProperty(int code, Object data)
    {
        // Depth is raised first and lowered at the end only for cases that break out of the
        // switch, so a case that returns is counted and one that breaks is not; code 386 counts,
        // while 385 does not.
        this.depth++;
        switch (code)
        {
            case 422:
                break;

            case 423:
                return;

            case 4111:
                this.pictureData = (byte[]) data;
                return;

            case 4122:
                return;

            case 384:
                Integer fillType = (Integer) data;
                this.fillType = ElementAttributeMaps.fillKeywordFor(fillType);
                // Fill type 5 also makes writeFill add an o:fill child carrying the gradientCenter
                // extension.
                if (fillType == 5)
                {
                    this.hasGradient = true;
                }
                return;

            case 385:
                // The fill color is converted to WordML color text; because this case breaks, it
                // is not counted toward depth.
                this.fillColor = ColorCodec.toWordMl((ArgbColor) data);
                break;

            case 386:
                this.opacity = OfficeFormatter.formatIntObject(data);
                return;

            case 387:
                this.color2 = ColorCodec.toWordMl((ArgbColor) data);
                return;

            case 388:
                this.opacity2 = OfficeFormatter.formatIntObject(data);
                return;

            case 389:
                return;

            case 391:
                this.officeTitle = (String) data;
                return;

            case 392:
            case 393:
                return;

            case 395:
                this.angle = OfficeFormatter.formatIntObject(data);
                return;

            case 396:
                this.focus = OfficeFormatter.formatPercent((Integer) data);
                return;

            case 397:
                this.focusX = OfficeFormatter.formatIntObject(data);
                return;

            case 398:
                this.focusY = OfficeFormatter.formatIntObject(data);
                return;

            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
                OfficeFormatter.formatIntObject(data);
                return;

            case 405:
                aspect = ElementAttributeMaps.keywordForFlag(((Integer) data).intValue());
                return;

            case 407:
                this.colors = OfficeFormatter.formatColumnWidths((ColorEntry2[]) data);
                return;

            case 408:
                this.originX = OfficeFormatter.formatIntObject(data);
                return;

            case 409:
                this.originY = OfficeFormatter.formatIntObject(data);
                return;

            case 410:
                this.positionX = OfficeFormatter.formatIntObject(data);
                return;

            case 411:
                this.positionY = OfficeFormatter.formatIntObject(data);
                return;

            case 412:
                // Only the exact value 0x4000000B maps to linear sigma; any other value writes
                // none.
                this.method = (Integer) data == 0x4000000B ? "linear sigma" : "none";
                return;

            case 414:
            case 415:
                break;

            case 416:
                return;

            case 418:
            case 419:
            case 420:
                return;

            case 441:
                // True values for recolor and rotate return and so are counted; false values break
                // and are neither stored nor counted.
                if ((Boolean) data)
                {
                    recolor = OfficeFormatter.formatBoolObject(data);
                    return;
                }
                break;

            case 442:
                if ((Boolean) data)
                {
                    rotate = OfficeFormatter.formatBoolObject(data);
                    return;
                }
                break;

            case 443:
                // Filled breaks, so it is stored for writeFillAttributes but cannot on its own
                // cause a v:fill element.
                this.filled = OfficeFormatter.formatBoolObject(data);
                break;

            case 444:
            case 446:
                OfficeFormatter.formatBoolObject(data);
                break;

            case 445:
                OfficeFormatter.formatBoolObject((Boolean) data);
                break;

            case 447:
                this.detectMouseClick = OfficeFormatter.formatBoolObject(data);
                return;

            default:
                return;
        }
        // properties that do not belong to the v:fill element are not counted
        this.depth--;
    }

    void setTitle(String title)
    {
        this.title = title;
    }

    byte[] getPictureData()
    {
        return this.pictureData;
    }

    void writeFill()
    {
        // With nothing counted, no v:fill element is written at all.
        if (this.depth <= 0) return;
        writer.startElement("v:fill");
        // The attribute name here comes from the encoder's text rather than a fixed string.
        writer.writeNonEmptyString(encoder.getText(), this.title);
        // o:title is written only when setTitle supplied a non-null title, yet its value is the
        // code 391 string, not that title.
        if (title != null) writer.writeAttribute("o:title", this.officeTitle);
        writer.writeNonEmptyString("opacity", this.opacity);
        writer.writeNonEmptyString("color2", this.color2);
        writer.writeNonEmptyString("o:opacity2", this.opacity2);

        writer.writeNonEmptyString("aspect", this.aspect);

        // origin and position each join their X and Y strings into one attribute.
        writer.writeTwoPartValue("origin", this.originX, this.originY);
        writer.writeTwoPartValue("position", this.positionX, this.positionY);
        writer.writeNonEmptyString("recolor", this.recolor);
        writer.writeNonEmptyString("rotate", this.rotate);
        writer.writeNonEmptyString("angle", this.angle);
        writer.writeNonEmptyString("colors", this.colors);

        // focusposition is written when either coordinate is set, and an empty focussize attribute
        // always accompanies it.
        if (this.focusX != null || this.focusY != null)
        {
            writer.writeTwoPartValue("focusposition", this.focusX, this.focusY);
            writer.writeAttribute("focussize", "");
        }

        writer.writeNonEmptyString("method", this.method);

        writer.writeNonEmptyString("focus", this.focus);
        writer.writeNonEmptyString("type", this.fillType);
        writer.writeNonEmptyString("o:detectmouseclick", this.detectMouseClick);
        if (this.hasGradient)
            writer.writeElementIfNotEmpty("o:fill", new Object[]{"v:ext", "view", "type", "gradientCenter"});

        writer.endElement();
    }

    /**
     * Each string stays null until its code is applied, so unset properties reach
     * writeNonEmptyString and writeTwoPartValue as null.
     */
    private String fillType;
    private String fillColor, opacity, color2, opacity2;
    private String officeTitle, angle;
    private String focus, focusX, focusY, aspect;
    private String colors, originX, originY;
    private String positionX, positionY;
    private String method, recolor, rotate, filled;
    private String detectMouseClick;
}
