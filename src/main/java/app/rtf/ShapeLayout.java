/*
 * Computes the affine transforms that place a ShapeObject inside a container size. The constructor
 * fixes the container, the scale factors and an extra layout rotation, then initTransform builds
 * two matrices: localMatrix, which includes rotation and flip, and transform, which only scales
 * and recentres. transformPoints maps points through either one, buildViewMatrix uses localMatrix
 * to fit another size onto the shape's bounds, and getClipBounds returns a centre point computed
 * along the way. The static helpers build similar matrices for other shapes and normalise angles.
 */
package app.rtf;

class ShapeLayout
{
   private ShapeObject element;
   private pdf.Dimension container;
   private pdf.AffineMatrix baseMatrix;
   /**
    * Set from the element's width and height properties, not from the constructor arguments of the
    * same name; transformPoints compares coordinates against them.
    */
   private int offsetX;
   private int offsetY;
   private int fitMode;          // 0 = none, 1 = expanded horizontally, 2 = expanded vertically
   private pdf.FloatPoint clipBounds;
   private pdf.AffineMatrix transform;
   private pdf.AffineMatrix localMatrix;
   /**
    * Extra pixels added along the axis named by fitMode when the aspect ratio is kept; zero
    * otherwise.
    */
   private float overflow;
   private float scaleX;
   private float scaleY;
   private float rotation;

   /**
    * Results fall in 0 to 360 inclusive: -450 becomes -90 and then 270, and 720 becomes 0, but 360
    * itself is returned unchanged because only magnitudes above 360 are reduced.
    */
   static float normalizeAngle( float angle )
   {
      if (Math.abs(angle) > 360F)
         angle %= 360F;
      if (angle < 0F)
         angle += 360F;
      return angle;
   }

   /**
    * Moves the shape's centre and half size to the origin, applies the flip chosen by
    * getProperty4096, then scales, rotates by the shape's own rotation plus the extra angle, and
    * moves back by the scaled half size. Unlike initTransform, the flip here comes before the
    * scale and the rotation.
    */
   static pdf.AffineMatrix buildTransform( ShapeObject obj, float scaleX, float scaleY, float rotation )
   {
      int originX = obj.getCenterX();
      int originY = obj.getCenterY();
      float w = (float)obj.getWidthValue();
      float h = (float)obj.getHeightValue();
      float halfW = w * 0.5F;
      float halfH = h * 0.5F;

      pdf.AffineMatrix xf = new pdf.AffineMatrix();

      xf.translate(-originX, -originY, 1);
      xf.translate(-halfW, -halfH, 1);

      switch (obj.getProperty4096())
      {
      case 1:
         xf.scale(-1F, 1.0F, 1);
         break;

      case 2:
         xf.scale(1.0F, -1F, 1);
         break;

      case 3:
         xf.scale(-1F, -1F, 1);
         break;
      }

      float rot = (float)obj.getRotation();

      xf.scale(scaleX, scaleY, 1);
      xf.rotate(rot + rotation, 1);
      xf.translate(halfW * scaleX, halfH * scaleY, 1);

      return xf;
   }

   /**
    * Same pattern as buildTransform, but scaled so that the pixel size fills dim, using the
    * drawing's own size when dim is empty, and finally shifted by the drawing's offsets unless it
    * is standalone.
    */
   static pdf.AffineMatrix buildImageTransform( DrawingShape drawing, pdf.Dimension dim, boolean flipped )
   {
      int originX = drawing.getCenterX();
      int originY = drawing.getCenterY();
      int pixW = drawing.getLocalWidth();
      int pixH = drawing.getLocalHeight();

      float halfW = pixW * 0.5F;
      float halfH = pixH * 0.5F;

      if (dim.isEmpty())
      {
         dim = drawing.getSizePoint();
      }

      float scaleX = dim.getWidth() / pixW;
      float scaleY = dim.getHeight() / pixH;

      // Flipping swaps the two factors: dim 200x100 over 100x100 pixels gives 2 and 1, or 1 and 2
      // when flipped.
      if (flipped)
      {
         scaleX = dim.getHeight() / pixH;
         scaleY = dim.getWidth() / pixW;
      }

      pdf.AffineMatrix xf = new pdf.AffineMatrix();

      xf.translate(-originX, -originY, 1);
      xf.translate(-halfW, -halfH, 1);

      switch (drawing.getProperty4096())
      {
      case 1:
         xf.scale(-1F, 1.0F, 1);
         break;

      case 2:
         xf.scale(1.0F, -1F, 1);
         break;

      case 3:
         xf.scale(-1F, -1F, 1);
         break;
      }

      xf.scale(scaleX, scaleY, 1);
      xf.rotate((float)drawing.getRotationDegrees(), 1);
      xf.translate(halfW * scaleX, halfH * scaleY, 1);

      if (!drawing.isStandalone())
        xf.translate((float)drawing.getLeftOffset(), (float)drawing.getTopOffset(), 1);

      return xf;
   }

