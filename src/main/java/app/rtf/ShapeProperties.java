/*
 * Holds the settings of one shape, plus section page setup values, as a keyed entry that can be
 * shared through its owner's entries table. Every setter calls checkModifiable before writing.
 * getKey gathers all values into one ValueList, computed once and then kept by the superclass.
 * getOrCreate uses that key to hand back one shared instance for each distinct set of values. A
 * few getters derive values, such as text height, offsets, spaces and column count, instead of
 * returning a field.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

class ShapeProperties extends KeyedEntry
{
   /**
    * Every field below feeds the key built in getKey, so changing any of them before the key
    * exists changes which shared entry getOrCreate finds.
    */
   private int anchorX;
   private int anchorY;
   private int relativeX;
   private int relativeY;
   private int wrapMode;
   private int wrapSide;
   private int wrapDistanceLeft;
   private int wrapDistanceTop;
   private int wrapDistanceRight;
   private int wrapDistanceBottom;
   private int behindText;
   private int borderColor;
   private int borderStyle;
   private int width;
   private int fillColor;
   private int fillStyle;
   private int lineWidth;
   private int lineStyle;
   private int marginLeft;
   private int marginTop;
   private boolean hidden;
   private boolean locked;
   /**
    * points and segments hold the arrays given to their setters, not copies, and getPoints and
    * getSegments hand out those same arrays.
    */
   private int[] points;
   private int[] segments;
   private int rotation;
   private int offsetX;
   /**
    * Created on first read by getGeometry while still null.
    */
   private CellBorders geometry;
   private boolean filled;
   private int zIndex;
   private boolean flipped;
   private int shadowX;
   private int shadowY;
   private int textLeft;
   private int textTop;
   private int textRight;
   // Section page setup kept beside the page geometry, as StyleBuilder.buildTableStyle fills it.
   private boolean evenlySpaced;
   private boolean lineBetween;
   private boolean differentFirstPage;
   private boolean oddAndEvenHeaders;
   private int orientation;
   private int paperSize;
   private int pageNumberStart;
   private int verticalAlignment;
   private int pageNumberStyle;
   private int lineNumberDistance;
   private int firstPageTray;
   private int otherPagesTray;
   private int chapterStyle;
   private int chapterSeparator;
   private int footnotePosition;
   private int linePitch;

   ShapeProperties(InternTables cache)
   {
      super(cache);
   }

   // Returns the shared instance with the same key, registering the given one if there is none yet.
   static ShapeProperties getOrCreate(ShapeProperties properties)
   {
      // A null argument becomes a fresh entry with no cache, which the next check returns as it
      // is.
      if (properties == null)
         properties = new ShapeProperties(null);
      // Without an owner there is no table to share through, so the entry itself is returned.
      if (properties.owner == null)
         return properties;
      // An entry that already reports valid is returned without a lookup.
      if (properties.isValid())
         return properties;
      // Lookup by the full key. The first entry with a given key is stored, and any later entry
      // with an equal key is dropped in its favour, so callers must keep using the returned
      // object.
      ShapeProperties shape = (ShapeProperties) properties.owner.entries.get(properties.getKey());
      if (shape == null)
         properties.owner.entries.put(properties.getKey(), properties);
      else
         properties = shape;
      return properties;
   }

int getAnchorY()
{
   return wrapDistanceBottom;
}

void setShadowX(int shadowX)
{
   checkModifiable();
   this.shadowX = shadowX;
}

/**
 * 57 percent of width, cut toward zero: width 1000 gives 570 and width -10 gives -5. computeOffset
 * and computeSpace both build on this value.
 */
int getTextHeight()
{
   return (int)(getWidth() * 0.57F);
}

/**
 * checkModifiable runs before the assignment, so if it throws, the field keeps its old value; the
 * same holds for every setter in this class.
 */
void setBorderColor(int borderColor)
{
   checkModifiable();
   this.borderColor = borderColor;
}

int getRelativeX()
{
   return offsetX;
}

int getRotation()
{
   return rotation;
}

int getShadowY()
{
   return shadowY;
}

int getAnchorY2()
{
   return anchorY;
}

int getTextTop()
{
   return textTop;
}

int getTextRight()
{
   return textRight;
}

int getZIndex()
{
   return behindText;
}

int getTextLeft()
{
   return textLeft;
}

