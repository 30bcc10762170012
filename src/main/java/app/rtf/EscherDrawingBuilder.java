/*
 * Converts drawings in both directions and shares m_container and m_records between the two paths.
 * read parses a container record and then drawing records, each preceded by a depth byte, until
 * the part's end, and fills the shape maps from them. write starts from the maps, builds a new
 * container with drawing type 0 and, when an escher cache exists, type 1. It then writes the
 * container to the cache, renumbers the shape-id clusters and emits the records. buildDrawing and
 * readDrawingContainer both read m_container, so it has to be set before they run.
 */
package app.rtf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import pdf.ArrayUtil;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;
import pdf.Guid;

/**
 * Keeps main shapes (drawing type 0) and group shapes (type 1) keyed by shape id, text boxes by name,
 * and converts them to and from drawing records.
 */
class EscherDrawingBuilder
{
    EscherDrawingBuilder(Document2 document)
    {
        m_mainShapes = new HashMap();
        m_groupShapes = new HashMap();
        m_textBoxes = new HashMap();
        m_document = document;
    }

    private int writeRecords(BinaryWriter writer) throws Exception
    {
        // The returned length is measured from the position before the container, so it covers the
        // container and every drawing.
        int start = (int)writer.getOutput().getPosition();
        m_container.writeRecord(writer);
        Iterator iterator = m_records.iterator();

        LayoutNode record;
        do
        {
            if(!iterator.hasNext())
                break;
            record = (LayoutNode)iterator.next();
            // Each drawing is preceded by its depth byte, the same byte read back in read and used
            // as the drawing type.
            writer.writeByte((byte)record.getDepth());
            record.writeRecord(writer);
        } while(true);
        return (int)writer.getOutput().getPosition() - start;
    }

    private void buildDrawing(int type)
    {
        // Shapes are sorted with PositionComparator and appended at depth 1 under the drawing's
        // container. The main shape is added only for type 0, and the id list only if it has
        // entries. The drawing is appended to m_records, so type 0 always precedes type 1.
        LayoutNode drawing = LayoutNode.create(type);
        ShapeIdListRecord idList = new ShapeIdListRecord();
        PartBinding binding = new PartBinding(m_document, m_container.getShape(), idList);
        EscherTreeBuilder helper = new EscherTreeBuilder(binding);
        DrawingShape mainShapes[] = sortedShapes(shapesFor(type));
        CompositeNode rootShape = drawing.getContainer();
        for(int i = 0; i < mainShapes.length; i++)
            ListUtils.append(rootShape.getChildren(), helper.buildRecord(mainShapes[i], 1));

        if(type == 0 && m_mainShape != null)
        {
            ShapeContainer3 mainShape = helper.buildShapeRecord(m_mainShape, 0);
            ListUtils.append(drawing.getChildren(), mainShape);
        }
        if(idList.childCount() > 0)
            ListUtils.append(drawing.getChildren(), idList);
        ListUtils.append(m_records, drawing);
    }

    private void readDrawingContainer(LayoutNode drawing)
        throws IOException
    {
        PartBinding binding = new PartBinding(m_document, m_container.getShape(), drawing.getShapeIdList());
        EscherTreeBuilder helper = new EscherTreeBuilder(binding);
        // The depth byte selects the map, and a value other than 0 or 1 throws in shapesFor.
        HashMap m = shapesFor(drawing.getDepth());
        for(int i = 0; i < drawing.childCount(); i++)
        {
            ImageRecord record = drawing.childAt(i);
            switch(record.getHeader().getRecordType())
            {
            // Group containers add their shapes only when their content is enabled and not hidden.
            // A shape record becomes the main shape only when flagged as main and not hidden. The
            // three types listed next are ignored, and any other type throws.
            case 61443: 
                ContainerRecord spgrList = (ContainerRecord)record;
                if(spgrList.getContent().isEnabled() && !spgrList.getContent().isHidden())
                    addShapesFromContainer(spgrList, helper, m);
                break;

            case 61444: 
                ShapeContainer3 shpRecord = (ShapeContainer3)record;
                if(shpRecord.getOptions().isMain() && !shpRecord.getOptions().isHidden())
                    m_mainShape = helper.createShape(shpRecord);
                break;

            case 61445: 
            case 61448: 
            case 61720: 
                break;

            default:
                throw new IllegalStateException("Unknown record type in an escher drawing.");
            }
        }

    }

    private static void addShapesFromContainer(ContainerRecord spgrList, EscherTreeBuilder helper, HashMap m)
        throws IOException
    {
        // Child 0 is skipped and layers count from the next child, so children 1, 2, 3 get layer
        // indexes 0, 1, 2.
        for(int i = 1; i < spgrList.childCount(); i++)
        {
            DrawingShape shape = helper.readShape(spgrList.childAt(i));
            shape.setLayerIndex(i - 1);
            // Shapes are keyed by shape id; a second shape with the same id replaces the first.
            m.put(Integer.valueOf(shape.getShapeId()), shape);
        }

    }

    private static DrawingShape[] sortedShapes(HashMap m)
    {
        DrawingShape shapes[] = new DrawingShape[m.size()];
        int index = 0;
        for(Iterator iterator = m.values().iterator(); iterator.hasNext();)
        {
            DrawingShape value = (DrawingShape)iterator.next();
            shapes[index++] = value;
        }

        ArrayUtil.sort(shapes, new PositionComparator());
        return shapes;
    }