   /**
    * Takes the per-axis ratio of container to pixel size and multiplies it by the given scales. A
    * ShapeObject with a nonzero width or height property gets the smaller ratio on both axes, so a
    * 300x100 container over 100x100 pixels gives 3 and 1, or 1 and 1 with the property set.
    */
   private static pdf.FloatPoint fitSize( DrawingShape drawing, pdf.Dimension container, float scaleX, float scaleY )
   {
      int pixW = drawing.getLocalWidth();
      int pixH = drawing.getLocalHeight();

      float fitX = container.getWidth() / pixW;
      float fitY = container.getHeight() / pixH;

      ShapeObject shape = pdf.ColorModels.tryCast(drawing, ShapeObject.class);
      if (shape != null)
      {
         if (shape.getWidthProp() != 0 || shape.getHeightProp() != 0)
         {
            fitX = fitY = Math.min(fitX, fitY);
         }
      }

      return new pdf.FloatPoint(fitX * scaleX, fitY * scaleY);
   }

   ShapeLayout( ShapeObject element, pdf.Dimension dim, pdf.AffineMatrix baseMatrix, float offsetX, float offsetY, float rotation )
   {
      container = pdf.Dimension.EMPTY;
      this.element = element;
      container = dim.isEmpty() ? this.element.getSizePoint() : dim;
      this.baseMatrix = baseMatrix;

      // Orient the scale factors based on element rotation
      pdf.Dimension oriented = orientedSize(element, offsetX, offsetY);
      scaleX = oriented.getWidth();
      scaleY = oriented.getHeight();
      this.rotation = rotation;
      fitMode = 0;
      overflow = 0F;
      localMatrix = null;
      this.offsetX = element.getWidthProp();
      this.offsetY = element.getHeightProp();

      // initTransform has to come last because it reads container, scaleX, scaleY, rotation, the
      // offset fields and baseMatrix, all assigned above.
      initTransform();
   }

   /**
    * Returns the axis-aligned box around the points and needs at least one point. The else
    * branches are enough because min and max both start at the first point. For example, (0,0),
    * (10,-5) and (4,8) give x 0, y -5, width 10 and height 13.
    */
   static pdf.Rectangle2 boundsOf( pdf.FloatPoint points[] )
   {
      float minX = points[0].getX();
      float minY = points[0].getY();
      float maxX = minX;
      float maxY = minY;
      for (int i = 0; i < points.length; i++)
      {
         pdf.FloatPoint pt = points[i];
         if (pt.getX() > maxX)
            maxX = pt.getX();
         else
         if (pt.getX() < minX)
            minX = pt.getX();
         if (pt.getY() > maxY)
            maxY = pt.getY();
         else
         if (pt.getY() < minY)
            minY = pt.getY();
      }

      return new pdf.Rectangle2(minX, minY, maxX - minX, maxY - minY);
   }

