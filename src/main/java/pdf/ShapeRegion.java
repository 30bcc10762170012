/*
 * Holds a region as a java.awt.geom.Area, starting from a large square when no bounds are given.
 * Rectangles are rounded to whole units before conversion. intersect, subtract, union and xor
 * change the area in place, while subtractFromRegion replaces it with the other region minus this
 * one.
 */
package pdf;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class ShapeRegion implements Cloneable {
  /**
   * A square 2^23 units wide, centred on the origin.
   */
  private static final Rectangle2 MAX_BOUNDS = new Rectangle2(-4194304.0F, -4194304.0F, 8388608.0F, 8388608.0F);

  private static final Area UNBOUNDED_AREA = toArea(MAX_BOUNDS);

  private Area area;

  public ShapeRegion() {
    this(MAX_BOUNDS);
  }

  public ShapeRegion(Rectangle2 bounds) {
    this.area = toArea(bounds);
  }

  private static Area toArea(Rectangle2 rect) {
    Rectangle2D.Float awtRect = new Rectangle2D.Float(Math.round(rect.getX()), Math.round(rect.getY()),
      Math.round(rect.getWidth()), Math.round(rect.getHeight()));
    return new Area(awtRect);
  }

  public void reset() {
  }

  public void translate(float dx, float dy) {
    // An area equal to the default bounds is left unmoved, so an unbounded region stays unbounded.
    if (this.area.equals(UNBOUNDED_AREA))
      return;
    this.area.transform(AffineTransform.getTranslateInstance(dx, dy));
  }

  public void intersect(Rectangle2 rect) {
    this.area.intersect(toArea(rect));
  }

  public void intersectRegion(ShapeRegion other) {
    this.area.intersect(other.area);
  }

  protected Object cloneShape() {
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public void subtract(Rectangle2 rect) {
    this.area.subtract(toArea(rect));
  }

  public void subtractFromRegion(ShapeRegion other) {
    Area result = new Area(other.area);
    result.subtract(this.area);
    this.area = result;
  }

  public ShapeRegion copy() {
    ShapeRegion copy = (ShapeRegion)cloneShape();
    // Object.clone copies only the reference, so the area is cloned too; otherwise both regions
    // would share one area.
    copy.area = (Area)this.area.clone();
    return copy;
  }

  public void union(Rectangle2 rect) {
    this.area.add(toArea(rect));
  }

  public void unionRegion(ShapeRegion other) {
    this.area.add(other.area);
  }

  public Area getArea() {
    return this.area;
  }

  public void xorRegion(ShapeRegion other) {
    this.area.exclusiveOr(other.area);
  }
}
