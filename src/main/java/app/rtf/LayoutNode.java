package app.rtf;

import pdf.ListUtils;

/**
 * Built by create() with a fixed child layout: the count record first, then a container holding a
 * shape container with a bounds record and one default shape.
 */
class LayoutNode extends CompositeNode
{
    private int depth;
    private int shapeIdLimit;

    // Counts the shapes below the node and keeps the highest shape id, descending into nested containers.
    private static void countShapes(CompositeNode node, ShapeCountRecord counts)
    {
        for (int index = 0; index < node.getChildren().size(); ++index) {
            ImageRecord record = node.getChildren().getItem(index);

            if (record instanceof ShapeStyleRecord) {
                ShapeStyleRecord shape = (ShapeStyleRecord)record;

                // Background shapes and text boxes are left out of the shape count, but text boxes
                // still raise the highest shape id below.
                if (!shape.isBackground() && !shape.isTextBox()) {
                    counts.setShapeCount(counts.getShapeCount() + 1);
                }

                // The highest id only grows, because Math.max keeps the larger of the stored and
                // the found value.
                if (!shape.isBackground()) {
                    counts.setLastSpid(Math.max(counts.getLastSpid(), shape.getShapeId()));
                }
            }

            // A record that is both a shape and a composite is counted and then searched into as
            // well.
            if (record instanceof CompositeNode) {
                countShapes((CompositeNode)record, counts);
            }
        }
    }

    static LayoutNode create(int depth)
    {
        LayoutNode node = new LayoutNode();
        node.setDepth(depth);

        ShapeCountRecord counts = new ShapeCountRecord();
        ListUtils.append(node.getChildren(), counts);
        // The record count follows the depth, so depth 0 gives 1 and depth 2 gives 3.
        counts.setRecordCount(depth + 1);

        ContainerRecord container = new ContainerRecord();
        ListUtils.append(node.getChildren(), container);

        ShapeContainer3 shapeContainer = new ShapeContainer3();
        ListUtils.append(container.getChildren(), shapeContainer);

        ShapeBoundsRecord bounds = new ShapeBoundsRecord();
        ListUtils.append(shapeContainer.getChildren(), bounds);

        // The default shape has id 0, so it never raises the highest id above a real shape's id.
        ShapeStyleRecord shape = new ShapeStyleRecord();
        shape.setShapeId(0);
        shape.setShapeType(0);
        shape.setGroup(true);
        shape.setPatriarch(true);
        ListUtils.append(shapeContainer.getChildren(), shape);

        return node;
    }

    void setDepth(int value)
    {
        depth = value;
    }

    /**
     * Counts are added to the values already in the record, which is not reset first, so each call
     * adds the shapes again.
     */
    void updateCounts()
    {
        ShapeCountRecord counts = getCountRecord();
        countShapes(this, counts);
    }

    ShapeCountRecord getCountRecord()
    {
        return (ShapeCountRecord)findChild(ShapeCountRecord.class);
    }

    ShapeIdListRecord getShapeIdList()
    {
        return (ShapeIdListRecord)findChild(ShapeIdListRecord.class);
    }

    int getDepth()
    {
        return depth;
    }

    /**
     * The first shape id of the drawing's id cluster, (cluster index + 1) * 1024; set before
     * finish().
     */
    void setShapeIdLimit(int value)
    {
        shapeIdLimit = value;
    }

    int getShapeIdLimit()
    {
        return shapeIdLimit;
    }

    /**
     * Fills the count record from the shapes below the node before the drawing is written. A
     * drawing whose shapes all lie below its cluster (or that has none) still takes the first id of
     * its cluster as its highest id, so the cluster is claimed.
     */
    void finish()
    {
        updateCounts();
        ShapeCountRecord counts = getCountRecord();
        if (counts.getLastSpid() < shapeIdLimit) {
            counts.setLastSpid(shapeIdLimit);
        }
    }

    ContainerRecord getContainer()
    {
        return (ContainerRecord)findChild(ContainerRecord.class);
    }

    LayoutNode()
    {
        super(61442);
    }
}
