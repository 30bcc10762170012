package pdf;

import java.util.ArrayList;

/**
 * Executes metafile records in sequence and passes the drawing operations to the renderer.
 */
class OpcodeInterpreter extends MetafileRenderer
{
   private DataInputReader _is;

   /**
    * Reads a short operand and sets the character spacing.
    */
   private void setTextCharExtra()
   {
      short offs = _is.readShort();
      getState().setCharSpacing(offs);
   }

   /**
    * Reads a counted string and its position, and draws the string.
    */
   private void drawText()
   {
      int nch = _is.readShort() & 0xffff;
      String text = readString(nch);
      // The string is padded to an even number of bytes.
      if (StringUtil.isOdd(_is.getStream().getOffset()))
      {
         _is.getStream().setOffset(_is.getStream().getOffset() + 1);
      }
      FloatPoint pt = _is.readPoint();
      visitor.textOut(pt, text);
   }

   /**
    * Reads a color and a point, and draws the color at that point.
    */
   private void setPixel()
   {
      ArgbColor clr = _is.readColor();
      FloatPoint pt = _is.readPoint();
      visitor.setPixel(pt, clr);
   }

   /**
    * Reads a point list and passes it to the renderer.
    */
   private void drawPolyline()
   {
      FloatPoint[] ptl = _is.readPointList();
      visitor.drawPolyline(ptl);
   }

   /**
    * Reads a point list and passes it to the renderer.
    */
   private void drawPolygon()
   {
      FloatPoint[] ptl = _is.readPointList();
      visitor.drawPolygon(ptl);
   }

   /**
    * Reads a table of point lists and passes it to the renderer.
    */
   private void drawPolyPolygon()
   {
      FloatPoint[][] ptlSet = _is.readPointListTable();
      visitor.drawPolyPolygon(ptlSet);
   }

   /**
    * Reads two points and a bounding rectangle and passes them to the renderer.
    */
   private void drawArc()
   {
      FloatPoint pt1 = _is.readPoint();
      FloatPoint pt2 = _is.readPoint();
      Rectangle2 rc = _is.readMatrixReversed();
      visitor.drawArc(rc, pt1, pt2);
   }

   /**
    * Reads a rectangle and passes it to the renderer.
    */
   private void drawEllipse()
   {
      Rectangle2 rc = _is.readMatrixReversed();
      visitor.drawEllipse(rc);
   }

   /**
    * Reads two points and a bounding rectangle and passes them to the renderer, the point read first
    * (the end) first, as the renderer runs clockwise and the record counterclockwise.
    */
   private void drawPie()
   {
      FloatPoint pt1 = _is.readPoint();
      FloatPoint pt2 = _is.readPoint();
      Rectangle2 rc = _is.readMatrixReversed();
      visitor.drawPie(rc, pt1, pt2);
   }

   /**
    * Reads two points and a bounding rectangle and passes them to the renderer, the point read first
    * (the end) first, as the renderer runs clockwise and the record counterclockwise.
    */
   private void drawChord()
   {
      FloatPoint pt1 = _is.readPoint();
      FloatPoint pt2 = _is.readPoint();
      Rectangle2 rc = _is.readMatrixReversed();
      visitor.drawChord(rc, pt1, pt2);
   }

   private void drawRoundRect()
   {
      Dimension szm = _is.readOffset();
      Rectangle2 rc = _is.readMatrixReversed();
      visitor.drawRoundRect(rc, szm);
   }

   private static boolean isValidLength(int len, int word)
   {
      return (len + 6) / 2 != (word >> 8) + 3;
   }

   private void skipTwoWords ()
   {
      short sVal = _is.readShort();
      int wVal = _is.readShort() & 0xffff;
   }

   private void patBlt ()
   {
      int iref = _is.readInt();
      Rectangle2 rc = _is.readMatrix();
      visitor.fillRectangle(rc);
   }

