/*
 * Writes drawing shapes to RTF as \shp or \shpgrp groups holding a \*\shpinst body, an optional
 * \shptxt part and an optional \shprslt picture result. Some shapes are wrapped in hyperlink,
 * INCLUDEPICTURE or SHAPE fields. writeShapeTop writes the opening part of a shape and
 * writeShapeAny the closing part, so the two must be called in that order for the same shape, with
 * its content between them; some shape types are written completely by writeShapeTop.
 * writeShapeWithResult writes a whole shape in one call. All output goes through the context's
 * style stack writer and group handler.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.MessageFormatter;

class ShapeWriter2
{
   private ParseContext context;
   private ShapeWriter pictureWriter;

   ShapeWriter2(ParseContext context)
   {
      this.context = context;
      pictureWriter = new ShapeWriter(this.context);
   }

   /**
    * Opens the shape group, its \*\shpinst group and, for shapes that need an alternate, a \shptxt
    * group, and leaves all of them open; writeShapeResult closes them in reverse. alternate
    * selects ShapeWriter.writeShape instead of writeShapeBody with the context's closed flag.
    */
   private void writeShape(app.rtf.DrawingShape shape, boolean alternate) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      RtfWriter writer = context.getStyleStack();
      writer.openControl(shape.isGroup() ? "\\shpgrp" : "\\shp");
      writer.openControl("\\*\\shpinst");
      if (alternate)
         pictureWriter.writeShape(shape);
      else
         pictureWriter.writeShapeBody(shape, context.isClosed());
      if (needsAlternate(shape))
         writer.openControl("\\shptxt");
   }

   private void writeGroup(final ShapeObject shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      // A hyperlinked shape is wrapped in a field whose result is the picture; the field is ended
      // below, after the picture.
      if (shape.hasHyperlink()) {
         HyperlinkField hyperlink = new HyperlinkField(shape.getHyperlinkAddress(),
            shape.getHyperlinkSubAddress(),
            shape.getTitleText(),
            shape.getAlternateText());
         context.getGroupHandler().writeField(hyperlink.toString(), shape.getChild(0), false);
         context.getGroupHandler().writeFieldResult();
      }
      // Linked pictures go inside an INCLUDEPICTURE field; all others get only the picture.
      if (shape.getTextBox().isLinked())
         writeInclude(shape);
      else
         writeFieldResult(shape);
      if (shape.hasHyperlink())
         context.getGroupHandler().writeFieldEnd(true);
   }

   private void writeInclude(final ShapeObject shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      // The escaped path is formatted in as the field's only argument. Link-only pictures add the
      // \d switch, and writePict then writes no picture for them.
      String data = FieldEscaper.escape(shape.getTextBox().getPath());
      String prefix = " INCLUDEPICTURE {0} \\* MERGEFORMAT ";
      String field = MessageFormatter.format(prefix, new Object[] { data });
      if (shape.getTextBox().isLinkOnly())
         field = MessageFormatter.concat(field, "\\d ");
      context.getGroupHandler().writeField(field, shape.getChild(0), false);
      context.getGroupHandler().writeFieldResult();
      writeShapeBegin(shape);
      writePict(shape);
      writeShapeEnd(shape);
      context.getGroupHandler().writeFieldEnd(true);
   }

   private void writeFieldResult(final ShapeObject shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      writeShapeBegin(shape);
      writePict(shape);
      writeShapeEnd(shape);
   }

   /**
    * Writes the opening part for a shape visible at start. Groups (type 75) and text boxes (types
    * -2 and 201) are written whole and must be ShapeObject instances for the casts. Shapes that
    * need a shape field get an open SHAPE field and shape group, which writeWrappedShape later
    * closes. The rest are written as a single picture.
    */
   private void writeDispatch(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      switch (shape.getShapeType()) {
         case 75:
            writeGroup((ShapeObject) shape);
            return;
         case -2:
         case 201:
            writeTextBox((ShapeObject) shape);
            return;
         default:
            break;
      }
      if (shape.needsShapeField())
         writeOleShape(shape);
      else {
         PictureData writer = new PictureData(context, shape);
         writer.write(true, false, 0xff);
      }
   }

   private void writeTextBox(final ShapeObject shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      RtfObjectWriter.writeObject(context, shape);
   }

   /**
    * Closing part matching writeDispatch: types written whole there are skipped, and only shapes
    * in a SHAPE field have groups left to close.
    */
   private void writeFallback(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      switch (shape.getShapeType()) {
         case 75:
         case 201:
         case -2:
            return;
         default:
            break;
      }
      if (shape.needsShapeField())
         writeWrappedShape(shape);
   }

   /**
    * Writes a text-box object whole: begin, shape body, object data, result and end.
    */
   private void writeObjectBody(final ShapeObject shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      writeShapeBegin(shape);
      writeShape(shape, false);
      RtfObjectWriter.writeObject(context, shape);
      writeShapeResult(shape);
      writeShapeEnd(shape);
   }

   /**
    * Opening part for shapes not visible at start. Types -2 and 201 are finished here; the rest
    * stay open until writeFallbackBody.
    */
   private void writeObject(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      if (shape.isShapeTypeMinusTwoOr201())
         writeObjectBody((ShapeObject) shape);
      else {
         writeShapeBegin(shape);
         writeShape(shape, false);
      }
   }

   private void writeFallbackBody(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      if (!shape.isShapeTypeMinusTwoOr201()) {
         writeShapeResult(shape);
         writeShapeEnd(shape);
      }
   }

   private void writeOleShape(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      context.getGroupHandler().writeField(" SHAPE  \\* MERGEFORMAT ", shape.getChild(0), true);
      context.getGroupHandler().writeFieldResult();
      writeShapeBegin(shape);
      writeShape(shape, false);
   }

   /**
    * Closes the shape opened by writeOleShape, then writes the picture from PictureData.forShape
    * between another begin and end pair, and ends the SHAPE field.
    */
   private void writeWrappedShape(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      writeShapeResult(shape);
      writeShapeEnd(shape);
      writeShapeBegin(shape);
      PictureData writer = PictureData.forShape(context, shape);
      writer.write(true, false, 0xff);
      writeShapeEnd(shape);
      context.getGroupHandler().writeFieldEnd(true);
   }

   /**
    * Closes, in reverse, the groups writeShape opened: \shptxt when needsAlternate holds, then
    * \*\shpinst, then, after an optional \shprslt, the shape group itself. The result picture is
    * written only when the document part reports isFlagN and the shape has a result picture.
    */
   private void writeShapeResult(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      RtfWriter writer = context.getStyleStack();
      if (needsAlternate(shape))
         writer.closeGroup();
      writer.closeGroup();
      if (context.getDocumentPart().isFlagN() && shape.hasResultPicture()) {
         writer.openControl("\\shprslt");
         writer.writeGroupText("\\par");
         writer.writeGroupText("\\pard");
         PictureData picture_data = new PictureData(context, shape);
         picture_data.write(false, true, 0xff);
         writer.writeGroupText("\\par");
         writer.closeGroup();
      }
      writer.closeGroup();
   }

   /**
    * Only standalone shapes get an enclosing group, opened here with the text properties of child
    * 0 and closed by writeShapeEnd, so the two calls must stay paired.
    */
   private void writeShapeBegin(final app.rtf.DrawingShape shape)
   {
      if (shape.isStandalone()) {
         RtfWriter writer = context.getStyleStack();
         writer.openGroup();
         context.getTextHandler().writeWith(shape.getChild(0), true);
      }
   }

   private void writeShapeEnd(final app.rtf.DrawingShape shape)
   {
      if (shape.isStandalone()) {
         RtfWriter writer = context.getStyleStack();
         writer.closeGroup();
      }
   }

   /**
    * Decides whether a \shptxt group is opened and closed. Non-group shapes are cast to
    * ShapeObject, so any other non-group DrawingShape throws ClassCastException.
    */
   private static boolean needsAlternate(final app.rtf.DrawingShape shape)
   {
      return !shape.isGroup() && (((ShapeObject) shape).hasTextBox() || shape.isShapeTypeMinusTwoOr201());
   }

   /**
    * Flag values 2, 3 and 7 write the picture directly. Other values wrap it in \*\shppict and,
    * when isFlagN is set, add a \nonshppict group holding the alternate picture. A link-only text
    * box writes nothing.
    */
   void writePict(final ShapeObject shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      if (shape.getTextBox().isLinkOnly())
         return;
      PictureData picture_data = new PictureData(context, shape);
      int kind = shape.getTextBox().getFlags();
      if (kind == 2 || kind == 3 || kind == 7)
         picture_data.write(true, false, 0xff);
      else {
         RtfWriter writer = context.getStyleStack();
         writer.openControl("\\*\\shppict");
         picture_data.write(true, false, 0xff);
         writer.closeGroup();
         if (context.getDocumentPart().isFlagN()) {
            writer.openControl("\\nonshppict");
            picture_data.write(false, true, 0xff);
            writer.closeGroup();
         }
      }
   }

   /**
    * Writes a whole shape in one call, using the alternate body writer.
    */
   void writeShapeWithResult(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      writeShape(shape, true);
      writeShapeResult(shape);
   }

   /**
    * Opening part of a shape; writeShapeAny with the same shape must follow after its content.
    */
   void writeShapeTop(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      if (shape.isVisibleAtStart())
         writeDispatch(shape);
      else
         writeObject(shape);
   }

   /**
    * Closing part matching writeShapeTop. Both branch on isVisibleAtStart, which must give the
    * same answer at both calls for the groups to balance.
    */
   void writeShapeAny(final app.rtf.DrawingShape shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      if (shape.isVisibleAtStart())
         writeFallback(shape);
      else
         writeFallbackBody(shape);
   }
}