int getShadowX()
{
   return shadowX;
}

   int getBorderColor()
   {
      return borderColor;
   }

   int getBorderStyle()
   {
      return borderStyle;
   }

   int getWidth()
   {
      return width;
   }

   /**
    * Horizontal: the text height capped by the left margin, with spaceAfterText unused. Otherwise:
    * width minus the text height capped by spaceAfterText plus the top margin. With width 1000,
    * marginTop 100 and spaceAfterText 50, the cap is min(570, 150) = 150, giving 850.
    */
   int computeOffset(boolean horizontal, final int spaceAfterText)
   {
      return horizontal ?
         Math.min(getTextHeight(), getMarginLeft()) :
         getWidth() - Math.min(getTextHeight(), spaceAfterText + getMarginTop());
   }

   @Override
   ValueList getKey()
   {
      // Built only while the superclass holds no key, then reused on every later call.
      if (super.getKey() == null) {
         ArrayList list = new ArrayList();
         // The order of appends fixes each value's position in the key, so any field added to the
         // class needs its own fixed position here too.
         ListUtils.append(list, getBorderColor());
         ListUtils.append(list, getBorderStyle());
         ListUtils.append(list, getWidth());
         ListUtils.append(list, getFillColor());
         ListUtils.append(list, getFillStyle());
         ListUtils.append(list, getLineWidth());
         ListUtils.append(list, getLineStyle());
         ListUtils.append(list, isHidden());
         ListUtils.append(list, isLocked());
         ListUtils.append(list, getPoints());
         ListUtils.append(list, getSegments());
         ListUtils.append(list, getRotation());
         ListUtils.append(list, getRelativeX());
         // Geometry is read through getGeometry, which creates it if missing, and passes through
         // CellBorders.intern before joining the key.
         ListUtils.append(list, CellBorders.intern(getGeometry()));
         ListUtils.append(list, isFilled());
         ListUtils.append(list, getZIndexValue());
         ListUtils.append(list, getMarginLeft());
         ListUtils.append(list, getMarginTop());
         ListUtils.append(list, isFlipped());
         ListUtils.append(list, getShadowX());
         ListUtils.append(list, getShadowY());
         ListUtils.append(list, getTextLeft());
         ListUtils.append(list, getZIndex());
         ListUtils.append(list, getTextTop());
         ListUtils.append(list, getTextRight());
         ListUtils.append(list, getAnchorX());
         ListUtils.append(list, getAnchorY2());
         ListUtils.append(list, getRelativeY());
         ListUtils.append(list, getWrapDistanceBottom());
         ListUtils.append(list, getWrapMode());
         ListUtils.append(list, getWrapSide());
         ListUtils.append(list, getWrapDistanceLeft());
         ListUtils.append(list, getWrapDistanceTop());
         ListUtils.append(list, getWrapDistanceRight());
         ListUtils.append(list, getAnchorY());
         // The page setup values close the key, so shapes that differ only in page setup still
         // produce keys that differ in these positions.
         ListUtils.append(list, isEvenlySpaced());
         ListUtils.append(list, isLineBetween());
         ListUtils.append(list, isDifferentFirstPage());
         ListUtils.append(list, isOddAndEvenHeaders());
         ListUtils.append(list, getOrientation());
         ListUtils.append(list, getPaperSize());
         ListUtils.append(list, getPageNumberStart());
         ListUtils.append(list, getVerticalAlignment());
         ListUtils.append(list, getPageNumberStyle());
         ListUtils.append(list, getLineNumberDistance());
         ListUtils.append(list, getFirstPageTray());
         ListUtils.append(list, getOtherPagesTray());
         ListUtils.append(list, getChapterStyle());
         ListUtils.append(list, getChapterSeparator());
         ListUtils.append(list, getFootnotePosition());
         ListUtils.append(list, getLinePitch());
         super.setKey(new ValueList(list));
      }
      return super.getKey();
   }

void setBorderStyle(int borderStyle)
{
   checkModifiable();
   this.borderStyle = borderStyle;
}

void setGeometry(CellBorders geometry)
{
   checkModifiable();
   this.geometry = geometry;
}

   void setHidden(boolean hidden)
   {
      checkModifiable();
      this.hidden = hidden;
   }

   void setPoints(int[] points)
   {
      checkModifiable();
      this.points = points;
   }

   void setWidth(int width)
   {
      checkModifiable();
      this.width = width;
   }

   void setLocked(boolean locked)
   {
      checkModifiable();
      this.locked = locked;
   }

