/*
 * Turns layout parts into drawing nodes: translated and clipped content nodes, border contours,
 * fills, tab lines and the text graphics state. buildContainerShape is the main path. It makes a
 * node for the part, then collectChildren sends each child run by kind to collectTextShapes (kind
 * 8) or collectShapes (kind 32). Each of these consumes consecutive siblings and returns the first
 * one it did not take. getFlags maps box types to single flag values, used here and by the text
 * renderer to bracket drawing. buildTextContext seeds a graphics state with the shading styles
 * found along a part's handler chain.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.List;

class ShapeBuilder {

  /**
   * Reads the shape at the reader's current element (a VML object container); null when the
   * element holds no shape.
   */
  DrawingShape build(PackageReader reader)
      throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {
    return VmlImporter.readObjectContainer(reader);
  }

  /**
   * Unlike buildBorderLine, this uses the strict setters and also copies the shadow and frame
   * flags. A null format gives a default LineStyle.
   */
  static LineStyle buildFormat(CharFormat2 fmt) {
    LineStyle format = new LineStyle();
    if (fmt != null) {
      format.setLineCap(fmt.getColor());
      format.setDistanceStrict(fmt.getSpacing());
      format.setScaled(fmt.hasShadow());
      format.setOutlined(fmt.hasFrame());
      format.setLineWidthStrict(fmt.getWidth());
      format.setStyle(fmt.getStyle());
    }
    return format;
  }

  /**
   * Creates the transform only when missing, then translates it in place by x and y converted from
   * thousandths, so the offset adds to any transform already set.
   */
  static void appendOffset(
      pdf.ContentNode contentNode, int x, int y) {
    if (contentNode.getTransform() == null) {
      contentNode.setTransform(new pdf.AffineMatrix());
    }
    contentNode
        .getTransform()
        .translate(
            pdf.Angles.thousandthToFloat(x),
            pdf.Angles.thousandthToFloat(y),
            0);
  }

  /**
   * The anchor's first value is the negated x of the part's origin in the ancestor's frame. Frame
   * kind 1 is used when the ancestor is a table, and 2048 when it is a paragraph. For a table the
   * third value comes from its shape properties. For a paragraph it is the larger of the part's
   * and the paragraph's widths. dx and dy pass through unchanged as the second and fourth values.
   */
  static pdf.IntRect buildAnchor(
      LayoutPart part, int dx, int dy) {
    pdf.IntRect rect;
    LayoutPart tableOrPara = part.findAncestorWithType(2049);
    if (tableOrPara.getKind() != 2048) {
      int thousandth =
          ((TableBlock) tableOrPara).getStyleNode().getShapeProperties().getBorderStyle();
      int pagePos =
          LayoutPart.translatePoint(
              part, pdf.Point.ORIGIN, 1)
              .getX();
      rect = new pdf.IntRect(-pagePos, dx, thousandth, dy);
    } else {
      ParagraphBase paragraph = (ParagraphBase) tableOrPara;
      int curPos =
          LayoutPart.translatePoint(
              part, pdf.Point.ORIGIN, 2048)
              .getX();
      rect =
          new pdf.IntRect(
              -curPos,
              dx,
              Math.max(part.getWidth(), paragraph.getWidth()),
              dy);
    }
    return rect;
  }

  /**
   * A zero flag leaves the group with no ignored value.
   */
  static pdf.ConditionalGroup buildOptions(LayoutPart part) {
    pdf.ConditionalGroup options = new pdf.ConditionalGroup();
    int flags = getFlags(part);
    if (flags != 0) {
      options.ignoreValue(Integer.valueOf(flags));
    }
    return options;
  }

  /**
   * Throws ClassCastException if any element is not a Node2.
   */
  static pdf.Node2[] toShapeArray(ArrayList nodes) {
    pdf.Node2[] shapes = new pdf.Node2[nodes.size()];
    for (int i = 0; i < shapes.length; i++) {
      shapes[i] = (pdf.Node2) nodes.get(i);
    }
    return shapes;
  }

  /**
   * Uses the one-slot arrays as out parameters. Slot 0 of elementsList receives border contours
   * and lines, and slot 0 of iteratorList receives fills. Only kinds 2, 16, 1024 and 2048 have
   * their children walked; any other kind leaves both lists empty.
   */
  static void collectChildren(
      LayoutNode3 node,
      ArrayList[] elementsList,
      ArrayList[] iteratorList) {
    elementsList[0] = new ArrayList();
    iteratorList[0] = new ArrayList();
    switch (node.getKind()) {
      case 2:
      case 16:
      case 1024:
      case 2048:
        LayoutPart element = node.firstChildNode();
        while (
            element != null) {
          // processChild returns the first sibling after the run it consumed, so each child is
          // handled exactly once.
          element = processChild(element, elementsList, iteratorList);
        }
    }
  }

  /**
   * With apply set, the node is also clipped to a rectangle at (0, 0) of the part's width and
   * height.
   */
  static pdf.ContentNode buildShape(
      LayoutPart part, boolean apply) {
    pdf.ContentNode shapeNode = new pdf.ContentNode();
    appendOffset(shapeNode, part.getXOffset(), part.getYOffset());
    if (apply) {
      appendAnchor(
          shapeNode,
          new pdf.IntRect(0, 0, part.getWidth(), part.getHeight()));
    }
    return shapeNode;
  }

  static pdf.ContentNode buildContainerShape(
      LayoutNode3 node, boolean apply) {
    // The part's own node holds all child drawings as children.
    pdf.ContentNode shapeNode = buildShape((LayoutPart) node, apply);
    ArrayList options = collectOptions(node);
    ArrayList[] elementsList = {null};
    ArrayList[] iteratorList = {null};
    collectChildren(node, elementsList, iteratorList);
    ArrayList elements = elementsList[0];
    ArrayList shapes = iteratorList[0];
    // fills come first, then the option shapes, then the element shapes
    pdf.ListUtils.appendAll(shapes, options);
    pdf.ListUtils.appendAll(shapes, elements);
    shapeNode.addChildren(
        pdf.ColorModels.cast(
            pdf.ListUtils.toTypedArray(shapes, pdf.Node2.class), pdf.Node2[].class));
    return shapeNode;
  }

  static pdf.ContentNode buildTextNode(StyleHolder format) {
    // Builds a single-cell contour from the holder's rectangle and four side styles; advance comes
    // before addCell, as it does in the other contour builders here.
    ContourBuilder shapeBuilder = new ContourBuilder(3);
    shapeBuilder.advance();
    shapeBuilder.addCell(
        format.getRect(),
        format.getLeftStyle(),
        format.getRightStyle(),
        format.getTopStyle(),
        format.getBottomStyle());
    return shapeBuilder.buildResult();
  }

  /**
   * Consumes the run of consecutive kind-8 siblings starting at part and adds every line's run
   * borders into one contour, calling advance between lines. With borderOnly, it stops at the
   * first line that is not a header row, and that line is returned unprocessed. Otherwise the
   * first sibling that is not kind 8 is returned, or null.
   */
  static LayoutPart collectTextShapes(
      LayoutPart part,
      List lines,
      boolean apply,
      boolean borderOnly) {
    LayoutPart rootPart = (WidthBox) part;
    ContourBuilder shapeBuilder = new ContourBuilder(0);
    while (true) {
      WidthBox linePart = (WidthBox) part;
      if (borderOnly && !linePart.getStyle().getRowFormat().isHeaderRow()) {
        break;
      }
      // The inner loop stops at the first deleted run, so later runs on that line are skipped too.
      for (CellPart node =
              linePart.getFirstRun();
          node != null && !node.isDeleted(); node =
              (CellPart) node.getNextSibling()) {
        addTextProps(node, shapeBuilder, apply);
      }
      part = part.getNextSibling();
      if (part == null || part.getKind() != 8) {
        break;
      }
      shapeBuilder.advance();
    }
    pdf.ContentNode contents = shapeBuilder.buildResult();
    // A null result draws nothing, and nothing is added to lines.
    if (contents != null) {
      if (contents.getTransform() == null) {
        contents.setTransform(new pdf.AffineMatrix());
      }
      // The offset comes from the first line of the run, not the line where the walk stopped.
      contents
          .getTransform()
          .translate(
              pdf.Angles.thousandthToFloat(rootPart.getXOffset()),
              pdf.Angles.thousandthToFloat(rootPart.getYOffset()),
              0);
      pdf.ContainerNode shapeGroup = null;
      // With apply set, the contour is wrapped in a conditional group that ignores the value 8192.
      if (apply) {
        pdf.ConditionalGroup conditional = new pdf.ConditionalGroup();
        shapeGroup = conditional;
        conditional.ignoreValue(Integer.valueOf(8192));
        shapeGroup.addChild(contents);
      } else {
        shapeGroup = contents;
      }
      lines.add(shapeGroup);
    }
    return part;
  }

  /**
   * Sets the node's clip to a rectangle shape made from rect via Angles.toRect.
   */
  static void appendAnchor(
      pdf.ContentNode contentNode, pdf.IntRect rect) {
    contentNode.setClip(pdf.DrawingElement.createRectangle(pdf.Angles.toRect(rect)));
  }

  private static void addTextProps(
      CellPart node,
      ContourBuilder shapeBuilder,
      boolean applyDirection) {
    PageRenderer.drawBorders(shapeBuilder, node, applyDirection);
  }

  /**
   * Checks run in order and the first match wins: box type 10754 gives 2, 12803 gives 1, a marker
   * character gives 4, and a DocumentNodeWrapper gives 8. Anything that is not a LayoutBox2 gives
   * 0.
   */
  static int getFlags(LayoutPart child) {
    int result = 0;
    if (child instanceof LayoutBox2) {
      LayoutBox2 record = (LayoutBox2) child;
      if (record.getBoxType() == 10754) {
        result = 2;
      } else if (record.getBoxType() == 12803) {
        result = 1;
      } else if (CharClasses.isMarkerChar(record.getBoxType())) {
        result = 4;
      } else if (record instanceof DocumentNodeWrapper) {
        result = 8;
      }
    }
    return result;
  }

  /**
   * Returns null unless the relative-x mode fits the page position and the holder is ready. Mode 0
   * always fits, mode 1 fits only on a first page, mode 2 fits only on a later page, and any other
   * mode never fits. Without rotation, x spans the table's start and end gaps, widened by the
   * insets of borders 1 and 2. For example, startGap 1000 minus an inset of 200 gives minX =
   * thousandthToFloat(800). With rotation, the border float values are used as they are and
   * subtracted from the converted border-style and width values.
   */
  static StyleHolder buildPictureBounds(TableBlock table) {
    LayoutTreeNode node = table.getStyleNode();
    ShapeProperties state = node.getShapeProperties();
    // The table (page) is the first of its section when the page before it lays out another one.
    boolean isFirstPage = table.previousBlock() == null || table.previousBlock().getStyleNode() != node;
    boolean isModern =
        state.getRelativeX() == 0
            || ((state.getRelativeX() == 1) && isFirstPage)
            || ((state.getRelativeX() == 2)
                && !isFirstPage);
    StyleHolder holder =
        new StyleHolder(
            CodeMapper.forCodes(state, 1, 3, 2, 0));
    if (isModern && holder.isReady()) {
      holder.setEnabled(state.isFilled());
      if (state.getRotation() == 0) {
        float minX =
            pdf.Angles.thousandthToFloat(
                (table.startGap()
                        - state
                            .getGeometry()
                            .getBorder(1)
                            .getInsetValue()));
        float maxX =
            pdf.Angles.thousandthToFloat(
                table.endGap()
                    + state
                        .getGeometry()
                        .getBorder(2)
                        .getInsetValue());
        // The left line's y offset is used only when formatting is enabled and that line exists;
        // otherwise the table's computeHeight value is used.
        float minY =
            pdf.Angles.thousandthToFloat(
                (FormatOptions2.isFormatEnabled(node)
                                && table.getLeftLine() != null
                            ? table
                                .getLeftLine()
                                .getYOffset()
                            : getLeft(
                                table))
                    - state
                        .getGeometry()
                        .getBorder(3)
                        .getInsetValue());
        // The right line's bottom edge is used only when formatting is locked and that line
        // exists; otherwise computeLimit is used.
        float maxY =
            pdf.Angles.thousandthToFloat(
                (FormatOptions2.isFormatLocked(node)
                                && table.getRightLine() != null
                            ? table
                                .getRightLine()
                                .getBottomEdge()
                            : getTop(
                                table))
                    + state
                        .getGeometry()
                        .getBorder(0)
                        .getInsetValue());
        holder.setRect(
            new pdf.Rectangle2(minX, minY, maxX - minX, maxY - minY));
      } else {
        float minX =
            state
                .getGeometry()
                .getBorder(1)
                .getFloatValue();
        float maxX =
            pdf.Angles.thousandthToFloat(
                    state
                        .getBorderStyle())
                - state
                    .getGeometry()
                    .getBorder(2)
                    .getFloatValue();
        float minY =
            state
                .getGeometry()
                .getBorder(3)
                .getFloatValue();
        float maxY =
            pdf.Angles.thousandthToFloat(
                    state.getWidth())
                - state
                    .getGeometry()
                    .getBorder(0)
                    .getFloatValue();
        holder.setRect(
            new pdf.Rectangle2(minX, minY, maxX - minX, maxY - minY));
      }
      return holder;
    }
    return null;
  }

  /**
   * The stack starts from the part's default settings before addOptions pushes any shading.
   */
  static GraphicsStateStack buildTextContext(
      LayoutPart part,
      pdf.ContainerNode group) {
    GraphicsStateStack state =
        new GraphicsStateStack(group, part.getBounds().getDefaultSettings());
    addOptions(part, state);
    return state;
  }

  private static void addOptions(
      LayoutPart part, GraphicsStateStack state) {
    AsyncHandler currentPart = part;
    LayoutBox2 box;
    boolean walkHandlers;
    // A type-64 part with non-default shading pushes only that shading, and its handler chain is not
    // walked.
    if (part.getKind() == 64
        && !(box =
                (LayoutBox2) part)
            .getMetrics()
            .getBorderStyle()
            .isDefault()) {
      state.pushStyle(buildInset(box.getMetrics().getBorderStyle()));
      walkHandlers = false;
    } else {
      walkHandlers = true;
    }
    if (walkHandlers) {
      // the part itself is skipped; only its handler chain is walked
      while (true) {
        // Each step moves to the current node's handler. A null handler ends both the walk and the
        // method, and the continue statements in the switch go on to the next handler.
        LinkedNodeList handler = currentPart.getHandler();
        currentPart = handler;
        if (currentPart == null) {
          return;
        }
        InternedStyle inset;
        // Cell formats (kind 16) and paragraphs (kind 32) push their non-default shading in chain
        // order. Other kinds and default shading are skipped.
        switch (handler.getKind()) {
          case 16:
            CellLayout layout = (CellLayout) currentPart;
            if (layout.getCellFormat() == null
                || layout.getCellFormat()
                    .getRightBorder()
                    .isDefault()) {
              continue;
            }
            // For kind 16, the style pushed is the cell format's right-border value, and a null
            // cell format is skipped.
            inset = layout.getCellFormat().getRightBorder();
            break;
          case 32:
            RunStyle props = (RunStyle) currentPart;
            if (props.getParams().getShading().isDefault()) {
              continue;
            }
            inset = props.getParams().getShading();
            break;
          default:
            continue;
        }
        state.pushStyle(buildInset(inset));
      }
    }
  }

  /**
   * A null style gives a default ShadingSpec. Otherwise start, end and index become the primary
   * colour, secondary colour and style flags.
   */
  static ShadingSpec buildInset(InternedStyle props) {
    ShadingSpec textProps = new ShadingSpec();
    if (props != null) {
      textProps.setPrimaryColor(props.getStart());
      textProps.setSecondaryColor(props.getEnd());
      textProps.setStyleFlags(props.getIndex());
    }
    return textProps;
  }

  /**
   * Collects every child's drawing (its layout info) in sibling order, skipping children without
   * one. Containers draw these between their fills and their borders.
   */
  static ArrayList collectOptions(LayoutNode3 node) {
    ArrayList propsList = new ArrayList();
    LayoutPart element = node.firstChildNode();
    while (
        element != null) {
      if (element.getLayoutInfo() != null) {
        pdf.ListUtils.append(propsList, element.getLayoutInfo());
      }
      element = element.getNextSibling();
    }
    return propsList;
  }

  /**
   * Both branches append lines to elementsList[0], but only kind 32 appends fills to
   * iteratorList[0]. Any other kind throws, naming both the part's class and its parent's class.
   */
  private static LayoutPart processChild(
      LayoutPart part,
      ArrayList[] elementsList,
      ArrayList[] iteratorList) {
    LayoutPart iterator;
    switch (part.getKind()) {
      case 8:
        iterator =
            collectTextShapes(
                part, elementsList[0], false, false);
        break;
      case 32:
        iterator =
            collectShapes(
                part, elementsList[0], iteratorList[0]);
        break;
      default:
        throw new IllegalStateException(
            "Invalid part '"
                + part.getClass().getName()
                + "' in container '"
                + part.getParentPart().getClass().getName()
                + "'.");
    }
    return iterator;
  }

  /**
   * Walks consecutive type-32 siblings. Visible, non-empty fills go to texts unless the line's
   * paragraph is closed by a row or table end mark (a block and row-anchored kind), and tab stops
   * become vertical lines.
   */
  private static LayoutPart collectShapes(
      LayoutPart node, List lines, List texts) {
    boolean canTerminate = false;
    ContourBuilder shapeBuilder = new ContourBuilder(2);
    LayoutPart nextLine = node;
    // Each pass handles one line. The next line is the sibling after the line's findFirstMovable
    // result, and the walk ends when that sibling is missing or not kind 32.
    while (!canTerminate) {
      FrameLayout frame = new FrameLayout(nextLine);
      if (frame.getTextStyle().hasShading()) {
        if (!frame.getOuterRect().isEmpty()) {
          int lineStyle =
              ((LineNode) nextLine)
                  .getOwnerBox()
                  .getBoxType();
          // A fill is dropped only when the owner box type is both parent-level and
          // grandparent-level.
          if (!NodeKinds.isParentLevel(lineStyle)
              || !NodeKinds.isGrandparentLevel(
                  lineStyle)) {
            texts.add(
                PatternFactory.createFill(
                    frame.getOuterRect(),
                    frame.getTextStyle()));
          }
        }
      }
      // Each clear tab position becomes a vertical line from the frame's top edge to its maximum
      // content height.
      float[] ruler = frame.getTabStops().getClearPositions();
      if (ruler.length > 0) {
        float top = frame.getTopEdge();
        float bottom = frame.getMaxContentHeight();
        for (int i = 0; i < ruler.length; i++) {
          lines.add(
              PageRenderer.verticalLine(
                  ruler[i], top, bottom));
        }
      }
      boolean applyBorder = true;
      if (frame.hasBorderLine()) {
        shapeBuilder.advance();
        shapeBuilder.addCell(
            frame.getBounds3(),
            frame.getLeftLineBorder(),
            frame.getRightLineBorder(),
            frame.getTopLineBorder(),
            frame.getBottomLineBorder());
        // A line whose border has a vertical side keeps the contour open, so the next line's cell
        // joins it. For example, a line with a vertical side followed by one without emits a
        // single contour after the second line.
        applyBorder = !frame.hasVerticalBorder();
      }
      nextLine =
          ((LineNode) nextLine).findFirstMovable().getNextSibling();
      canTerminate =
          true;
      if (nextLine != null && nextLine.getKind() == 32) {
        canTerminate = false;
      }
      // Contours are also emitted when the run ends, so open cells are not lost.
      if (shapeBuilder.hasCells() && (applyBorder || canTerminate)) {
        lines.add(shapeBuilder.buildResult());
      }
    }
    return nextLine;
  }

  private static int getTop(TableBlock table) {
    return table.computeLimit();
  }

  private static int getLeft(TableBlock table) {
    return table.computeHeight();
  }

  /**
   * The drawn line of a paragraph or cell border: its style, colour, width and distance from the
   * text, in points. A missing border gives a line of style 0, which draws nothing.
   */
  static LineStyle buildBorderLine(CharFormat2 border) {
    LineStyle line = new LineStyle();
    if (border != null) {
      line.setStyle(border.getStyle());
      line.setLineCap(border.getColor());
      line.setLineWidth(border.getWidth());
      line.setDistance(border.getSpacing());
    }
    return line;
  }
}