   /**
    * Apply flip transform to matrix based on the element's flip mode.
    */
   private static void applyFlip( ShapeObject element, pdf.AffineMatrix transform )
   {
      // Values other than 1 to 3 leave the matrix unchanged.
      switch (element.getProperty4096())
      {
      case 1: // horizontal flip
         transform.scale(-1F, 1.0F, 1);
         break;

      case 2: // vertical flip
         transform.scale(1.0F, -1F, 1);
         break;

      case 3: // both flips
         transform.scale(-1F, -1F, 1);
         break;
      }
   }

   /**
    * Check if element is rotated ~90° or ~270°.
    */
   static boolean isQuarterTurned( DrawingShape drawing )
   {
      // Because the angle is normalised first, -90 counts as 270 and is quarter turned; the ranges
      // include 45 and 225 but exclude 135 and 315.
      float angle = normalizeAngle((float)drawing.getRotationDegrees());
      return angle >= 45F && angle < 135F || angle >= 225F && angle < 315F;
   }

   static pdf.Dimension orientedSize( DrawingShape drawing, float width, float height )
   {
      if (isQuarterTurned(drawing))
      {
          // A quarter-turned drawing gets the pair swapped, so 2 by 3 at 90 degrees comes back as
          // 3 by 2.
          return new pdf.Dimension(height, width);
      } else
      {
          return new pdf.Dimension(width, height);
      }
   }

   /**
    * Maps the single point (cx, cy) through origin removal, the given scale, the element offsets
    * when it is not standalone, baseMatrix and a final shift by the scaled centre, and stores the
    * result in clipBounds.
    */
   private void updateClipBounds( float sx, float sy, float cx, float cy, float originX, float originY )
   {
      // Map the center point through the scaled base matrix
      pdf.FloatPoint pts[] = new pdf.FloatPoint[] {
          new pdf.FloatPoint(cx, cy)
      };
      pdf.AffineMatrix m = new pdf.AffineMatrix();
      m.translate(-originX, -originY, 1);
      m.scale(sx, sy, 1);
      if (!element.isStandalone())
    	  m.translate((float)element.getLeftOffset(), (float)element.getTopOffset(), 1);
      m.multiply(baseMatrix, 1);
      m.translate(-cx * sx * scaleX, -cy * sy * scaleY, 1);
      m.transformPoints(pts);
      clipBounds = pts[0];
   }

   private void initTransform()
   {
      int originX = element.getCenterX();
      int originY = element.getCenterY();

      int pw = element.getLocalWidth();
      int ph = element.getLocalHeight();
      float halfX = (float)pw * 0.5F;
      float halfY = (float)ph * 0.5F;
      float sx = container.getWidth() / (float)pw;
      float sy = container.getHeight() / (float)ph;
      float rotation = (float)element.getRotation();

      // If offsets present, keep the aspect ratio and record the overflow on the longer axis
      if (offsetX != 0 || offsetY != 0)
      {
         // Take a 400x100 container over 100x100 pixels: sx is 4 and sy is 1, so fitMode becomes
         // 1, overflow is 100*(4/1-1) = 300, halfX becomes 50+150 = 200 and both scales become 1.
         // The widened 400-pixel extent at scale 1 then matches the container width.
         if (sx > sy)
         {
            fitMode = 1;
            overflow = (float)pw * (sx / sy - 1.0F);
            halfX += overflow * 0.5F;
         }
         else
         {
            fitMode = 2;
            overflow = (float)ph * (sy / sx - 1.0F);
            halfY += overflow * 0.5F;
         }
         sx = sy = Math.min(sx, sy);
      }

      // clipBounds uses the adjusted half size and the uniform scale, so this call must follow the
      // block above.
      updateClipBounds(sx, sy, halfX, halfY, originX, originY);

      // Local matrix: origin -> center -> scale -> rotation -> flip -> layout rotation -> translate
      localMatrix = new pdf.AffineMatrix();
      localMatrix.translate(-originX, -originY, 1);
      localMatrix.translate(-halfX, -halfY, 1);
      // These locals shadow the fields and combine the container fit with the oriented scale
      // factors.
      float scaleX = sx * this.scaleX;
      float scaleY = sy * this.scaleY;
      // transform is copied before any scale is applied and then gets only the same scale and the
      // final shift, so it carries no rotation or flip.
      transform = localMatrix.copy();
      localMatrix.scale(scaleX, scaleY, 1);
      transform.scale(scaleX, scaleY, 1);
      localMatrix.rotate(rotation, 1); // Element rotation first
      applyFlip(element, localMatrix); // Then flip
      localMatrix.rotate(this.rotation, 1); // Then layout rotation
      localMatrix.translate(halfX * scaleX, halfY * scaleY, 1);
      transform.translate(halfX * scaleX, halfY * scaleY, 1);
   }