   /**
    * Sets the clip from the rectangles of a region record, or to the whole bounds if the index names no region.
    */
   private void selectClipRegion()
   {
      int iref = _is.readShort() & 0xffff;
      Record obj = getObjectTable().getObject(iref);
      if (!(obj instanceof RegionRecord))
      {
         ShapeRegion rgn = new ShapeRegion(getBounds());
         getState().setClip(rgn);
      }
      else
      {
         RegionRecord reg = (RegionRecord) obj;
         ArrayList<Rectangle2> rcl = reg.getRects();
         if (rcl.size() > 0)
         {
            ShapeRegion rgn = new ShapeRegion(rcl.get(0));
            getState().setClip(rgn);
            for (int ri = 1; ri < rcl.size(); ri++)
            {
               getState().getClipRegion().union(rcl.get(ri));
            }
         }
      }
   }

   private void copyBytesFromStream(int ccLimit, Rectangle2 rcLimit, Rectangle2 rc)
   {
      if (ccLimit > 0)
      {
         byte[] buf = ByteSlicer.slice(_is, ccLimit);
         visitor.drawImage(rcLimit, rc, buf);
      }
   }

   private Dimension scalePoint(Dimension szSrc)
   {
      // Scale the source extent by ratios read as signed 16-bit
      // numerators and denominators.
      short vn = _is.readShort();
      short vd = _is.readShort();
      short hn = _is.readShort();
      short hd = _is.readShort();
      if (vn == 0 || hn == 0)
      {
         throw new IllegalStateException("Invalid scale values.");
      }
      Dimension szRet = new Dimension ((szSrc.getWidth() * hd) / hn,
         (szSrc.getHeight() * vd) / vn);
      return szRet;
   }

   /**
    * Converts the raw bytes of a displayed text string to a text value, using either symbol glyph mapping, or the
    * charset of the current font.
    * 
    * @param cch The number of bytes to read.
    */
   private String readString(int cch)
   {
      byte[] rgb = _is.readBytes(cch);

      if (getState().getCharset() == 2
         || SymbolFontUtil.isSymbolFont(getState().getFont().getName()))
      {
         // Replace bytes of the source string with symbol font code-points.
         StringBuilder sb = new StringBuilder();
         for (byte ch : rgb)
         {
            sb.append(SymbolFontUtil.mapToPrivateUse ((char)(ch & 0xff)));
         }
         return sb.toString();
      }

      return getState().decodeText(rgb);
   }

   protected DataInputReader getReader()
   {
      return _is;
   }