    private HashMap shapesFor(int drawingType)
    {
        switch(drawingType)
        {
        case 0:
            return m_mainShapes;

        case 1:
            return m_groupShapes;
        }
        throw new IllegalStateException("Unexpected drawing type.");
    }

    private void updateIdClusters()
    {
        DrawingGroupRecord fill = m_container.getFill();
        fill.getFidclEntries().clear();
        int totalShapeCount = 0;
        for(Iterator iterator = m_records.iterator(); iterator.hasNext();)
        {
            LayoutNode drawing = (LayoutNode)iterator.next();
            // Each drawing's id limit is (clusters so far + 1) * 1024. Shape ids above the limit
            // are split into clusters of at most 1024. For example, the first drawing has a limit
            // of 1024, and a last spid of 2100 leaves 1077 ids, which gives clusters of 1024 and
            // 53. The next drawing then gets a limit of 3 * 1024 = 3072.
            drawing.setShapeIdLimit((fill.getFidclEntries().size() + 1) * 1024);
            drawing.finish();
            int externalShapes = drawing.getCountRecord().getLastSpid() - drawing.getShapeIdLimit() + 1;
            for(; externalShapes > 0; externalShapes -= Math.min(externalShapes, 1024))
                ListUtils.append(fill.getFidclEntries(), new ShapeIdPair(drawing.getCountRecord().getRecordCount(), Math.min(externalShapes, 1024)));

            totalShapeCount += drawing.getCountRecord().getShapeCount();
            fill.setDrawingCount(fill.getDrawingCount() + 1);
        }

        fill.setShapeCount(totalShapeCount);
        // The maximum shape id follows the final cluster count; two clusters give 3 * 1024 + 2 =
        // 3074.
        fill.setMaxShapeId((fill.getFidclEntries().size() + 1) * 1024 + 2);
    }

    private boolean hasDrawings()
    {
        return m_mainShape != null || m_mainShapes.size() > 0 || m_groupShapes.size() > 0;
    }

    int write(BinaryWriter writer, BinaryWriter cache, boolean hasEscherCache) throws Exception
    {
        // Without any shape, nothing is written and the length is 0.
        if(!hasDrawings())
            return 0;
        m_container = ShapeContainer2.create();
        m_records = new RecordList3();
        buildDrawing(0);
        if(hasEscherCache)
            buildDrawing(1);
        // The container goes to the cache before clearEmpty, so the cache copy still has the parts
        // that are then removed for the main stream.
        m_container.writeTo(cache);
        m_container.clearEmpty();
        updateIdClusters();
        return writeRecords(writer);
    }

    BlipRecord getTextBox(Guid name)
    {
        return (BlipRecord)m_textBoxes.get(name);
    }

    ShapeObject getMainShape()
    {
        return m_mainShape;
    }

    DrawingShape getShape(int shapeId, int drawingType)
    {
        return (DrawingShape)shapesFor(drawingType).get(Integer.valueOf(shapeId));
    }

    void read(BinaryReader reader, int shapeDataPos, int shapeDataPartLen, BinaryReader cache)
        throws IOException
    {
        // A zero length means no drawings, and the maps keep what they already hold.
        if(shapeDataPartLen == 0)
            return;
        reader.getInput().seek(shapeDataPos);
        int shapeEnd = shapeDataPos + shapeDataPartLen;
        m_container = (ShapeContainer2)RecordFactory.readRecord(reader);
        m_container.readFrom(cache);
        // Child shapes carrying blip data are registered as text boxes.
        if(m_container.getShape() != null)
        {
            for(Iterator iterator = m_container.getShape().getChildren().iterator(); iterator.hasNext();)
            {
                BlipRecord shape = (BlipRecord)iterator.next();
                if(shape.getBlipData() != null)
                    addTextBox(shape);
            }

        }
        m_records = new RecordList3();
        do
        {
            // Drawings are read until the end of the part. Each one is a type byte followed by a
            // record, and the byte becomes its depth.
            if(reader.getInput().getPosition() >= (long)shapeEnd)
                break;
            int recordType = reader.readByte() & 0xff;
            LayoutNode drawing = (LayoutNode)RecordFactory.readRecord(reader);
            drawing.setDepth(recordType);
            ListUtils.append(m_records, drawing);
        } while(true);
        // Drawings are parsed only after all of them are read, so m_records is complete first.
        for(Iterator iterator = m_records.iterator(); iterator.hasNext();)
        {
            LayoutNode drawing = (LayoutNode)iterator.next();
            readDrawingContainer(drawing);
        }

    }

    void addTextBox(BlipRecord blip)
    {
        m_textBoxes.put(blip.getBlipData().getSize(), blip);
    }

    void setMainShape(ShapeObject mainShape)
    {
        m_mainShape = mainShape;
    }

    void addShape(DrawingShape shape, int drawingType)
    {
        // A shape with an id already present replaces the earlier one.
        shapesFor(drawingType).put(Integer.valueOf(shape.getShapeId()), shape);
    }

    Document2 getDocument()
    {
        return m_document;
    }

    void removeShape(int id, int type)
    {
        shapesFor(type).remove(Integer.valueOf(id));
    }

    /**
     * Set by read or write, then used by the helpers they call.
     */
    private ShapeContainer2 m_container;
    private Document2 m_document;
    private RecordList3 m_records;
    private ShapeObject m_mainShape;
    private HashMap m_mainShapes;
    private HashMap m_groupShapes;
    private HashMap m_textBoxes;
}
