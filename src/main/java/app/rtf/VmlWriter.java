/*
 * Converts a DrawingShape into VML markup for a WordprocessingML stream. writeShape and
 * writeShapeEnd bracket one shape: writeShapeElement opens the element and may leave a text box
 * open for the caller, and writeShapeEnd closes the shape element. writeShapeElement sorts the
 * shape's property map, mostly by id group, into helper writers and a local attribute map. It then
 * writes attributes, child elements and an optional text box in a fixed order. writeWrap is a
 * separate entry point that writes the w10 wrap and anchor-lock elements. The encoder's entry list
 * is shared state across shapes, so each shape-type definition is emitted at most once per
 * encoder.
 */
package app.rtf;

import java.util.HashMap;

import pdf.CharMap;
import pdf.ColorModels;
import pdf.IntPair;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;

class VmlWriter
{
/**
 * Takes the raw value of property 327 over the shape's local width and converts that ratio with
 * Angles.toFixedPoint. For example, 500 over a width of 2000 passes 0.25. Without the property, a
 * fixed default is returned.
 */
private static int computeArcSize(DrawingShape shape)
{
Object arc = shape.getProperty(327);
if (arc != null)
return Angles.toFixedPoint(((Integer) arc) / (double) shape.getLocalWidth());
return 0x2AAB;
}

/**
 * Writes nothing unless both keys are present. A lone x or y value is dropped rather than paired
 * with a default.
 */
private static void writePointAttribute(ElementWriter writer, HashMap attributes, int xKey, int yKey, String elementName)
{
Object xObj = attributes.get(xKey);
Object yObj = attributes.get(yKey);
if (xObj != null && yObj != null)
writer.writeTypedValue(elementName, (Object) OfficeFormatter.formatPageSize(new pdf.Point(((Integer) xObj).intValue(), ((Integer) yObj).intValue())));
}

/**
 * The wrap element is written only when property 4097 is present. The anchor lock does not depend
 * on it.
 */
static void writeWrap(DrawingShape shape, ElementWriter writer)
{
CharMap props = shape.buildText();
String wrapType = "";
if (props.containsKey(4097))
wrapType = ElementAttributeMaps.formatWrapType(shape.getWrapType());
if (!shape.buildText().containsKey(4097))
{
}
else
{
// A relative name of "text" is blanked here, so it counts as no anchor in the hasText tests below.
String anchorX = OptionTables.horizontalRelativeName(shape.getRelativeHorizontalPosition());
if ("text".equals(anchorX))
anchorX = "";
String anchorY = OptionTables.verticalRelativeName(shape.getRelativeVerticalPosition());
if ("text".equals(anchorY))
anchorY = "";
String wrapSide = "";
if (props.containsKey(4098))
wrapSide = ElementAttributeMaps.formatAnchorSide(shape.getWrapSide());
// In this branch, wrap is written only for a char/line anchor pair. The side and anchor attributes
// are not written, even when present.
if (shape.isVisibleAtStart())
{
if ("char".equals(anchorX) && "line".equals(anchorY))
{
writer.startElement("w10:wrap");
writer.writeTypedValue("type", (Object) wrapType);
writer.endElement();
}
}
else if (StringUtil.hasText(wrapType))
{
writer.startElement("w10:wrap");
writer.writeTypedValue("type", (Object) wrapType);
writer.writeTypedValue("side", (Object) wrapSide);
writer.endElement();
}
else if (StringUtil.hasText(anchorX) || StringUtil.hasText(anchorY))
{
writer.startElement("w10:wrap");
writer.writeTypedValue("side", (Object) wrapSide);
writer.writeTypedValue("anchorx", (Object) anchorX);
writer.writeTypedValue("anchory", (Object) anchorY);
writer.endElement();
}
}
if (shape.isAnchorLocked())
writer.writeEmptyTag("w10:anchorlock");
}

static void writeShape(DrawingShape shape, ElementWriter writer, RtfEncoder encoder) throws Exception
{
writeShapeElement(shape, false, writer, encoder);
}

/**
 * Closes the shape element writeShape left open, after the shape's content was written.
 */
static void writeShapeEnd(DrawingShape shape, ElementWriter writer)
{
writer.endElement();
}

/**
 * The getShapeType code selects the element name. Codes without a dedicated VML element fall back
 * to v:shape, and the shape gets a type reference "#_x0000_t{n}". Code -2 uses 75 as n. With
 * isBackground, the tag becomes v:background, and the style attribute, the shape attributes and
 * the text-box part are skipped.
 */
static void writeShapeElement(DrawingShape shape, boolean isBackground, ElementWriter writer, RtfEncoder encoder) throws Exception
{
String vmlTypeAttr = null;
boolean emitInlineType = false;

String elementName;
switch (shape.getShapeType())
{
case 0:
elementName = "v:shape";
break;
case 1: /* rectangle */
elementName = "v:rect";
break;
case 2: /* roundrect */
elementName = "v:roundrect";
break;
case 3: /* ellipse */
elementName = "v:oval";
break;
case 20: /* line */
elementName = "v:line";
break;
case -1: /* group */
elementName = "v:group";
break;
case -2:
elementName = "v:shape";
vmlTypeAttr = MessageFormatter.format("#_x0000_t{0}", new Object[] { Integer.valueOf(75) });
emitInlineType = true;
break;
default:
elementName = "v:shape";
vmlTypeAttr = MessageFormatter.format("#_x0000_t{0}", new Object[] { Integer.valueOf(shape.getShapeType()) });
emitInlineType = true;
break;
}

String tagName;
if (isBackground)
tagName = "v:background";
else
tagName = elementName;

VmlFillWriter fillWriter = new VmlFillWriter(shape, writer, encoder);
VmlStroke strokeWriter = new VmlStroke(writer, encoder);
VmlImageData imageWriter = new VmlImageData(shape, writer, encoder);
ShadowStyle shadowWriter = new ShadowStyle(writer);
VmlExtrusionWriter textboxWriter = new VmlExtrusionWriter(writer);
VmlShapeWriter shapeWriter = new VmlShapeWriter(shape, writer);
VmlTextPath textPathWriter = new VmlTextPath(writer);
ShapeAttributes shapeAttrWriter = new ShapeAttributes(writer);
DiagramXmlWriter diagramWriter = new DiagramXmlWriter(encoder, writer);
CalloutWriter calloutWriter = new CalloutWriter(writer);

// Holds every property that is not handed to a helper writer, keyed by boxed id. Some values are
// converted to strings on the way in, so the casts further down depend on the conversions done in
// this loop.
HashMap vmlAttrs = new HashMap();
String dgmLayout = null;
String dgmNodeKind = null;

CharMap props = shape.buildText();
for (int i = 0; i < props.size(); i++)
{
int propId = props.keyAt(i);
Object value = props.getValueAt(i);
// properties are dispatched by their group of 64 ids
switch (propId & 0xFFFFFFC0)
{
case 0xC0:
textPathWriter.setProperty(propId, value);
break;

case 0x100:
imageWriter.addProperty(propId, value);
break;
case 0x40:
shapeAttrWriter.setAttribute(propId, value);
break;
case 0x140:
shapeWriter.setOption(propId, value);
break;
case 0x180:
fillWriter.applyProperty(propId, value);
break;
case 0x200:
shadowWriter.setProperty(propId, value);
break;
case 0x280:
case 0x2C0:
textboxWriter.addProperty(propId, value);
break;
case 0x340:
calloutWriter.setProperty(propId, value);
break;
case 0x500:
diagramWriter.setProperty(propId, value);
break;
case 0x1C0:
// Id 507 is in the 0x1C0 group (448 to 511) but goes to the shape writer. Every other id in that
// group goes to the stroke writer.
if (propId == 507)
{
shapeWriter.setOption(propId, value);
break;
}
else
{
strokeWriter.setProperty(propId, value);
}
break;

// Ids outside the dispatched groups are handled one by one. Some of them, such as 4110 and 4111,
// are routed back to helper writers.
default:
switch (propId)
{
case 900:
case 901:
case 902:
case 903:
// The four wrap distances are stored as points here, and formatDoubleObject later writes them into
// the style.
vmlAttrs.put(Integer.valueOf(propId), Angles.emuToPoints(((Integer) value).intValue()));
break;

case 4096:
vmlAttrs.put(Integer.valueOf(propId), ElementAttributeMaps.formatXyAxis(((Integer) value).intValue()));
break;

case 916:
int alignFlags = ((Integer) value).intValue();
// Zero means no alignment, so nothing is stored and o:hralign stays unset.
if (alignFlags != 0)
vmlAttrs.put(Integer.valueOf(propId), ElementAttributeMaps.formatParagraphAlign(alignFlags));
break;

case 771:
vmlAttrs.put(Integer.valueOf(propId), ElementAttributeMaps.formatConnectorType(((Integer) value).intValue()));
break;

case 772:
case 773:
case 774:
vmlAttrs.put(Integer.valueOf(propId), ElementAttributeMaps.formatColorMode(((Integer) value).intValue()));
break;

case 911:
int horizontalPosition = ((Integer) value).intValue();
if (horizontalPosition != 0)
vmlAttrs.put(Integer.valueOf(propId), StyleValueMapper.horizontalPositionName(horizontalPosition));
break;

case 912:
int horizontalRelative = ((Integer) value).intValue();
// A value of 2 is skipped, so mso-position-horizontal-relative is omitted for it. 911 and 913 skip
// 0 in the same way.
if (horizontalRelative != 2)
vmlAttrs.put(Integer.valueOf(propId), OptionTables.horizontalRelativeName(horizontalRelative));
break;

case 913:
int verticalPosition = ((Integer) value).intValue();
if (verticalPosition != 0)
vmlAttrs.put(Integer.valueOf(propId), StyleValueMapper.verticalPositionName(verticalPosition));
break;

case 914:
int verticalRelative = ((Integer) value).intValue();
if (verticalRelative != 2)
vmlAttrs.put(Integer.valueOf(propId), OptionTables.verticalRelativeName(verticalRelative));
break;

case 777:
dgmLayout = ValueFormats.formatInt(((Integer) value).intValue());
break;

case 778:
dgmNodeKind = ValueFormats.formatInt(((Integer) value).intValue());
break;

case 1984:
case 1985:
case 1986:
case 1987:
vmlAttrs.put(Integer.valueOf(propId), ValueFormats.formatIntCompact(((Integer) value).intValue()));
break;

case 1988:
vmlAttrs.put(Integer.valueOf(propId), TableStyleMaps.frameMarginName(((Integer) value).intValue()));
break;

case 1989:
vmlAttrs.put(Integer.valueOf(propId), TableStyleMaps.marginAreaName(((Integer) value).intValue()));
break;

case 190:
if (((Boolean) value).booleanValue())
vmlAttrs.put(Integer.valueOf(propId), "t");
break;

case 4125:
case 4126:
case 4127:
case 4128:
vmlAttrs.put(Integer.valueOf(propId), (Integer) value);
break;

case 135:
vmlAttrs.put(Integer.valueOf(propId), ElementAttributeMaps.formatVerticalAlignment(((Integer) value).intValue()));
break;

case 133:
vmlAttrs.put(Integer.valueOf(propId), ElementAttributeMaps.formatFloatingWrap(((Integer) value).intValue()));
break;

case 828:
shapeAttrWriter.setAttribute(propId, value);
break;

case 4110:
strokeWriter.setProperty(propId, value);
break;

case 4111:
fillWriter.applyProperty(propId, value);
break;

case 4102:
case 4103:
case 4104:
imageWriter.addProperty(propId, value);
break;

default:
// Unconverted values are stored as they are. Later reads cast them to String, Boolean, Integer or
// LineStyle, so a value must already have the type its reader expects.
vmlAttrs.put(Integer.valueOf(propId), value);
break;
}
break;
}

}

// When property 952 is true, the shape is written as a script anchor instead. The language comes
// from 922 if it is set, otherwise it is derived from 920. The method returns early, so none of
// the shape output below is written.
Boolean scriptText = (Boolean) vmlAttrs.get(952);
if (scriptText != null && scriptText.booleanValue())
{
String lang;
if (vmlAttrs.get(922) != null)
lang = ColorModels.cast(vmlAttrs.get(922), String.class);
else
lang = ElementAttributeMaps.scriptLanguageFromAttr(vmlAttrs.get(920));
writer.startElement("w:scriptAnchor");
writer.writeTextElement("w:language", lang);
writer.writeTextElement("w:args", ColorModels.cast(vmlAttrs.get(919), String.class));
writer.writeTextElement("w:scriptText", ColorModels.cast(vmlAttrs.get(910), String.class));
return;
}
else
{
String shapeTypeCode;
// The type reference is recorded in the encoder's entries the first time it appears. The
// registry's definition text is written raw ahead of the shape only then, so later shapes of the
// same type reuse it.
if (emitInlineType && !encoder.getEntries().contains(vmlTypeAttr))
{
ListUtils.append(encoder.getEntries(), vmlTypeAttr);
shapeTypeCode = ShapeTypeRegistry.getShapeTypeName(shape.getShapeType() == -2 ? 75 : shape.getShapeType());
if (StringUtil.hasText(shapeTypeCode))
{
writer.writeRaw("\r\n");
writer.writeRaw(shapeTypeCode);
writer.writeRaw("\r\n");
}
}
// The primary image is encoded first. A secondary image gets its own reference only when its bytes
// differ. If there is only a secondary image, it becomes the primary reference.
if (imageWriter.getPrimaryImage() != null)
{
imageWriter.setPrimaryReference(encoder.encodeBytes(imageWriter.getPrimaryImage()));
if (imageWriter.getSecondaryImage() != null && !pdf.ByteArrayUtils.arraysEqual(imageWriter.getSecondaryImage(), imageWriter.getPrimaryImage()))
imageWriter.setSecondaryReference(encoder.encodeBytes(imageWriter.getSecondaryImage()));
}
else if (imageWriter.getSecondaryImage() != null)
{
imageWriter.setPrimaryReference(encoder.encodeBytes(imageWriter.getSecondaryImage()));
}
// Binary data is turned into encoder references before the element opens, because the helper
// writers emit those references when they write.
if (fillWriter.getPictureData() != null)
fillWriter.setTitle(encoder.encodeBytes(fillWriter.getPictureData()));
if (strokeWriter.getBinaryData() != null)
strokeWriter.setStrokeValue(encoder.encodeBytes(strokeWriter.getBinaryData()));
writer.startElement(tagName);
// Shape type 100 takes its id from property 896 when that is set, with the generated id moved to
// o:spid. It also gets a miter join by default and a coordsize that defaults to the local width
// and height.
if (shape.getShapeType() == 100)
{
String spid = (String) vmlAttrs.get(896);
if (StringUtil.hasText(spid))
{
writer.writeTypedValue("id", (Object) spid);
writer.writeTypedValue("o:spid", (Object) OfficeFormatter.encodeXmlChars(shape));
}
else
{
writer.writeTypedValue("id", (Object) OfficeFormatter.encodeXmlChars(shape));
}
if (strokeWriter.getJoinStyle() == null)
strokeWriter.setJoinStyle("miter");
if (vmlAttrs.get(4127) == null)
vmlAttrs.put(Integer.valueOf(4127), Integer.valueOf(shape.getLocalWidth()));
if (vmlAttrs.get(4128) == null)
vmlAttrs.put(Integer.valueOf(4128), Integer.valueOf(shape.getLocalHeight()));
}
else if (StringUtil.hasText((String) vmlAttrs.get(896)))
{
writer.writeTypedValue("id", vmlAttrs.get(896));
writer.writeTypedValue("o:spid", (Object) OfficeFormatter.encodeXmlChars(shape));
writer.writeTypedValue("type", (Object) vmlTypeAttr);
}
else
{
writer.writeTypedValue("id", (Object) OfficeFormatter.encodeXmlChars(shape));
writer.writeTypedValue("type", (Object) vmlTypeAttr);
writer.writeTypedValue("editas", (Object) diagramWriter.getResultText());
}
// The link, target, title and alt attributes are skipped only when the shape is both visible at
// start and SmartArt.
if (!shape.isVisibleAtStart() || !shape.isSmartArt())
{
writer.writeTypedValue("href", vmlAttrs.get(898));
writer.writeTypedValue("target", vmlAttrs.get(4120));
writer.writeTypedValue("title", vmlAttrs.get(909));
writer.writeTypedValue("alt", vmlAttrs.get(897));
}
if (!isBackground)
{
CssStyle css = new CssStyle();
if (!shape.isVisibleAtStart())
css.setRawText("position", "absolute");
String marginPrefix;
// Group-type shapes use margin-left and margin-top and always write both offsets. Other shapes
// write left and top only when the offset is non-zero.
if (shape.isGroupType())
marginPrefix = "margin-";
else
marginPrefix = "";
// Lines get no position or size in the style, because their geometry goes into the from and to
// attributes below.
if (shape.getShapeType() == 20)
{
}
else
{
if (!shape.isVisibleAtStart())
{
if (shape.isGroupType() || shape.getLeftOffset() != 0.0)
css.setRawText(marginPrefix + "left", OfficeFormatter.formatLengthOrPlain(shape.getLeftOffset(), shape.isGroupType()));
if (shape.isGroupType() || shape.getTopOffset() != 0.0)
css.setRawText(marginPrefix + "top", OfficeFormatter.formatLengthOrPlain(shape.getTopOffset(), shape.isGroupType()));
}
css.setRawText("width", OfficeFormatter.formatLengthOrPlain(shape.getWidthValue(), shape.isGroupType()));
css.setRawText("height", OfficeFormatter.formatLengthOrPlain(shape.getHeightValue(), shape.isGroupType()));
}
Object rotation = vmlAttrs.get(4);
if (rotation != null && ((Integer) rotation).intValue() != 0)
css.setRawText("rotation", OfficeFormatter.formatFixedDouble(((Integer) rotation).intValue()));
if (StringUtil.hasText((String) vmlAttrs.get(4096)))
css.setRawText("flip", (String) vmlAttrs.get(4096));
if (shape.isGroupType() && !shape.isVisibleAtStart())
css.setNumber("z-index", shape.getLayerIndex());
if (vmlAttrs.get(958) != null)
css.setRawText("visibility", ((Boolean) vmlAttrs.get(958)).booleanValue() ?
"hidden" : "visible");
if (vmlAttrs.get(953) != null)
css.setRawText("mso-wrap-edited", ((Boolean) vmlAttrs.get(953)).booleanValue() ? "" : "f");
css.setRawText("mso-wrap-distance-left", OfficeFormatter.formatDoubleObject(vmlAttrs.get(900), shape.isGroupType()));
css.setRawText("mso-wrap-distance-top", OfficeFormatter.formatDoubleObject(vmlAttrs.get(901), shape.isGroupType()));
css.setRawText("mso-wrap-distance-right", OfficeFormatter.formatDoubleObject(vmlAttrs.get(902), shape.isGroupType()));
css.setRawText("mso-wrap-distance-bottom", OfficeFormatter.formatDoubleObject(vmlAttrs.get(903), shape.isGroupType()));
css.setRawText("mso-position-horizontal", (String) vmlAttrs.get(911));
css.setRawText("mso-position-horizontal-relative", (String) vmlAttrs.get(912));
css.setRawText("mso-position-vertical", (String) vmlAttrs.get(913));
css.setRawText("mso-position-vertical-relative", (String) vmlAttrs.get(914));
// The percentage size and position keys are written only while the encoder reports isOpen.
if (encoder.isOpen())
{
css.setRawText("mso-left-percent", (String) vmlAttrs.get(1986));
css.setRawText("mso-top-percent", (String) vmlAttrs.get(1987));
css.setRawText("mso-width-percent", (String) vmlAttrs.get(1984));
css.setRawText("mso-height-percent", (String) vmlAttrs.get(1985));
css.setRawText("mso-width-relative", (String) vmlAttrs.get(1988));
css.setRawText("mso-height-relative", (String) vmlAttrs.get(1989));
}
css.setRawText("mso-wrap-style", (String) vmlAttrs.get(133));
css.setRawText("v-text-anchor", (String) vmlAttrs.get(135));
writer.writeAttribute("style", OfficeFormatter.formatCssStyle(css));
}
writer.writeAttribute("w:themeColor", vmlAttrs.get(4147));
writer.writeAttribute("w:themeShade", vmlAttrs.get(4148));
writer.writeAttribute("w:themeTint", vmlAttrs.get(4149));
writer.writeAttribute("o:bwmode", vmlAttrs.get(772));
writer.writeAttribute("o:bwpure", vmlAttrs.get(773));
writer.writeAttribute("o:bwnormal", vmlAttrs.get(774));
writer.writeTypedValue("o:oleicon", vmlAttrs.get(826));
if (shape.isVisibleAtStart() && shape.isShapeTypeMinusTwo())
writer.writeAttribute("o:ole", "");
if (shape.isVisibleAtStart())
{
writer.writeAttribute("o:bordertopcolor", OfficeFormatter.formatStyleKey((LineStyle) vmlAttrs.get(4106)));
writer.writeAttribute("o:borderleftcolor", OfficeFormatter.formatStyleKey((LineStyle) vmlAttrs.get(4107)));
writer.writeAttribute("o:borderbottomcolor", OfficeFormatter.formatStyleKey((LineStyle) vmlAttrs.get(4108)));
writer.writeAttribute("o:borderrightcolor", OfficeFormatter.formatStyleKey((LineStyle) vmlAttrs.get(4109)));
}
// A line spans from its offset to offset plus size. For example, left 10, top 20, width 30 and
// height 40 give from (10,20) and to (40,60).
switch (shape.getShapeType())
{
case 20: /* line */
writer.writeTypedValue("from", (Object) OfficeFormatter.formatLengthPair(shape.getLeftOffset(), shape.getTopOffset(), shape.isGroupType()));
writer.writeTypedValue("to", (Object) OfficeFormatter.formatLengthPair(shape.getLeftOffset() + shape.getWidthValue(),
shape.getTopOffset() + shape.getHeightValue(), shape.isGroupType()));
break;
case 2: /* roundrect */
writer.writeTypedValue("arcsize", (Object) OfficeFormatter.formatFixedInt(computeArcSize(shape)));
break;
}
writePointAttribute(writer, vmlAttrs, 4125, 4126, "coordorigin");
writePointAttribute(writer, vmlAttrs, 4127, 4128, "coordsize");
// Unlike the attributes around them, allowincell and allowoverlap use writeValueOrDefault with a
// default of true.
writer.writeValueOrDefault("o:allowincell", vmlAttrs.get(944), (Object) Boolean.valueOf(true));
writer.writeValueOrDefault("o:allowoverlap", vmlAttrs.get(950), (Object) Boolean.valueOf(true));
if (shape.getShapeType() == 100)
writer.writeTypedValue("o:spt", (Object) "100");
if (dgmLayout != null)
writer.writeAttribute("o:dgmlayout", dgmLayout);
if (dgmNodeKind != null)
writer.writeAttribute("o:dgmnodekind", dgmNodeKind);
writer.writeTypedValue("o:connectortype", vmlAttrs.get(771));
shapeWriter.writeAdjustValues();
shapeWriter.writePath();
writer.writeTypedValue("o:preferrelative", vmlAttrs.get(827));
writer.writeTypedValue("o:button", vmlAttrs.get(956));
writer.writeTypedValue("o:hrpct", vmlAttrs.get(915));
writer.writeTypedValue("o:hralign", vmlAttrs.get(916));
writer.writeTypedValue("o:hrstd", vmlAttrs.get(946));
writer.writeTypedValue("o:hrnoshade", vmlAttrs.get(947));
writer.writeTypedValue("o:hr", vmlAttrs.get(948));
writer.writeTypedValue("o:bullet", vmlAttrs.get(945));
// The fill and stroke attribute calls come before writeFill and writeStroke, and the attributes of
// the open shape element are written ahead of these child writers.
fillWriter.writeFillAttributes();
strokeWriter.writeStrokeAttributes();
fillWriter.writeFill();
strokeWriter.writeStroke();
imageWriter.write();
shadowWriter.write();
textboxWriter.write();
// Formulas, path geometry, text path and handles are written only for v:shape elements, which
// covers every shape type without its own element.
if ("v:shape".equals(tagName))
{
shapeWriter.writeFormulas();
shapeWriter.writeShape();
textPathWriter.write();
shapeWriter.writeHandles();
}
if (!isBackground)
shapeAttrWriter.flush();
diagramWriter.write();
calloutWriter.flush();
writeShadow("w10:bordertop", vmlAttrs.get(4106), writer);
writeShadow("w10:borderleft", vmlAttrs.get(4107), writer);
writeShadow("w10:borderbottom", vmlAttrs.get(4108), writer);
writeShadow("w10:borderright", vmlAttrs.get(4109), writer);
// A text box is opened for a non-group shape that either has a last child or has its shape id
// registered in the encoder state's idIndex.
boolean hasDgm = encoder.getState().idIndex.containsKey(shape.getShapeId());
if (!shape.isGroupType() && (shape.hasLastChild() || hasDgm))
{
writer.startElement("v:textbox");
CssStyle textboxCss = new CssStyle();
if (vmlAttrs.containsKey(136))
{
int textFlow = ((Integer) vmlAttrs.get(136)).intValue();
// Flow value 2 is written as vertical with an alternate bottom-to-top flow. Every other value goes
// through formatTextDirection.
if (textFlow == 2)
{
textboxCss.setRawText("layout-flow", "vertical");
textboxCss.setRawText("mso-layout-flow-alt", "bottom-to-top");
}
else
{
textboxCss.setRawText("layout-flow", ElementAttributeMaps.formatTextDirection(textFlow));
}
}
int nextShapeId = shape.getProperty138();
// A non-zero link becomes "#_x0000_s{id}". For example, 1027 yields "#_x0000_s1027".
if (nextShapeId != 0)
textboxCss.setRawText("mso-next-textbox", MessageFormatter.format("#_x0000_s{0}", new Object[] { Integer.valueOf(nextShapeId) }));
textboxCss.setRawText("mso-fit-shape-to-text", (String) vmlAttrs.get(190));
writer.writeTypedValue("style", (Object) OfficeFormatter.formatCssStyle(textboxCss));
writer.writeTypedValue("inset", (Object) OfficeFormatter.formatSideLengths(vmlAttrs));
writer.startElement("w:txbxContent");
// With a last child, w:txbxContent and v:textbox stay open for the caller's content. Without one,
// only the registered diagram id led here, so both are closed at once.
if (!shape.hasLastChild() && hasDgm)
{
writer.endElement("w:txbxContent");
writer.endElement("v:textbox");
}
}
}
}

/**
 * Writes a border element only for a LineStyle whose style is non-zero. The width is the line
 * width times eight, so 0.75 is written as 6.
 */
private static void writeShadow(String tagName, Object value, ElementWriter writer)
{
if (value instanceof LineStyle)
{
LineStyle style = (LineStyle) value;
if (style.getStyle() != 0)
{
writer.startElement(tagName);
writer.writeAttribute("type", ElementAttributeMaps.formatBorderStyle(style.getStyle()));
writer.writeAttribute("width", ValueFormats.formatNumber(style.getLineWidth() * 8.0, false, false));
writer.writeAttribute("shadow", OfficeFormatter.formatBooleanObject(Boolean.valueOf(style.isOutlined()), false));
writer.endElement();
}
}
}
}