   protected boolean dispatchOperator(int id, int ccParm)
   {
      switch (id)
      {
      case 0:      // EOF
         {
            return false;
         }

      case 30:     // SaveDC
         saveState();
         break;

      case 53:     // RealizePalette
      case 55:     // SetPalEntries
      case 313:    // ResizePalette
      case 329:    // SetLayout
      case 561:    // SetMapperFlags
      case 564:    // SelectPalette
      case 1078:   // AnimatePalette
      case 1352:   // ExtFloodFill
      case 3379:   // SetDIBitsToDevice
         break;

      case 247:    // CreatePalette
         createPalette();
         break;

      case 258:    // SetBkMode
         setBackgroundMode(_is.readShort());
         break;

      case 259:    // SetMapMode
         setMapMode(_is.readShort());
         break;

      case 260:    // SetROP2
         setRop2();
         break;

      case 261:    // SetRelAbs
      case 263:    // SetStretchBltMode
         break;

      case 262:    // SetPolyFillMode
         setPolyFillMode();
         break;

      case 264:    // SetTextCharExtra
         setTextCharExtra();
         break;

      case 295:    // RestoreDC
         restoreState();
         break;

      case 298:    // InvertRegion
         invertRegion();
         break;

      case 299:    // PaintRegion
         paintRegion();
         break;

      case 300:    // SelectClipRegion
         selectClipRegion();
         break;

      case 301:    // SelectObject
         selectObject(_is.readShort() & 0xffff);
         break;

      case 302:    // SetTextAlign
         setTextAlign(_is.readShort() & 0xffff);
         break;

      case 322:    // DibCreatePatternBrush
         createDibPatternBrush();
         break;

      case 496:    // DeleteObject
         deleteObject(_is.readShort() & 0xffff);
         break;

      case 505:    // CreatePatternBrush
         createPatternBrush();
         break;

      case 513:    // SetBkColor
         setBackgroundColor(_is.readColor());
         break;

      case 521:    // SetTextColor
         setTextColor(_is.readColor());
         break;

      case 522:    // SetTextJustification
         break;

      case 523:    // SetWindowOrg
         setWindowOrg(_is.readPoint());
         break;

      case 524:    // SetWindowExt
         setWindowExt(_is.readOffset());
         break;

      case 525:    // SetViewportOrg
         setViewportOrg(_is.readPoint());
         break;

      case 526:    // SetViewportExt
         setViewportExt(_is.readOffset());
         break;

      case 527:    // OffsetWindowOrg
         offsetWindowOrg();
         break;

      case 529:    // OffsetViewportOrg
         offsetViewportOrg();
         break;

      case 531:    // LineTo
         lineTo(_is.readPoint());
         break;

      case 532:    // MoveTo
         updateOrigin(_is.readPoint());
         break;

      case 544:    // OffsetClipRgn
         offsetClipRegion(_is.readOffset());
         break;

      case 552:    // FillRegion
         fillRegion();
         break;

      case 762:    // CreatePenIndirect
         createPenIndirect();
         break;

      case 763:    // CreateFontIndirect
         createFontIndirect();
         break;

      case 764:    // CreateBrushIndirect
         createBrushIndirect();
         break;

      case 804:    // Polygon
         drawPolygon();
         break;

      case 805:    // Polyline
         drawPolyline();
         break;

      case 1040:   // ScaleWindowExt
         setWindowExt(scalePoint(getState().getWindow().getSize()));
         break;

      case 1042:   // ScaleViewportExt
         drawExtentFlush(scalePoint(getBounds().getSize()));
         break;

      case 1045:   // ExcludeClipRect
         excludeClipRect(_is.readMatrixReversed());
         break;

      case 1046:   // IntersectClipRect
         intersectClipRect(_is.readMatrixReversed());
         break;

      case 1048:   // Ellipse
         drawEllipse();
         break;

      case 1049:   // FloodFill
         break;

      case 1051:   // Rectangle
         drawRectangle(_is.readMatrixReversed());
         break;

      case 1055:   // SetPixel
         setPixel();
         break;

      case 1065:   // FrameRegion
         frameRegion();
         break;

      case 1313:   // TextOut
         drawText();
         break;

      case 1336:   // PolyPolygon
         drawPolyPolygon();
         break;

      case 1564:   // RoundRect
         drawRoundRect();
         break;

      case 1565:   // PatBlt
         patBlt ();
         break;

      case 1574:   // Escape
         skipTwoWords();
         break;

      case 1791:   // CreateRegion
         createRegion();
         break;

      case 2071:   // Arc
         drawArc();
         break;

      case 2074:   // Pie
         drawPie();
         break;

      case 2096:   // Chord
         drawChord();
         break;

      case 2368:   // BitBlt
         bitBlt(ccParm);
         break;

      case 2610:   // ExtTextOut
         showTextPositioned();
         break;

      case 2881:   // StretchBlt
         skipTwoWordsAndJump(ccParm);
         break;

      case 3907:   // StretchDIBits
         skipThreeWordsAndJump(ccParm);
         break;

      default:
         return true;
      }

      return true;
   }