void setSegments(int[] segments)
{
   checkModifiable();
   this.segments = segments;
}

void setFillColor(int fillColor)
{
   checkModifiable();
   this.fillColor = fillColor;
}

void setFilled(boolean filled)
{
   checkModifiable();
   this.filled = filled;
}

int getPointCount()
{
   // Counts points, one width per column; with points never set this throws NullPointerException.
   return getPoints().length;
}

void setFillStyle(int fillStyle)
{
   checkModifiable();
   this.fillStyle = fillStyle;
}

void setFlipped(boolean flipped)
{
   checkModifiable();
   this.flipped = flipped;
}

/**
 * Text height minus the left or top margin, where a negative margin counts as 0 and the result
 * never drops below 0. With text height 570, a margin of 600 gives 0 and a margin of -20 gives
 * 570.
 */
int computeSpace(boolean horizontal)
{
   return Math.max(0, getTextHeight() - Math.max(0, horizontal ? getMarginLeft() : getMarginTop()));
}

/**
 * A read that can write: the first call creates a CellBorders for the owner without calling
 * checkModifiable, and getKey triggers this too.
 */
CellBorders getGeometry()
{
   if (geometry == null)
      geometry = new CellBorders(owner, false);
   return geometry;
}

void setLineWidth(int lineWidth)
{
   checkModifiable();
   this.lineWidth = lineWidth;
}

int getFillColor()
{
   return fillColor;
}

void setLineStyle(int lineStyle)
{
   checkModifiable();
   this.lineStyle = lineStyle;
}

int getFillStyle()
{
   return fillStyle;
}

void setMarginLeft(int marginLeft)
{
   checkModifiable();
   this.marginLeft = marginLeft;
}

int getLineWidth()
{
   return lineWidth;
}

void setMarginTop(int marginTop)
{
   checkModifiable();
   this.marginTop = marginTop;
}

int getLineStyle()
{
   return lineStyle;
}

void setZIndex(int zIndex)
{
   checkModifiable();
   this.zIndex = zIndex;
}

int getMarginLeft()
{
   return marginLeft;
}

void setAnchorX(int anchorX)
{
   checkModifiable();
   this.anchorX = anchorX;
}

int getMarginTop()
{
   return marginTop;
}

void setRelativeX(int relativeX)
{
   checkModifiable();
   this.relativeX = relativeX;
}

void setRelativeY(int relativeY)
{
   checkModifiable();
   this.relativeY = relativeY;
}

boolean isHidden()
{
   return hidden;
}

void setWrapMode(int wrapMode)
{
   checkModifiable();
   this.wrapMode = wrapMode;
}

boolean isLocked()
{
   return locked;
}

void setWrapSide(int wrapSide)
{
   checkModifiable();
   this.wrapSide = wrapSide;
}

int[] getPoints()
{
   return points;
}

void setWrapDistanceLeft(int wrapDistanceLeft)
{
   checkModifiable();
   this.wrapDistanceLeft = wrapDistanceLeft;
}

int[] getSegments()
{
   return segments;
}

void setWrapDistanceTop(int wrapDistanceTop)
{
   checkModifiable();
   this.wrapDistanceTop = wrapDistanceTop;
}

boolean isFilled()
{
   return filled;
}

int getZIndexValue()
{
   return zIndex;
}

void setWrapDistanceRight(int wrapDistanceRight)
{
   checkModifiable();
   this.wrapDistanceRight = wrapDistanceRight;
}

void setWrapDistanceBottom(int wrapDistanceBottom)
{
   checkModifiable();
   this.wrapDistanceBottom = wrapDistanceBottom;
}

boolean isFlipped()
{
   return flipped;
}

int getAnchorX()
{
   return anchorX;
}

void setOffsetX(int offsetX)
{
   checkModifiable();
   this.offsetX = offsetX;
}

int getRelativeY()
{
   return relativeX;
}

void setRotation(int rotation)
{
   checkModifiable();
   this.rotation = rotation;
}

int getWrapDistanceBottom()
{
   return relativeY;
}

