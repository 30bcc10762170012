package app.rtf;

import pdf.Angles;
import pdf.ArgbColor;
import pdf.ValueFormats;

/**
 * Collects the 3-D extrusion properties of a shape (ids 640 to 767) and writes them as one
 * o:extrusion element. Each value is formatted the way VmlImporter's extrusion reader parses it
 * back: fixed-point fractions, EMU lengths, plain integers, t/f flags and named keywords. Nothing
 * is written unless at least one property was counted.
 */
class VmlExtrusionWriter
{
  private int count = 0;

  private String on = null;
  private String type = null;
  private String color = null;
  private String specularity = null;
  private String diffusity = null;
  private String shininess = null;
  private String edge = null;
  private String foreDepth = null;
  private String backDepth = null;
  private String plane = null;
  private String metal = null;
  private String lightFace = null;
  private String rotationAngleX = null;
  private String rotationAngleY = null;
  private String orientationX = null;
  private String orientationY = null;
  private String orientationZ = null;
  private String orientationAngle = null;
  private String rotationCenterX = null;
  private String rotationCenterY = null;
  private String rotationCenterZ = null;
  private String render = null;
  private String facet = null;
  private String viewpointX = null;
  private String viewpointY = null;
  private String viewpointZ = null;
  private String viewpointOriginX = null;
  private String viewpointOriginY = null;
  private String skewAngle = null;
  private String skewAmount = null;
  private String brightness = null;
  private String lightPositionX = null;
  private String lightPositionY = null;
  private String lightPositionZ = null;
  private String lightLevel = null;
  private String lightPosition2X = null;
  private String lightPosition2Y = null;
  private String lightPosition2Z = null;
  private String lightLevel2 = null;
  private String lockRotationCenter = null;
  private String autoRotationCenter = null;
  private String lightHarsh = null;
  private String lightHarsh2 = null;

  private ElementWriter writer;

  VmlExtrusionWriter(ElementWriter writer)
  {
    this.writer = writer;
  }

  /**
   * A length stored in EMU, written in points or inches.
   */
  private static String formatEmu(Object value)
  {
    return OfficeFormatter.formatLength(Angles.emuToPoints(((Integer) value).intValue()));
  }

  private static String formatInt(Object value)
  {
    return ValueFormats.formatInt(((Integer) value).intValue());
  }

  /**
   * Counts every property first; ids that store nothing are taken back at the end.
   */
  void addProperty(int id, Object value)
  {
    this.count++;
    switch (id)
    {
      case 700:
        this.on = OfficeFormatter.formatBoolObject(value);
        return;
      case 765:
        // The reader stores false for a perspective extrusion; parallel is the default.
        if (!((Boolean) value).booleanValue())
          this.type = "perspective";
        return;
      case 647:
        this.color = ColorCodec.toWordMl((ArgbColor) value);
        return;
      case 640:
        this.specularity = OfficeFormatter.formatIntObject(value);
        return;
      case 641:
        this.diffusity = OfficeFormatter.formatIntObject(value);
        return;
      case 642:
        this.shininess = formatInt(value);
        return;
      case 643:
        this.edge = formatEmu(value);
        return;
      case 644:
        this.foreDepth = formatEmu(value);
        return;
      case 645:
        this.backDepth = formatEmu(value);
        return;
      case 646:
        this.plane = ElementAttributeMaps.formatPlaneOrientation(((Integer) value).intValue());
        return;
      case 701:
        this.metal = OfficeFormatter.formatBoolObject(value);
        return;
      case 703:
        this.lightFace = OfficeFormatter.formatBoolObject(value);
        return;
      case 705:
        this.rotationAngleX = OfficeFormatter.formatIntObject(value);
        return;
      case 704:
        this.rotationAngleY = OfficeFormatter.formatIntObject(value);
        return;
      case 706:
        this.orientationX = formatInt(value);
        return;
      case 707:
        this.orientationY = formatInt(value);
        return;
      case 708:
        this.orientationZ = formatInt(value);
        return;
      case 709:
        this.orientationAngle = OfficeFormatter.formatIntObject(value);
        return;
      case 710:
        this.rotationCenterX = OfficeFormatter.formatIntObject(value);
        return;
      case 711:
        this.rotationCenterY = OfficeFormatter.formatIntObject(value);
        return;
      case 712:
        this.rotationCenterZ = formatEmu(value);
        return;
      case 713:
        this.render = ElementAttributeMaps.formatShapeRender(((Integer) value).intValue());
        return;
      case 714:
        this.facet = OfficeFormatter.formatIntObject(value);
        return;
      case 715:
        this.viewpointX = formatEmu(value);
        return;
      case 716:
        this.viewpointY = formatEmu(value);
        return;
      case 717:
        this.viewpointZ = formatEmu(value);
        return;
      case 718:
        this.viewpointOriginX = OfficeFormatter.formatIntObject(value);
        return;
      case 719:
        this.viewpointOriginY = OfficeFormatter.formatIntObject(value);
        return;
      case 720:
        this.skewAngle = OfficeFormatter.formatIntObject(value);
        return;
      case 721:
        this.skewAmount = OfficeFormatter.formatPercent(((Integer) value).intValue());
        return;
      case 722:
        this.brightness = OfficeFormatter.formatIntObject(value);
        return;
      case 723:
        this.lightPositionX = formatInt(value);
        return;
      case 724:
        this.lightPositionY = formatInt(value);
        return;
      case 725:
        this.lightPositionZ = formatInt(value);
        return;
      case 726:
        this.lightLevel = OfficeFormatter.formatIntObject(value);
        return;
      case 727:
        this.lightPosition2X = formatInt(value);
        return;
      case 728:
        this.lightPosition2Y = formatInt(value);
        return;
      case 729:
        this.lightPosition2Z = formatInt(value);
        return;
      case 730:
        this.lightLevel2 = OfficeFormatter.formatIntObject(value);
        return;
      case 763:
        this.lockRotationCenter = OfficeFormatter.formatBoolObject(value);
        return;
      case 764:
        this.autoRotationCenter = OfficeFormatter.formatBoolObject(value);
        return;
      case 766:
        this.lightHarsh = OfficeFormatter.formatBoolObject(value);
        return;
      case 767:
        this.lightHarsh2 = OfficeFormatter.formatBoolObject(value);
        return;
      default:
        // No attribute of o:extrusion holds this id.
        this.count--;
    }
  }

