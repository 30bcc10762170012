/*
 * Converts between drawing shapes and Escher record trees in both directions. To read,
 * readShapeTree fills a RecordList3, gathers blip records into a blip store (reusing blips the
 * drawing already holds), and builds a shape from the first container through applyOptions. To
 * write, writeShape sends pictures to writePicture, which emits a fixed container; other shapes go
 * to writeShapeTree, which builds records through buildShapeRecord and writes the blip store after
 * them. Each instance shares one PartBinding context, plus an ImageTagWriter built from it,
 * between its read and write helpers.
 */
package app.rtf;

import java.io.IOException;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

class EscherTreeBuilder {
   private PartBinding context;
   
   private ImageTagWriter converter;
   
   // Trace.
   static boolean traceEnabled;
   
   /**
    * Initializes a new instance
    * @param argContext context
    */
   EscherTreeBuilder(PartBinding argContext) {
      this.context = argContext;
      this.converter = new ImageTagWriter(this.context);
   }
   
   /**
    * The group's first child must be a ShapeContainer3 carrying the group's own options. The
    * children from index 1 on are read through readShape, which recurses for nested groups and
    * throws IllegalStateException for any other record type.
    */
   private GroupShape readGroup(ContainerRecord argGroup) throws IOException {
      GroupShape result = new GroupShape(this.context.document);
      applyOptions((ShapeContainer3) argGroup.childAt(0), result);
      for (int i = 1; i < argGroup.childCount(); i++) {
         result.addShape(readShape(argGroup.childAt(i)));
      }
      return result;
   }
   
   static ShapeObject readShapeTree(EscherDrawingBuilder argDrawing, BinaryReader argReader, 
         int argMaxLength) throws IOException {
      // Read records from stream.
      if (argMaxLength == 0) return null;
      
      argReader.getStream().getOffset();
      RecordList3 records = new RecordList3();
      records.fillFrom(argReader, argMaxLength);
      
      // Debug.
      if (traceEnabled) {
         for (ImageRecord record : (Iterable<ImageRecord>) records) {
         }
         argReader.getStream().getOffset();
      }
      // Both a zero length and a stream that yields no records give null instead of a shape.
      if (records.size() == 0) return null;
      // The first record is taken as the top shape container; the loop below starts at 1 to skip
      // it.
      ShapeContainer3 container = (ShapeContainer3) records.getItem(0);

      // Create shapes and blip store.
      ShapeObject shape = null;
      ObjectIndex blipStore = new BlipStore();
      
      // Collect blip records, reusing ones already known to the drawing.
      for (int i = 1; i < records.size(); i++) {
         if(records.getItem(i) == null) 
            continue;
         
         int type = records.getItem(i).getHeader().getRecordType();
         // Only records of type 61447 are treated as blips.
         if(type != 61447) 
            continue;
         
         BlipRecord data = (BlipRecord) records.getItem(i);
         if(data == null) 
            continue;
         
         // The drawing is searched by blip data size. A hit replaces the record just read;
         // otherwise the new record is registered with the drawing. Either way, the kept blip is
         // passed to blipStore.indexOf in record order.
         BlipRecord photo = argDrawing.getTextBox(data.getBlipData().getSize());
         if (photo != null) {
            data = photo;
         } else {
            argDrawing.addTextBox(data);
         }
         blipStore.indexOf(data);
      }
      
      // Render shape.
      PartBinding context = new PartBinding(argDrawing.getDocument(), blipStore, 
                  null);
      // A new builder is made whose context carries the blip store filled above, so the shapes it
      // creates see those blips.
      EscherTreeBuilder builder = new EscherTreeBuilder(context);
      shape = builder.createShape(container);
      // The top shape of a read tree is given layer 0.
      shape.setLayerIndex(0);
      return shape;
   }

   /**
    * The group's own shape record comes first, built with the caller's mode. Each child follows in
    * sibling order, built with mode 2 so it is flagged as a child; nested groups recurse through
    * buildRecord.
    */
   private ContainerRecord buildGroupRecord(GroupShape argGroup, int argMode) {
      ContainerRecord result = new ContainerRecord();
      ShapeContainer3 container = buildShapeRecord(argGroup, argMode);
      ListUtils.append(result.getChildren(), container);
      Attribute2 child = argGroup.getFirstChild2();
      while (child != null) {
         CompositeNode childDrawing = buildRecord((DrawingShape) child, 2);
         ListUtils.append(result.getChildren(), childDrawing);
         child = child.getNextSibling();
      }
      return result;
   }

