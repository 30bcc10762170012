/*
 * Renumbers drawing shapes. The constructor queues the document's top-level shapes and addObject
 * queues more. assignAll gives each queued shape a new id, registers it in the ListBuilder's
 * nameIndex, and then relinks property 138 references from old ids to new ones.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import pdf.ListUtils;
import pdf.StringUtil;

class RtfObjectIdAssigner {

	private ArrayList primaryObjects = new ArrayList();

	private ArrayList secondaryObjects = new ArrayList();

	/** First shape seen for each shape id, keyed by the id before renumbering. */
	private HashMap objectsByKey = new HashMap();

	private ListBuilder document;

	RtfObjectIdAssigner(ListBuilder document) {
		this.document = document;
		DocumentRoot root = document.owner.getShapes();
		for (int i = 0; i < root.size(); ++i) {
			this.addObject(root.getShape(i), false);
		}
	}

	private void assignNumber(DrawingShape shape, int number) {
		shape.removeProperty(128);
		// A property 138 equal to the shape's own id is dropped before renumbering.
		if (shape.getShapeId() == shape.getProperty138()) {
			shape.removeProperty(138);
		}
		// The old id is recorded before setShapeId overwrites it, because linkDuplicates resolves
		// property 138 values, which still hold old ids.
		if (shape.isStandalone() && this.objectsByKey.get(shape.getShapeId()) == null) {
			this.objectsByKey.put(shape.getShapeId(), shape);
		}
		shape.setShapeId(number);
		this.document.nameIndex.put(number, shape);
	}

	private void linkDuplicates() {
		for (DrawingShape shape : (Collection<DrawingShape>) objectsByKey.values()) {
			int ownerId = shape.getProperty138();
			shape.removeProperty(138);
			// A shape whose property 138 names an old id that matches no recorded shape loses the
			// property.
			if (ownerId != 0) {
				DrawingShape owner = (DrawingShape) objectsByKey.get(ownerId);
				if (owner != null) {
					shape.setProperty138(owner.getShapeId());
					document.idIndex.put(shape.getShapeId(), null);
					document.idIndex.put(owner.getShapeId(), null);
				}
			}
		}
	}

	/**
	 * Numbers all collected shapes, starting at 1025.
	 */
	void assignAll() {
		ShapeObject pic = this.document.owner.getBackground();
		// Without a background, primary shapes take 1025, 1026 and so on; with a background, they
		// start at 1026.
		int nextNumber = 1025;
		if (pic != null) {
			this.document.owner.getBackground().setShapeId(1025);
			nextNumber = 1026;
		}
		for (Object shape : this.primaryObjects) {
			this.assignNumber((DrawingShape) shape, nextNumber++);
		}
		// Secondary numbering starts one above the value that roundUpToMultiple returns for
		// nextNumber and 1024.
		int offset = StringUtil.roundUpToMultiple(nextNumber, 1024);
		nextNumber = offset + 1;
		for (Object shape : this.secondaryObjects) {
			this.assignNumber((DrawingShape) shape, nextNumber++);
		}
		this.linkDuplicates();
	}

	/**
	 * Adds a shape to be numbered.
	 *
	 * @param shape the shape
	 * @param isBackground whether the shape goes to the secondary list
	 */
	void addObject(DrawingShape shape, boolean isBackground) {
		ListUtils.append(isBackground ? this.secondaryObjects : this.primaryObjects, shape);
	}
}
