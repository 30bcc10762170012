package app.rtf;

/**
 * The wp:inline and wp:anchor values of one drawing, as DrawingWriter writes them. Each field holds
 * the value stored under the key that DrawingReader uses for the same attribute, or null when the
 * drawing has none, so the writer can leave out what was not read.
 */
class AnchorProperties
{
    Object horizontalRelative;
    Object horizontalAlign;
    Object horizontalOffset;
    Object verticalRelative;
    Object verticalAlign;
    Object verticalOffset;
    Object wrapType;
    Object wrapSide;
    /**
     * The edited flag of wp:wrapPolygon; the reader keeps no key for it, so it stays null after load.
     */
    Object polygonEdited;
    Object wrapPoints;
    Object docId;
    Object name;
    Object description;
    Object hidden;
    Object hyperlinkId;
    Object targetFrame;
    Object tooltip;
    Object width;
    Object height;
    Object effectLeft;
    Object effectTop;
    Object effectRight;
    Object effectBottom;
    Object noChangeAspect;
    Object noGroup;
    Object noMove;
    Object noSelect;
    /**
     * The reader keeps no key for noDrilldown and noResize, so these two stay null after load.
     */
    Object noDrilldown;
    Object noResize;
    Object distTop;
    Object distBottom;
    Object distLeft;
    Object distRight;
    Object relativeHeight;
    Object behindDoc;
    Object locked;
    Object layoutInCell;
    Object allowOverlap;

    /**
     * Sets every value back to null, so nothing of an earlier drawing is written for the next one.
     */
    void reset()
    {
        horizontalRelative = horizontalAlign = horizontalOffset = null;
        verticalRelative = verticalAlign = verticalOffset = null;
        wrapType = wrapSide = polygonEdited = wrapPoints = null;
        docId = name = description = hidden = null;
        hyperlinkId = targetFrame = tooltip = null;
        width = height = null;
        effectLeft = effectTop = effectRight = effectBottom = null;
        noChangeAspect = noGroup = noMove = noSelect = noDrilldown = noResize = null;
        distTop = distBottom = distLeft = distRight = null;
        relativeHeight = behindDoc = locked = layoutInCell = allowOverlap = null;
    }

    /**
     * Reads the values the drawing's attributes hold, without their defaults.
     */
    void load(StyleDefaults attrs)
    {
        horizontalRelative = attrs.getAttr(912);
        horizontalAlign = attrs.getAttr(911);
        horizontalOffset = attrs.getAttr(4129);
        verticalRelative = attrs.getAttr(914);
        verticalAlign = attrs.getAttr(913);
        verticalOffset = attrs.getAttr(4130);
        wrapType = attrs.getAttr(4097);
        wrapSide = attrs.getAttr(4098);
        wrapPoints = attrs.getAttr(899);
        docId = attrs.getAttr(4124);
        name = attrs.getAttr(896);
        description = attrs.getAttr(897);
        hidden = attrs.getAttr(958);
        hyperlinkId = attrs.getAttr(898);
        targetFrame = attrs.getAttr(4120);
        tooltip = attrs.getAttr(909);
        width = attrs.getAttr(4131);
        height = attrs.getAttr(4132);
        effectLeft = attrs.getAttr(4143);
        effectTop = attrs.getAttr(4144);
        effectRight = attrs.getAttr(4145);
        effectBottom = attrs.getAttr(4146);
        noChangeAspect = attrs.getAttr(120);
        noGroup = attrs.getAttr(127);
        noMove = attrs.getAttr(121);
        noSelect = attrs.getAttr(122);
        distTop = attrs.getAttr(901);
        distBottom = attrs.getAttr(903);
        distLeft = attrs.getAttr(900);
        distRight = attrs.getAttr(902);
        relativeHeight = attrs.getAttr(4154);
        behindDoc = attrs.getAttr(954);
        locked = attrs.getAttr(4099);
        layoutInCell = attrs.getAttr(944);
        allowOverlap = attrs.getAttr(950);
    }
}