  void write()
  {
    if (this.count <= 0)
    {
      return;
    }
    this.writer.startElement("o:extrusion");
    this.writer.writeNonEmptyString("v:ext", "view");
    this.writer.writeNonEmptyString("on", this.on);
    this.writer.writeNonEmptyString("type", this.type);
    this.writer.writeNonEmptyString("color", this.color);
    this.writer.writeNonEmptyString("specularity", this.specularity);
    this.writer.writeNonEmptyString("diffusity", this.diffusity);
    this.writer.writeNonEmptyString("shininess", this.shininess);
    this.writer.writeNonEmptyString("edge", this.edge);
    this.writer.writeNonEmptyString("foredepth", this.foreDepth);
    this.writer.writeNonEmptyString("backdepth", this.backDepth);
    this.writer.writeNonEmptyString("plane", this.plane);
    this.writer.writeNonEmptyString("metal", this.metal);
    this.writer.writeNonEmptyString("lightface", this.lightFace);
    this.writer.writeTwoPartValue("rotationangle", this.rotationAngleX, this.rotationAngleY);
    this.writer.writeTwoPartAttribute("orientation", this.orientationX, this.orientationY, this.orientationZ);
    this.writer.writeNonEmptyString("orientationangle", this.orientationAngle);
    this.writer.writeTwoPartAttribute("rotationcenter", this.rotationCenterX, this.rotationCenterY, this.rotationCenterZ);
    this.writer.writeNonEmptyString("render", this.render);
    this.writer.writeNonEmptyString("facet", this.facet);
    this.writer.writeTwoPartAttribute("viewpoint", this.viewpointX, this.viewpointY, this.viewpointZ);
    this.writer.writeTwoPartValue("viewpointorigin", this.viewpointOriginX, this.viewpointOriginY);
    this.writer.writeNonEmptyString("skewangle", this.skewAngle);
    this.writer.writeNonEmptyString("skewamt", this.skewAmount);
    this.writer.writeNonEmptyString("brightness", this.brightness);
    this.writer.writeTwoPartAttribute("lightposition", this.lightPositionX, this.lightPositionY, this.lightPositionZ);
    this.writer.writeNonEmptyString("lightlevel", this.lightLevel);
    this.writer.writeTwoPartAttribute("lightposition2", this.lightPosition2X, this.lightPosition2Y, this.lightPosition2Z);
    this.writer.writeNonEmptyString("lightlevel2", this.lightLevel2);
    this.writer.writeNonEmptyString("lockrotationcenter", this.lockRotationCenter);
    this.writer.writeNonEmptyString("autorotationcenter", this.autoRotationCenter);
    this.writer.writeNonEmptyString("lightharsh", this.lightHarsh);
    this.writer.writeNonEmptyString("lightharsh2", this.lightHarsh2);
    this.writer.endElement();
  }
}