void setShadowY(int shadowY)
{
   checkModifiable();
   this.shadowY = shadowY;
}

int getWrapMode()
{
   return wrapMode;
}

void setAnchorY(int anchorY)
{
   checkModifiable();
   this.anchorY = anchorY;
}

int getWrapSide()
{
   return wrapSide;
}

void setTextTop(int textTop)
{
   checkModifiable();
   this.textTop = textTop;
}

int getWrapDistanceLeft()
{
   return wrapDistanceLeft;
}

void setTextRight(int textRight)
{
   checkModifiable();
   this.textRight = textRight;
}

int getWrapDistanceTop()
{
   return wrapDistanceTop;
}

void setBehindText(int behindText)
{
   checkModifiable();
   this.behindText = behindText;
}

int getWrapDistanceRight()
{
   return wrapDistanceRight;
}

void setTextLeft(int textLeft)
{
   checkModifiable();
   this.textLeft = textLeft;
}

boolean isEvenlySpaced()
{
   return evenlySpaced;
}

void setEvenlySpaced(boolean evenlySpaced)
{
   checkModifiable();
   this.evenlySpaced = evenlySpaced;
}

boolean isLineBetween()
{
   return lineBetween;
}

void setLineBetween(boolean lineBetween)
{
   checkModifiable();
   this.lineBetween = lineBetween;
}

boolean isDifferentFirstPage()
{
   return differentFirstPage;
}

void setDifferentFirstPage(boolean differentFirstPage)
{
   checkModifiable();
   this.differentFirstPage = differentFirstPage;
}

boolean isOddAndEvenHeaders()
{
   return oddAndEvenHeaders;
}

void setOddAndEvenHeaders(boolean oddAndEvenHeaders)
{
   checkModifiable();
   this.oddAndEvenHeaders = oddAndEvenHeaders;
}

int getOrientation()
{
   return orientation;
}

void setOrientation(int orientation)
{
   checkModifiable();
   this.orientation = orientation;
}

int getPaperSize()
{
   return paperSize;
}

void setPaperSize(int paperSize)
{
   checkModifiable();
   this.paperSize = paperSize;
}

int getPageNumberStart()
{
   return pageNumberStart;
}

void setPageNumberStart(int pageNumberStart)
{
   checkModifiable();
   this.pageNumberStart = pageNumberStart;
}

int getVerticalAlignment()
{
   return verticalAlignment;
}

void setVerticalAlignment(int verticalAlignment)
{
   checkModifiable();
   this.verticalAlignment = verticalAlignment;
}

int getPageNumberStyle()
{
   return pageNumberStyle;
}

void setPageNumberStyle(int pageNumberStyle)
{
   checkModifiable();
   this.pageNumberStyle = pageNumberStyle;
}

int getLineNumberDistance()
{
   return lineNumberDistance;
}

void setLineNumberDistance(int lineNumberDistance)
{
   checkModifiable();
   this.lineNumberDistance = lineNumberDistance;
}

int getFirstPageTray()
{
   return firstPageTray;
}

void setFirstPageTray(int firstPageTray)
{
   checkModifiable();
   this.firstPageTray = firstPageTray;
}

int getOtherPagesTray()
{
   return otherPagesTray;
}

void setOtherPagesTray(int otherPagesTray)
{
   checkModifiable();
   this.otherPagesTray = otherPagesTray;
}

int getChapterStyle()
{
   return chapterStyle;
}

void setChapterStyle(int chapterStyle)
{
   checkModifiable();
   this.chapterStyle = chapterStyle;
}

int getChapterSeparator()
{
   return chapterSeparator;
}

void setChapterSeparator(int chapterSeparator)
{
   checkModifiable();
   this.chapterSeparator = chapterSeparator;
}

int getFootnotePosition()
{
   return footnotePosition;
}

void setFootnotePosition(int footnotePosition)
{
   checkModifiable();
   this.footnotePosition = footnotePosition;
}

int getLinePitch()
{
   return linePitch;
}

void setLinePitch(int linePitch)
{
   checkModifiable();
   this.linePitch = linePitch;
}

/** Number of text columns; the column widths are kept in points and the spacings in segments. */
int getColumnCount()
{
   // Unlike getPointCount, an unset points array gives 0 here instead of throwing.
   return getPoints() == null ? 0 : getPoints().length;
}
}
