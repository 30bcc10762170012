/*
 * Builds a ShapeObject for a frame element read from the import cursor. buildFrame reads the
 * frame's attributes and named graphic style, then calls resolveHeight to walk child elements: a
 * text box or image sets the shape type, and a text box supplies a height. The height is then
 * defaulted or stored, the frame's own attributes are copied onto the shape, and applyPadding
 * adjusts offsets, size and border fractions.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.XmlCursor;

class FrameSizing {
   private static final StringIndexMap sizeAttributes = new StringIndexMap("min-height", "min-width", "max-height", "max-width", "text-box", "image");

   static double resolveHeight(ImportContext ctx, ParentNode parent, ShapeObject shape) {
      boolean isShape = parent instanceof ShapeObject;
      boolean isElement = parent instanceof ElementNode;
      double result = Double.NaN;
      // Children are read only when the parent is neither a shape nor an element node; otherwise
      // the result stays NaN, which buildFrame treats as no height found.
      if (!(isShape || isElement)) {
         XmlCursor cursor = ctx.getParser();

         while (cursor.findElement("frame")) {
            int kind = sizeAttributes.indexOf(ctx.getParser().getLocalName());
            switch (kind) {
               case 4: // text-box
                  // A text box already inside a drawing falls through to default and is skipped.
                  // Otherwise the in-drawing flag is true only around addTextBox, whose result
                  // becomes the height, so with several text boxes the last one counts.
                  if (!ctx.isInDrawing()) {
                     ctx.setInDrawing(true);
                     shape.setShapeType(202);
                     result = TextBoxWriter.addTextBox(ctx, parent, shape);
                     ctx.setInDrawing(false);
                     continue;
                  }
               default:
                  break;
               case 5: // image
                  shape.setShapeType(75);
                  ImageLinkParser.processImages(ctx, parent, shape);
                  // Handled children continue past skipElement, which is reached only for children
                  // this switch does not take.
                  continue;
            }

            cursor.skipElement();
         }
      }

      return result;
   }

   private static StyleDefaults readContent(ImportContext ctx) {
      XmlCursor reader = ctx.getParser();
      StyleDefaults props = new StyleDefaults();

      while (reader.hasMoreAttributes()) {
         if (!ImportContext.parseDrawingNumber(ctx, props)
            && !ImportContext.parseFrameAnchor(ctx, props)
            && !ImportContext.isMarginTag(reader, props)
            && !ctx.parseAttribute(reader, props)) {
            sizeAttributes.indexOf(reader.getLocalName());
         }
      }

      return props;
   }

   static void applyPadding(ShapeObject shape, BoxFormat style) {
      StyleDefaults frameProps = shape.buildText();
      if (frameProps.getAttr(4) != null) {
         return;
      }

      if (shape.getRelativeVerticalPosition() == 3) {
         shape.setTopOffset(-shape.getTopOffset());
      }

      if (shape.isFlippedH()) {
         // The rotation value acts as padding on each side: with width 100 and value 10, left
         // moves by 10 and width becomes 80; a size under twice the value, such as 15, becomes 0.
         double pad = shape.getRotation();
         shape.setLeftOffset(shape.getLeftOffset() + pad);
         shape.setTopOffset(shape.getTopOffset() + pad);
         shape.setWidthRelative(shape.getWidthValue() < pad * 2.0 ? 0.0 : shape.getWidthValue() - pad * 2.0);
         shape.setHeightChecked(shape.getHeightValue() < pad * 2.0 ? 0.0 : shape.getHeightValue() - pad * 2.0);
      }

      // A zero width or height sets attribute 190 to true unless it is already set.
      if ((shape.getHeightValue() == 0.0 || shape.getWidthValue() == 0.0) && shape.buildText().getAttr(190) == null) {
         shape.buildText().setAttr(190, true);
      }

      applyBorderWidths(shape, style);
   }

   static void buildFrame(ImportContext ctx, ParentNode parent, FormatProperties style) {
      ShapeObject shape = new ShapeObject(ctx.getDocumentContext());
      shape.buildText().removeAttr(508);
      shape.buildText().removeAttr(459);
      if (StringUtil.hasText(ctx.getNodeName())) {
         shape.setNameText(ctx.getNodeName());
      }

      if (StringUtil.hasText(ctx.getNodeText())) {
         shape.setTarget(ctx.getNodeText());
      }

      ctx.setStyleName(null);
      NodeAttributes namedProps = readContent(ctx);
      BoxFormat namedStyle = (BoxFormat)ctx.getListStyles().findInList(ctx.getStyleNameValue(), "graphic", ctx.isInText(), true);
      appendContent(ctx, shape.buildText());
      if (style != null) {
         style.copyAttrsTo((NodeAttributes)shape.getProperties());
      }

      double height = resolveHeight(ctx, parent, shape);
      // With no height from the children and none set, 4132 defaults to 2.54 cm in points; a found
      // height is stored only if 4132 is still unset, and then 190 is set to true too.
      if (Double.isNaN(height) && shape.buildText().getAttr(4132) == null) {
         shape.buildText().setAttr(4132, StyleNames.parseLengthToPoints("2.54cm"));
      }

      if (!Double.isNaN(height) && shape.buildText().getAttr(4132) == null) {
         shape.buildText().setAttr(4132, height);
         shape.buildText().setAttr(190, true);
      }

      // The frame's own attributes are copied last, after the named style's frame values.
      namedProps.copyAttrsTo((NodeAttributes)shape.buildText());
      applyPadding(shape, namedStyle);
   }

   static void appendContent(ImportContext ctx, StyleDefaults frame) {
      // Same lookup as in buildFrame, so both see the same named graphic style.
      BoxFormat namedStyle = (BoxFormat)ctx.getListStyles().findInList(ctx.getStyleNameValue(), "graphic", ctx.isInText(), true);
      if (namedStyle != null && namedStyle.getFrame() != null) {
         namedStyle.getFrame().copyAttrsTo(frame);
      }
   }

   private static void applyBorderWidths(ShapeObject shape, BoxFormat style) {
      // Fractions are set only for a nonzero size, a style with some nonzero side, a placeholder
      // shape and a valid image size. Each side is divided by the matching image dimension, e.g.
      // left 5 over width 100 gives toFixedPoint(0.05) for 259.
      if (shape.getHeightValue() != 0.0 && shape.getWidthValue() != 0.0 && style != null) {
         if (style.getLeft() != 0.0 || style.getTop() != 0.0 || style.getBottom() != 0.0 || style.getRight() != 0.0) {
            if (!shape.isPlaceholderType()) {
               return;
            }

            ImageSize actual = shape.getTextBox().getShapeType();
            if (!actual.isValid()) {
               return;
            }

            shape.buildText().setAttr(259, Angles.toFixedPoint(style.getLeft() / actual.getPointWidth()));
            shape.buildText().setAttr(256, Angles.toFixedPoint(style.getTop() / actual.getPointHeight()));
            shape.buildText().setAttr(258, Angles.toFixedPoint(style.getRight() / actual.getPointWidth()));
            shape.buildText().setAttr(257, Angles.toFixedPoint(style.getBottom() / actual.getPointHeight()));
         }

      }
   }
}