   static void writeShape(DrawingShape argShape, BinaryWriter argWriter) 
         throws Exception {
      if (argShape.isPicture()) {
         writePicture(argShape, argWriter);
      } else {
         writeShapeTree(argShape, argWriter);
      }
   }
      
   /**
    * Read children and set properties to drawing node.
    * @param argContainer container with descriptors
    * @param argShape shape to apply properties to
    * @throws IOException read error
    */
   private void applyOptions(ShapeContainer3 argContainer, DrawingShape argShape) 
         throws IOException {
      // The anchor rectangle is only remembered during the loop. RotatedBox.write runs once at the
      // end with the last 61455 record seen, after the other properties are set. Null children are
      // skipped.
      RectRecord box = null;
      for (int i = 0; i < argContainer.childCount(); i++) {
         ImageRecord record = argContainer.childAt(i);
         if (record == null) 
            continue;
         
         switch (record.getHeader().getRecordType()) {
            case 61449:
            {
               ShapeBoundsRecord bounds = (ShapeBoundsRecord) record;
               argShape.setCenterPoint(bounds.getOrigin());
               argShape.setLocalSpaceSize(bounds.getExtent());
               break;
            }
            case 61450:
            {
               ShapeStyleRecord meta = (ShapeStyleRecord) record;
               argShape.setShapeId(meta.getShapeId());
               // Precedence matters here. The group flag gives -1, otherwise the OLE-shape flag
               // gives -2, otherwise the shape type is used.
               argShape.setShapeType(meta.isGroup() ? 
                     -1 : meta.isOleShape() ? 
                     -2 : meta.getShapeType());
               
               // The flip type is stored as property 4096; buildShapeRecord passes the same
               // property back through applyFlip on write.
               argShape.setProperty4096(meta.getFlipType());
               break;
            }
            case 61451:
            // Both record types are property lists and are handed to the tag converter in the same
            // way.
            case 61730:
            {
               ListRecord properties = (ListRecord) record;
               converter.writeTagList(properties.getEntries(), argShape);
               break;
            }
            case 61455:
               box = (RectRecord) record;
               break;
            default:
               break;
         }
      }
      if (box != null) {
         RotatedBox.write(argShape, box.getX(), box.getY(), box.getWidth(), 
               box.getHeight());
      }
   }
   
   private static void writeShapeTree(DrawingShape argShape, BinaryWriter argWriter) 
         throws Exception {
      // Create shapes and blip store.
      BlipStore blipStore = new BlipStore();
      PartBinding context = new PartBinding(argShape.getDocument(), blipStore, null);
      EscherTreeBuilder builder = new EscherTreeBuilder(context);
      
      // Build shapes.
      ImageRecord container = builder.buildShapeRecord(argShape, 3);
      // The offset is taken before the container is written, and writeBlips receives it after the
      // container is written.
      int startPos = (int) argWriter.getOutput().getOffset();
      container.writeRecord(argWriter);
      blipStore.writeBlips(argWriter, startPos);
   }

   /**
    * Writes one fixed container: a style record, two property lists and a drawing record, all with
    * constant values. Only the shape id comes from the shape.
    */
   private static void writePicture(DrawingShape argShape, BinaryWriter argWriter) throws Exception {
      // Write shapes and blip store.
      ShapeContainer3 container = new ShapeContainer3();
      
      ShapeStyleRecord meta = new ShapeStyleRecord();
      meta.setShapeId(argShape.getShapeId());
      // Shape type 75 is the same value buildShapeRecord uses for type codes -2 and 201.
      meta.setShapeType(75);
      meta.setHasShapeType(true);
      meta.setSelectable(true);
      ListUtils.append(container.getChildren(), meta);
      
      ListRecord fill = new ListRecord(false);
      fill.getEntries().put(127, 0x1400000);
      ListUtils.append(container.getChildren(), fill);
      
      ListRecord line = new ListRecord(true);
      line.getEntries().put(1343, 0x10001);
      ListUtils.append(container.getChildren(), line);
      
      DrawingRecord empty = new DrawingRecord();
      empty.setValue(0x80000000);
      ListUtils.append(container.getChildren(), empty);
      container.writeRecord(argWriter);
   }

   /** 
    *  @param argRecord record type
    *  @return read shape
    *  @throws IOException read error
    */
   DrawingShape readShape(ImageRecord argRecord) throws IOException {
      DrawingShape result = null;
      switch (argRecord.getHeader().getRecordType()) // Shape type.
      {
         // 61443 is read as a group container and 61444 as a single shape container.
         case 61443:
            result = readGroup((ContainerRecord) argRecord);
            break;
            
         case 61444:
            result = createShape((ShapeContainer3) argRecord);
            break;
            
         default:
            throw new IllegalStateException ("Unknown escher record type in a group container.");
      }
      return result;
   }

