/*
 * A drawing shape whose settings live in a property table keyed by numeric ids, read and written
 * through getProperty and setProperty and unboxed by casts in the getters. Grouped settings are
 * reached through wrapper objects (line, geometry, fill, shadow format, text box, object
 * properties). These are created on first use and cached in fields, which deepClone clears.
 * Visitor traversal visits the children; visitBefore reports through visitLeave and visitAfter
 * through visit.
 */
package app.rtf;

import java.awt.Color;
import pdf.ColorModels;
import pdf.StringUtil;
import pdf.Angles;

public class ShapeObject extends DrawingShape {
   private LineStyleProperties geometry;
   private FillProperties fillFormat;
   private ShapeProperties2 textFormat;
   private ObjectProperties shapeProps;
   private ShapeMetrics anchorInfo;
   private DocumentInfo lockInfo;
   private ScaleProps shadowFormat;
   // Set when the shape is one of the list definitions' picture bullets.
   private boolean pictureBullet;

   ShapeObject(DocumentBase document) {
      super(document);
   }

   /**
    * Types 201, -2, 0 and 100 are refused with UnsupportedOperationException; any other type is
    * passed to setShapeType.
    */
   public ShapeObject(DocumentBase document, int shapeType) {
      this(document);
      if (shapeType != 201 && shapeType != -2 && shapeType != 0 && shapeType != 100) {
         this.setShapeType(shapeType);
      } else {
         throw new UnsupportedOperationException("Cannot create shapes of this type.");
      }
   }

   /**
    * This builds a visible, unlocked, inline type-1 shape at z-order 0: a standard horizontal rule.
    * Its line color is the page color of the document's first main story.
    */
   static ShapeObject createDefault(Document2 document) {
      ShapeObject shape = new ShapeObject(document, 1);
      shape.setZOrder(0);
      shape.setVisible(true);
      // A rule sits inline in its paragraph (wrap type 0; a new shape's default is 3).
      shape.setWrapType(0);
      shape.setLocked(false);
      // Both flags, and the percent set below, go through the same lazily created ScaleProps
      // wrapper.
      shape.getShadow().setHorizontalRule(true);
      shape.getShadow().setStandard(true);
      shape.setWidthRelative(1.5D);
      shape.setLineColor(document.getFirstMainStory().getDocumentHolder().getBackgroundColor());
      shape.getShadow().setPercent(100.0D);
      return shape;
   }

   /**
    * Null gives false; otherwise a shape counts if it is visible or if its text box has text
    * content.
    */
   static boolean isVisibleOrText(ShapeObject shape) {
      return shape != null && (shape.isVisible() || shape.hasTextBox());
   }

   /**
    * The isNotDeletedType check must come first, because getTextBox returns null when it fails.
    */
   boolean isPlaceholderType() {
      return this.isNotDeletedType() && this.getTextBox().hasBytes();
   }

   String getTitle() {
      return (String)this.getProperty(910);
   }

   String getDescription2() {
      return (String)this.getProperty(919);
   }

   /**
    * Created once and reused until deepClone clears the field.
    */
   ScaleProps getShadow() {
      if (this.shadowFormat == null) {
         this.shadowFormat = new ScaleProps(this);
      }

      return this.shadowFormat;
   }

   @Override
   public int getType() {
      return 12;
   }

   int getDrawingKind() {
      // Group gives 3, a picture linked to its source (a link source name is set) gives 2, other
      // pictures give 1, and everything else gives 0.
      return this.isGroup() ? 3 : (this.isPicture() ? (this.getShapeProps().hasAltText() ? 2 : 1) : 0);
   }

   PathCommand[] getPictureArray() {
      return ColorModels.cast(this.getProperty(326), PathCommand[].class);
   }

   Position[] getTextArray() {
      return ColorModels.cast(this.getProperty(325), Position[].class);
   }

   ShapeFlags[] getFillArray() {
      return ColorModels.cast(this.getProperty(342), ShapeFlags[].class);
   }

   /**
    * Maps index 1 to 10 onto property ids 327 to 336 (index plus 326), for example 4 to 330. Any
    * other index throws IllegalArgumentException. The stored value is unboxed as Integer.
    */
   int getColorIndex(int index) {
      int propId;
      switch(index) {
      case 1:
         propId = 327;
         break;
      case 2:
         propId = 328;
         break;
      case 3:
         propId = 329;
         break;
      case 4:
         propId = 330;
         break;
      case 5:
         propId = 331;
         break;
      case 6:
         propId = 332;
         break;
      case 7:
         propId = 333;
         break;
      case 8:
         propId = 334;
         break;
      case 9:
         propId = 335;
         break;
      case 10:
         propId = 336;
         break;
      default:
         throw new IllegalArgumentException("Parameter name: index");
      }

      return (Integer)this.getProperty(propId);
   }

   boolean isPictureBullet() {
      return this.pictureBullet;
   }

   void setPictureBullet(boolean value) {
      this.pictureBullet = value;
   }

   boolean isLocked() {
      return (Boolean)this.getProperty(380);
   }

   int getWidthProp() {
      return (Integer)this.getProperty(339);
   }

   int getHeightProp() {
      return (Integer)this.getProperty(340);
   }

   /**
    * Property 190, separate from the visibility property 443 read by isVisible.
    */
   boolean isHidden() {
      return (Boolean)this.getProperty(190);
   }

   void setHidden(boolean value) {
      this.setProperty(190, value);
   }

   FrameFlags[] getTags() {
      return (FrameFlags[])this.getProperty(341);
   }