   /**
    * Build a matrix that scales the given size onto the element's transformed bounds.
    */
   pdf.AffineMatrix buildViewMatrix( pdf.IntSize type, boolean preserveAspect )
   {
      // Transform pixel-space corners to compute bounding rect
      pdf.FloatPoint corners[] = {
    		  pdf.FloatPoint.ORIGIN,
          new pdf.FloatPoint(element.getLocalWidth(), 0F),
          new pdf.FloatPoint(element.getLocalWidth(), element.getLocalHeight()),
          new pdf.FloatPoint(0F, element.getLocalHeight())
      };
      // false selects localMatrix, so the bounds include rotation, flip and any overflow shift.
      transformPoints(corners, false);
      pdf.Rectangle2 bounds = boundsOf(corners);
      float x = bounds.getX();
      float y = bounds.getY();
      float scaleW = bounds.getWidth();
      float scaleH = bounds.getHeight();

      // A flipped element takes its size from the container mapped through mapRectToSheet instead.
      if (element.isFlipped())
      {
    	  pdf.Rectangle2 bounds1 = element.mapRectToSheet(new pdf.Rectangle2(0F, 0F, container.getWidth(), container.getHeight()));
         scaleW = bounds1.getWidth();
         scaleH = bounds1.getHeight();
      }

      float sx = scaleW / type.getWidth();
      float sy = scaleH / type.getHeight();
      // The aspect ratio is kept by using the larger factor on both axes: bounds of 200x100 for a
      // 100x100 size give 2 and 1, then 2 and 2.
      if (preserveAspect)
      {
         if (sx > sy)
            sy = sx;
         else
            sx = sy;
      }

      pdf.AffineMatrix m = new pdf.AffineMatrix();
      m.scale(sx, sy, 0);
      double angle = rotation + element.getRotation();
      // A flipped, rotated element has the matrix rotated and anchored at the mapped origin corner
      // instead of the bounds' top-left.
      if (element.isFlipped() && angle != 0.0)
      {
         x = corners[0].getX();
         y = corners[0].getY();
         m.rotate((float)angle, 1);
      }
      m.translate(x, y, 1);
      return m;
   }

   /**
    * Scaled size of the element within the container.
    */
   pdf.FloatPoint measureBounds()
   {
      return fitSize(element, container, scaleX, scaleY);
   }

   /**
    * Shift points beyond the offset by the overflow amount, then map them
    * through the full transform or the local matrix.
    */
   void transformPoints( pdf.FloatPoint points[], boolean useTransform )
   {
      // Only coordinates strictly beyond offsetX (fitMode 1) or offsetY (fitMode 2) are shifted,
      // and the array is updated in place, so the caller sees the mapped points. With overflow 300
      // and offsetX 50, x 80 moves to 380 but x 50 stays.
      if (fitMode != 0)
      {
         for (int i = 0; i < points.length; i++)
         {
        	 pdf.FloatPoint pt = points[i];
            float px = pt.getX();
            float py = pt.getY();
            if (fitMode == 1)
            {
               if (px > offsetX)
                  px += overflow;
            }
            else
            if (py > offsetY)
               py += overflow;
            points[i] = new pdf.FloatPoint(px, py);
         }
      }

      pdf.AffineMatrix matrix = useTransform ? transform : localMatrix;
      matrix.transformPoints(points);
   }

   /**
    * Return the center point mapped in updateClipBounds.
    */
   pdf.FloatPoint getClipBounds()
   {
      return clipBounds;
   }
}