   /**
    * Reads and dispatches each record of the metafile stream.
    */
   @Override
   protected void drawContent()
   {
      ByteStream obj = getMetafile().getInput();
      obj.setOffset(getMetafile().getLength());
      _is = new DataInputReader(obj);

      while (obj.getOffset() < obj.getLength())
      {
         // Read word length, followed by operator Id.

         int ccParm = _is.readInt();
         int id = _is.readShort() & 0xffff;

         // Skip to next operator in input stream.

         int sPos = (int) obj.getOffset();
         long cchRecord = (long) ccParm * 2 - 6;
         if (cchRecord < 0 || sPos + cchRecord > obj.getLength())
         {
            break;
         }
         int cch = (int) cchRecord;
         if (!dispatchOperator(id, cch))
         {
            break;
         }
         long pos = obj.getOffset();
         if (pos != sPos + cch)
         {
            pos = sPos + cch;
            obj.setOffset(pos);
         }
      }
   }

   /**
    * Fills a region record with an object selected by index.
    */
   private void fillRegion()
   {
      int theReferent = _is.readShort() & 0xffff;
      int theBinding = _is.readShort() & 0xffff;
      RegionRecord referent = (RegionRecord) getObjectTable().getObject(theReferent);
      visitor.paintRegion(referent, null, getState().getObject(theBinding));
   }

   /**
    * Skips an int, then reads a fill spec from flate data and adds it.
    */
   private void createDibPatternBrush()
   {
      // Skip a value in the input stream.

      int wVal = _is.readInt();
      FillSpec dfl = new FillSpec();
      dfl.readFlateData(_is);
      addRecord(dfl);
   }

   /**
    * Displays a string of text at a position read from the input, or draws its rectangle when the string is empty.
    */
   private void showTextPositioned()
   {
      FloatPoint colIdx = _is.readPoint();
      int numGlyphs = _is.readShort() & 0xffff;
      short textMode = _is.readShort();
      Rectangle2 rcBounds = Rectangle2.ZERO;
      if ((textMode & 6) != 0)
      {
         rcBounds = _is.readMatrixForward();
      }
      if (numGlyphs != 0)
      {
         String text = readString(numGlyphs);
         visitor.extTextOut(colIdx, text);
      }
      else if ((textMode & 2) != 0)
      {
         visitor.fillBackground(rcBounds);
      }
   }

   /**
    * Skips two words, then copies the image bytes that follow the pair of rectangles.
    */
   private void skipTwoWordsAndJump(int ccParm)
   {
      int wVal0 = _is.readShort() & 0xffff;
      int wVal1 = _is.readShort() & 0xffff;
      int cb = ccParm - 20;
      readPointPair(cb);
   }

   /**
    * Skips three words, then copies the image bytes that follow the pair of rectangles.
    */
   private void skipThreeWordsAndJump(int ccParm)
   {
      int wVal0 = _is.readShort() & 0xffff;
      int wVal1 = _is.readShort() & 0xffff;
      int wVal2 = _is.readShort() & 0xffff;
      int cb = ccParm - 22;
      readPointPair(cb);
   }

   /**
    * Reads a pair of rectangles and copies the bytes that follow them.
    */
   private void readPointPair(int cch)
   {
      Rectangle2 rcLimit = _is.readMatrix();
      Rectangle2 rcBox = _is.readMatrix();
      copyBytesFromStream(cch, rcLimit, rcBox);
   }

   /**
    * Outlines a region record with a pen made from an object selected by index and a width read from the input.
    */
   private void frameRegion()
   {
      int wFlag0 = _is.readShort() & 0xffff;
      int wFlag1 = _is.readShort() & 0xffff;
      _is.readShort();
      short width = _is.readShort();
      DashedPen pen = new DashedPen(getState().getObject(wFlag1), width);
      RegionRecord fr = (RegionRecord) getObjectTable().getObject(wFlag0);
      visitor.paintRegion(fr, pen, null);
   }

