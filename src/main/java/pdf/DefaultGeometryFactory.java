package pdf;

import java.util.ArrayList;

/**
 * Reads the fill elements of DrawingML shape properties into fills: solidFill, gradFill (linear
 * or path), blipFill (stretched or tiled picture), pattFill, grpFill and noFill.
 */
class DefaultGeometryFactory implements RendererFactory {
    /**
     * Positions are the case labels of createRenderer.
     */
    private static final StringIndexMap FILLS = new StringIndexMap(
            "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill");
    private static final StringIndexMap PATHS = new StringIndexMap("circle", "rect", "shape");
    private static final StringIndexMap FLIPS = new StringIndexMap("none", "x", "y", "xy");
    private static final StringIndexMap ALIGNMENTS = new StringIndexMap(
            "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br");

    private final ColorParser colors = new ColorParser();
    private XmlCursor reader;

    /**
     * Reads the fill element the cursor stands on; another element is skipped and gives null.
     */
    @Override
    public Shading createRenderer(XmlCursor element) {
        this.reader = element;
        switch (FILLS.indexOf(element.getLocalName())) {
            case 0:
                return readBlipFill();
            case 1:
                return readGradFill();
            case 2:
                skipChildren("grpFill");
                return new NullShape();
            case 3:
                skipChildren("noFill");
                return new EmptyStep();
            case 4:
                return readPattFill();
            case 5:
                return readSolidFill();
            default:
                element.skipElement();
                return null;
        }
    }

    private void skipChildren(String name) {
        while (reader.findElement(name)) {
            reader.skipElement();
        }
    }

    /**
     * The color child of the current element; children that are not colors are skipped.
     */
    private DrawableFactory readColor(String name) {
        DrawableFactory color = null;
        while (reader.findElement(name)) {
            DrawableFactory child = colors.parse(reader);
            if (child == null) {
                reader.skipElement();
            } else {
                color = child;
            }
        }
        return color;
    }

    private Shading readSolidFill() {
        SolidShading fill = new SolidShading();
        DrawableFactory color = readColor("solidFill");
        if (color != null) {
            fill.setTarget(color);
        }
        return fill;
    }

    /**
     * A pattern is drawn in its foreground color.
     */
    private Shading readPattFill() {
        SolidShading fill = new SolidShading();
        while (reader.findElement("pattFill")) {
            if ("fgClr".equals(reader.getLocalName())) {
                DrawableFactory color = readColor("fgClr");
                if (color != null) {
                    fill.setTarget(color);
                }
            } else {
                reader.skipElement();
            }
        }
        return fill;
    }

    /**
     * Stops come from gsLst (positions in thousandths of a percent), the shading model from lin
     * (angle in 60000ths of a degree) or path, the tile area from tileRect.
     */
    private Shading readGradFill() {
        MultiStopShading fill = new MultiStopShading();
        fill.setExtend(reader.getBoolean("rotWithShape", false));
        ArrayList stops = new ArrayList();
        while (reader.findElement("gradFill")) {
            String name = reader.getLocalName();
            if ("gsLst".equals(name)) {
                while (reader.findElement("gsLst")) {
                    if (!"gs".equals(reader.getLocalName())) {
                        reader.skipElement();
                        continue;
                    }
                    StyleContext stop = new StyleContext();
                    stop.setTableStyles(new FixedPoint(reader.getDouble("pos", 0)));
                    DrawableFactory color = readColor("gs");
                    if (color != null) {
                        stop.setStyleSheet(color);
                    }
                    ListUtils.append(stops, stop);
                }
            } else if ("lin".equals(name)) {
                RasterPaint model = new RasterPaint();
                model.setAngle(new Angle(reader.getDouble("ang", 0) / 60000.0));
                model.setClipToBounds(reader.getBoolean("scaled", false));
                skipChildren("lin");
                fill.setShadingModel(model);
            } else if ("path".equals(name)) {
                ShapeRenderer model = new ShapeRenderer();
                model.setKind(Math.max(0, PATHS.indexOf(reader.getAttribute("path", "rect"))));
                while (reader.findElement("path")) {
                    if ("fillToRect".equals(reader.getLocalName())) {
                        model.setStyle(readRect());
                    } else {
                        reader.skipElement();
                    }
                }
                fill.setShadingModel(model);
            } else if ("tileRect".equals(name)) {
                fill.setTransform(readRect());
            } else {
                reader.skipElement();
            }
        }
        fill.setStops(stops);
        return fill;
    }

    /**
     * The l, t, r and b insets of a rectangle element, in thousandths of a percent.
     */
    private Transform readRect() {
        Transform rect = new Transform();
        rect.setYAxis(new FixedPoint(reader.getDouble("l", 0)));
        rect.setOffset(new FixedPoint(reader.getDouble("t", 0)));
        rect.setZAxis(new FixedPoint(reader.getDouble("r", 0)));
        rect.setXAxis(new FixedPoint(reader.getDouble("b", 0)));
        skipChildren(reader.getLocalName());
        return rect;
    }

    /**
     * The picture comes from the blip's relationship (embed, else link); srcRect crops it; tile
     * repeats it, otherwise it is stretched over the shape.
     */
    private Shading readBlipFill() {
        PictureShape fill = new PictureShape();
        fill.setGeometry(new DefaultImagePlacement());
        while (reader.findElement("blipFill")) {
            String name = reader.getLocalName();
            if ("blip".equals(name)) {
                EmbeddedResource resource = new EmbeddedResource();
                resource.setName(reader.getAttribute("embed", ""));
                resource.setUri(reader.getAttribute("link", ""));
                fill.setBlipStore(resource);
                skipChildren("blip");
            } else if ("srcRect".equals(name)) {
                fill.setTextStyle(readRect());
            } else if ("tile".equals(name)) {
                fill.setGeometry(readTile());
            } else if ("stretch".equals(name)) {
                fill.setGeometry(new DefaultImagePlacement());
                skipChildren("stretch");
            } else {
                reader.skipElement();
            }
        }
        return fill;
    }

    /**
     * Offsets tx and ty are in EMU (12700 to the point), scales sx and sy in thousandths of a
     * percent.
     */
    private ImagePlacement readTile() {
        ShadowEffect tile = new ShadowEffect();
        tile.setDistance(reader.getDouble("tx", 0) / 12700.0);
        tile.setOffsetY(reader.getDouble("ty", 0) / 12700.0);
        tile.setColor(new FixedPoint(reader.getDouble("sx", 100000)));
        tile.setShadowColor(new FixedPoint(reader.getDouble("sy", 100000)));
        tile.setLineCap(Math.max(0, FLIPS.indexOf(reader.getAttribute("flip", "none"))));
        tile.setBlendMode(Math.max(0, ALIGNMENTS.indexOf(reader.getAttribute("algn", "tl"))));
        skipChildren("tile");
        return tile;
    }
}