   CompositeNode buildRecord(DrawingShape argShape, int argMode) {
      // Shapes for which isGroupType is true are written as group containers with their
      // children.
      if (argShape.isGroupType())
         return buildGroupRecord((GroupShape) argShape, argMode);
      return buildShapeRecord(argShape, argMode);
   }

   ShapeObject createShape(ShapeContainer3 argContainer) throws IOException {
      // Builds a plain ShapeObject and applies the container's records to it.
      ShapeObject result = new ShapeObject(this.context.document);
      applyOptions(argContainer, result);
      return result;
   }

   ShapeContainer3 buildShapeRecord(DrawingShape argShape, int argMode) {
      ShapeContainer3 container = new ShapeContainer3();
      // Only group-type shapes get a bounds record holding their centre point and local size.
      if (argShape.isGroupType()) {
         ShapeBoundsRecord record = new ShapeBoundsRecord();
         record.setOrigin(argShape.getCenterPoint());
         record.setExtent(argShape.getLocalSpaceSize());
         ListUtils.append(container.getChildren(), record);
      }
      
      ShapeStyleRecord meta = new ShapeStyleRecord();
      meta.setShapeId(argShape.getShapeId());
      // Type codes -2 and 201 are written as 75, and -1 as 0; any other code is written unchanged.
      // For example, a group read back with type -1 goes out as 0.
      switch (argShape.getShapeType()) {
         case -2:
         {
            meta.setShapeType(75);
            break;
         }
         
         case -1:
         {
            meta.setShapeType(0);
            break;
         }
         
         case 201:
         {
            meta.setShapeType(75);
            break;
         }
         
         default: 
         {
            meta.setShapeType(argShape.getShapeType());
            break;
         }
      }
      meta.setGroup(argShape.isGroupType());
      // Mode 0 marks the shape hidden; mode 2 marks it as a child.
      meta.setHidden(argMode == 0);
      meta.setChild(argMode == 2); // Only true in children of groups.
      meta.setConnector(argShape.isConnector());
      // The OLE flag is set only when the shape has an OLE object and is not visible at start.
      meta.setOleShape(argShape.hasOleObject() && !argShape.isVisibleAtStart());
      // Groups are written without the has-shape-type flag.
      meta.setHasShapeType(!argShape.isGroupType());
      meta.setSelectable(true);
      meta.applyFlip(argShape.getProperty4096());
      ListUtils.append(container.getChildren(), meta);
      
      ListRecord props0 = new ListRecord(false);
      ListRecord props1 = new ListRecord(true);
      this.converter.writeFlagsAndTags(argShape, props0.getEntries(), props1.getEntries(), meta.isTextBox());
      // Each property list is added only when the converter put at least one entry in it.
      if (props0.getEntries().size() > 0)
         ListUtils.append(container.getChildren(), props0);
      if (props1.getEntries().size() > 0)
         ListUtils.append(container.getChildren(), props1);
      if (argMode == 3) {
         DrawingRecord client = new DrawingRecord();
         client.setValue(0x80000000);
         ListUtils.append(container.getChildren(), client);
      } else {
         // Outside mode 3, shapes whose style record reports a text box get no anchor record.
         // Other shapes get a RectRecord when they are children and an empty DrawingRecord
         // otherwise.
         if (!meta.isTextBox()) {
            ImageRecord sourceRecord;
            // For a child shape, the anchor is a rectangle from the rotated box. Each
            // coordinate is truncated to int, so 12.9 becomes 12.
            if (meta.isChild()) {
               RectRecord rect = new RectRecord();
               sourceRecord = rect;
               RotatedBox box = RotatedBox.read(argShape);
               rect.setX((int) box.left);
               rect.setY((int) box.top);
               rect.setWidth((int) box.width);
               rect.setHeight((int) box.height);
            } else {
               sourceRecord = new DrawingRecord();
            }
            ListUtils.append(container.getChildren(), sourceRecord);
         }
         // After the anchor, every non-mode-3 container gets an EscherIntRecord with value 1, and
         // a DrawingRecord2 when property 128 is non-zero.
         EscherIntRecord fb = new EscherIntRecord();
         fb.setValue(1);
         ListUtils.append(container.getChildren(), fb);
         if(argShape.getProperty128() != 0) {
            DrawingRecord2 value = new DrawingRecord2();
            value.setValue(argShape.getProperty128());
            ListUtils.append(container.getChildren(), value);
         }
      }
      return container;
   }
}