   /**
    * Copies image bytes to a rectangle read from the input, or fills a rectangle for a short record.
    */
   private void bitBlt(int ccParm)
   {
      Rectangle2 rc;

      if (isValidLength(ccParm, 0x940))
      {
         // Source position, then the rectangle, then the image bytes.

         int biSize = _is.readInt();

         float dstY = _is.readShort() & 0xffff;
         float dstX = _is.readShort() & 0xffff;
         Rectangle2 rcSrc = _is.readMatrix();
         Rectangle2 rcDst = new Rectangle2(dstX, dstY, rcSrc.getWidth(), rcSrc.getHeight());

         copyBytesFromStream(ccParm - 16, rcDst, rcSrc);
      }
      else
      {
         int objType = _is.readInt();
         int iruw0 = _is.readShort() & 0xffff;
         int iruw1 = _is.readShort() & 0xffff;
         int iruw2 = _is.readShort() & 0xffff;

         rc = _is.readMatrix();
         if (objType == 0x00F00021)
         {
            visitor.fillRectangle(rc);
         }
      }
   }

   /**
    * Reads a fill spec from raw data and adds it.
    */
   private void createPatternBrush()
   {
      FillSpec dfl = new FillSpec();
      dfl.readRawData(_is);
      addRecord(dfl);
   }

   /**
    * Reads a pen record and adds it.
    */
   private void createPenIndirect()
   {
      PenRecord pen = new PenRecord();
      pen.readParams(_is);
      addRecord(pen);
   }

   /**
    * Fills a region record with the current brush.
    */
   private void paintRegion()
   {
      int theReferent = _is.readShort() & 0xffff;
      RegionRecord referent = (RegionRecord) getObjectTable().getObject(theReferent);
      visitor.paintRegion(referent, null, getState().getBrush());
   }

   /**
    * Reads a region record and adds it.
    */
   private void createRegion() {
      RegionRecord fr = new RegionRecord();
      fr.readRegionList(_is);
      addRecord(fr);
   }

   /**
    * Reads a fill spec and adds it.
    */
   private void createBrushIndirect() {
      FillSpec dfl = new FillSpec();
      dfl.readParams(_is);
      addRecord(dfl);
   }

   /**
    * Reads a font name record and adds it.
    */
   private void createFontIndirect() {
      FontNameRecord rec = new FontNameRecord();
      rec.readParams(_is);
      addRecord(rec);
   }

   /**
    * Reads a word operand and stores it in the drawing state.
    */
   private void setRop2() {
      int rop = _is.readShort() & 0xffff;
      getState().setDrawMode(rop);
   }

   /**
    * Reads a word operand and stores it in the drawing state.
    */
   private void setPolyFillMode() {
      int mode = _is.readShort() & 0xffff;
      getState().setPolyFillMode(mode);
   }

   /**
    * Outlines a region record with a black pen.
    */
   private void invertRegion ()
   {
      int theReferent = _is.readShort() & 0xffff;
      RegionRecord referent = (RegionRecord) getObjectTable().getObject(theReferent);
      DashedPen binding = new DashedPen(ArgbColor.Black);
      visitor.paintRegion(referent, binding, null);
   }

   /**
    * Moves the window origin by an offset read from the input.
    */
   private void offsetWindowOrg()
   {
      FloatPoint pt = getState().getWindow().getLocation();
      FloatPoint offs = _is.readPoint();
      pt = new FloatPoint(pt.getX() + offs.getX(), pt.getY() + offs.getY());
      getState().setWindowOrigin(pt);
      getState().flushPending();
   }

   /**
    * Moves the viewport origin (the origin of the bounds) by an offset read from the input.
    */
   private void offsetViewportOrg()
   {
      FloatPoint ptOrg = getBounds().getLocation();
      FloatPoint ptDst = _is.readPoint();
      ptOrg = new FloatPoint(ptOrg.getX() + ptDst.getX(), ptOrg.getY() + ptDst.getY());

      setPosition(ptOrg);
      getState().flushPending();
   }

   /**
    * Adds an empty pen record.
    */
   private void createPalette ()
   {
      PenRecord rec = new PenRecord();
      addRecord(rec);
   }
}
