/*
 * Builds a tree of render nodes from a lockedCanvas element read through an XmlCursor.
 * parseLockedCanvas stores the cursor in reader, and parseChildren then dispatches each child by
 * local name: group properties go to the shape properties parser, shapes and connectors to the
 * geometry parser, pictures to the fill parser and nested groups to a recursive call. The three
 * parsers are created on first use and then reused. reader is shared by every method, so calls on
 * one instance must not overlap.
 */
package pdf;

// parses the children of a lockedCanvas element into a group.
class SpTreeParser {
  private ShapeReader geometryFactory;

  private XmlCursor reader;

  private Resolver fillFactory;

  private ShapePropertiesParser shapeFactory;

  LineStyleFactory parseLockedCanvas(XmlCursor cur) {
    // On any other element null is returned and reader is left unchanged.
    if (!"lockedCanvas".equals(cur.getLocalName()))
      return null;

    this.reader = cur;

    LineStyleFactory group = new LineStyleFactory();

    parseChildren(group);

    return group;
  }

  private void parseChildren(AbstractRenderNode group) {
    String parentTag = reader.getLocalName();
    while (reader.findElement(parentTag)) {
      // Only indexes 0 to 4 have cases, so extLst, graphicFrame, nvGrpSpPr, txSp and unlisted
      // names are all skipped.
      switch (childTags
          .indexOf(reader.getLocalName())) {
        case 0:
          getShapeFactory().parseGroupProperties(reader, group);
          break;

        case 1:
        case 2:
          addGeometry(group);
          break;

        case 3:
          addGroup(group);
          break;

        case 4:
          addFill(group);
          break;

        // all other elements are skipped
        default:
          reader.skipElement();
          break;
      }
    }
  }

  private void addFill(AbstractRenderNode group) {
    group.addChild(getFillFactory().resolve(reader));
  }

  public Resolver getFillFactory() {
    if (fillFactory == null) {
      fillFactory = new PictureElementParser();
    }

    return fillFactory;
  }

  /**
   * The subgroup's children are read in full before it is added, so nested groups appear in the
   * parent in document order.
   */
  private void addGroup(AbstractRenderNode parent) {
    LineStyleFactory subgroup = new LineStyleFactory();
    parseChildren(subgroup);
    parent.addChild(subgroup);
  }

  private static final StringIndexMap childTags =
      new StringIndexMap("grpSpPr", "sp", "cxnSp", "grpSp", "pic", "extLst",
          "graphicFrame", "nvGrpSpPr", "txSp");

  public ShapePropertiesParser getShapeFactory() {
    if (shapeFactory == null) {
      shapeFactory = new ShapePropertiesParser();
    }

    return shapeFactory;
  }

  public ShapeReader getGeometryFactory() {
    if (geometryFactory == null) {
      geometryFactory = new XmlShapeParser();
    }

    return geometryFactory;
  }

  private void addGeometry(AbstractRenderNode group) {
    group.addChild(getGeometryFactory().resolve(reader));
  }

}