   @Override
   public Attribute2 deepClone(boolean cloneDescendants) {
      ShapeObject copy = (ShapeObject)super.deepClone(cloneDescendants);
      copy.geometry = null;
      copy.fillFormat = null;
      copy.textFormat = null;
      copy.shapeProps = null;
      copy.anchorInfo = null;
      copy.lockInfo = null;
      copy.shadowFormat = null;
      return copy;
   }

   /**
    * Stored as the line wrapper's fill color; getLineColor reads it back through
    * getStrokeColorAwt.
    */
   public void setLineColor(Color color) {
      this.getLine().setFillColor(color);
   }

   @Override
   public boolean accept(RecordVisitor visitor) throws Exception {
      return this.visitChildren(visitor);
   }

   SideSet[] getVertices() {
      SideSet[] sides = (SideSet[])this.getProperty(343);
      if (sides != null && sides.length > 0) {
         return sides;
      } else {
         // Fall back to a single rectangle covering the shape bounds
         SideSet side = new SideSet();
         // Offsets are relative to the center. For example, a 100 by 40 shape with getCenterX 50
         // and getCenterY 20 gives -50, -20, 50 and 20.
         side.first = new LevelFlag(-this.getCenterX(), false);
         side.second = new LevelFlag(-this.getCenterY(), false);
         side.third = new LevelFlag(this.getLocalWidth() - this.getCenterX(), false);
         side.fourth = new LevelFlag(this.getLocalHeight() - this.getCenterY(), false);
         return new SideSet[]{side};
      }
   }

   @Override
   int visitBefore(RecordVisitor visitor) throws Exception {
      return visitor.visitLeave(this);
   }

   boolean isFlipped() {
      return (Boolean)this.getProperty(442);
   }

   public FillProperties getLine() {
      if (this.fillFormat == null) {
         this.fillFormat = new FillProperties(this);
      }

      return this.fillFormat;
   }

   public Color getLineColor() {
      return this.getLine().getStrokeColorAwt();
   }

   @Override
   int visitAfter(RecordVisitor visitor) throws Exception {
      return visitor.visit(this);
   }

   public boolean isVisible() {
      return (Boolean)this.getProperty(443);
   }

   /**
    * Deleted types get no text box; otherwise the wrapper is built once, with the owning document
    * cast to Document2.
    */
   public ShapeProperties2 getTextBox() {
      if (!this.isNotDeletedType()) {
         return null;
      } else {
         if (this.textFormat == null) {
            Document2 document = ColorModels.cast(this.getDocument(), Document2.class);
            this.textFormat = new ShapeProperties2(this, document);
         }

         return this.textFormat;
      }
   }

   /**
    * Rotation is stored as the geometry wrapper's line width, and getRotation reads it back from
    * there.
    */
   public void setRotation(double value) {
      this.getGeometry().setLineWidth(value);
   }

   /**
    * Null is checked by requireNonNull before property 910 is written.
    */
   void setTitle(String value) {
      StringUtil.requireNonNull(value, "value");
      this.setProperty(910, value);
   }

   public void setVisible(boolean value) {
      this.setProperty(443, value);
   }

   float getScale() {
      // The integer property is converted by emuIntToPoints and then narrowed to float.
      return (float)Angles.emuIntToPoints((Integer)this.getProperty(459));
   }

   void setDescription2(String value) {
      StringUtil.requireNonNull(value, "value");
      this.setProperty(919, value);
   }

   /**
    * Stored through the geometry wrapper's visible flag, the same value isFlippedH returns.
    */
   public void setLocked(boolean value) {
      this.getGeometry().setVisible(value);
   }

   /**
    * Only nodes for which ShapeUtil.isFlipTypeTwo holds may be children.
    */
   @Override
   boolean canContain(Attribute2 node) {
      return ShapeUtil.isFlipTypeTwo(node);
   }

   /**
    * Null unless hasOleObject holds; the wrapper is then built once.
    */
   ObjectProperties getShapeProps() {
      if (!this.hasOleObject()) {
         return null;
      } else {
         if (this.shapeProps == null) {
            this.shapeProps = new ObjectProperties(this);
         }

         return this.shapeProps;
      }
   }

   public int getKindCode() {
      return 5;
   }

   public LineStyleProperties getGeometry() {
      if (this.geometry == null) {
         this.geometry = new LineStyleProperties(this);
      }

      return this.geometry;
   }

   public double getRotation() {
      return this.getGeometry().getLineWidthValue();
   }

   public boolean isFlippedH() {
      return this.getGeometry().isVisible();
   }

   /**
    * Returns the lazily created ShapeMetrics wrapper held in anchorInfo.
    */
   public ShapeMetrics getFill() {
      if (this.anchorInfo == null) {
         this.anchorInfo = new ShapeMetrics(this);
      }

      return this.anchorInfo;
   }

   /**
    * Returns the lazily created DocumentInfo wrapper held in lockInfo.
    */
   public DocumentInfo getShadowFormat() {
      if (this.lockInfo == null) {
         this.lockInfo = new DocumentInfo(this);
      }

      return this.lockInfo;
   }

   /**
    * Same short circuit as isPlaceholderType, so a deleted type returns false instead of reaching
    * a null text box.
    */
   public boolean hasTextBox() {
      return this.isNotDeletedType() && this.getTextBox().hasTextContent();
   }

   /**
    * Depth is the layer index from the base shape.
    */
   int getDepth() {
      return this.getLayerIndex();
   }
}
