/*
 * Key-value settings store that hands its base class one shared defaults instance through
 * newEmptyAttrs; the static block fills that instance once. Typed getters read a key through
 * getAttrOrDefault and cast the result, and setters write the key through setAttr. Many keys are
 * read through two differently named getters, so writing one changes both. normalizePages keeps
 * the page list and the column count consistent unless the store is locked.
 */
package app.rtf;

class PrintSettings extends ContentContext implements IndexedStore2
{
   /**
    * Built once by the static block; getSettingValue, get3 and newEmptyAttrs all read this single
    * instance.
    */
   private static PrintSettings defaults;

   static
   {
      defaults = new PrintSettings();
      defaults.setAttr(2030, 2);
      defaults.setAttr(2040, false);
      defaults.setAttr(2100, false);
      defaults.setAttr(2340, 0);
      defaults.setAttr(2440, 0);
      defaults.setAttr(2450, false);
      defaults.setAttr(2260, 12240);
      defaults.setAttr(2270, 15840);
      defaults.setAttr(2210, 1);
      defaults.setAttr(2090, 0);
      // Must run after defaults is assigned, since initMarginDefaults writes straight into it.
      PrintSettings.initMarginDefaults();
      defaults.setAttr(2320, 720);
      defaults.setAttr(2330, 720);
      defaults.setAttr(2312, 0);
      defaults.setAttr(2070, 0);
      defaults.setAttr(2080, 0);
      defaults.setAttr(2020, 0);
      defaults.setAttr(2190, 0);
      defaults.setAttr(2010, 0);
      defaults.setAttr(2050, false);
      defaults.setAttr(2200, 1);
      defaults.setAttr(2110, 0);
      defaults.setAttr(2120, 0);
      defaults.setAttr(2400, 0);
      defaults.setAttr(2180, 1);
      defaults.setAttr(2360, true);
      defaults.setAttr(2370, 720);
      defaults.setAttr(2350, 1);
      defaults.setAttr(2060, false);
      // The default page list is one ItemList6 object held by the shared defaults.
      defaults.setAttr(2380, new ItemList6());
      defaults.setAttr(2410, false);
      defaults.setAttr(2390, false);
      // Four separate LineStyle defaults, read back by getPageStyle (2140), getFooterStyle (2160),
      // getCellStyle (2130) and getHeaderStyle (2150).
      defaults.setAttr(2140, new LineStyle());
      defaults.setAttr(2160, new LineStyle());
      defaults.setAttr(2130, new LineStyle());
      defaults.setAttr(2150, new LineStyle());
      defaults.setAttr(2220, 0);
      defaults.setAttr(2240, 0);
      defaults.setAttr(2230, true);
      defaults.setAttr(2420, 0);
      defaults.setAttr(2170, 0);
      defaults.setAttr(2430, 0);
      defaults.setAttr(2500, 1);
      defaults.setAttr(2530, 0);
      defaults.setAttr(2520, 1);
      defaults.setAttr(2510, 0);
      defaults.setAttr(2600, 3);
      defaults.setAttr(2630, 2);
      defaults.setAttr(2620, 1);
      defaults.setAttr(2610, 0);
   }

   static Object getSettingValue(int key)
   {
      // Reads the shared defaults only, never an instance's own values.
      return PrintSettings.defaults.getAttrOrDefault(key);
   }

   /**
    * Keys 2280, 2290, 2300 and 2310 are the left, right, top and bottom margins the getters read.
    */
   private static void initMarginDefaults()
   {
      PrintSettings.defaults.setAttr(2280, 1800);
      PrintSettings.defaults.setAttr(2290, 1800);
      PrintSettings.defaults.setAttr(2300, 1440);
      PrintSettings.defaults.setAttr(2310, 1440);
   }

   @Override
   protected NodeAttributes newEmptyAttrs()
   {
      // Hands the base class the shared defaults object itself.
      return PrintSettings.defaults;
   }

   int getLeftMargin()
   {
      return (Integer)this.getAttrOrDefault(2280);
   }

   int getScale()
   {
      // Reads key 2030, the same key as getSectionStart and setBreakType, so all three see one
      // value; the default is 2.
      return (Integer)this.getAttrOrDefault(2030);
   }

   int getActiveSheet()
   {
      return (Integer)this.getAttrOrDefault(2510);
   }

   int getPrintArea()
   {
      // Same key 2400 as getLineNumberDistance.
      return (Integer)this.getAttrOrDefault(2400);
   }

   LineStyle getHeaderStyle()
   {
      return (LineStyle)this.getAttrOrDefault(2150);
   }

   LineStyle getPageStyle()
   {
      return (LineStyle)this.getAttrOrDefault(2140);
   }

   int getPageWidth()
   {
      return (Integer)this.getAttrOrDefault(2260);
   }

   int getBottomMargin()
   {
      return (Integer)this.getAttrOrDefault(2310);
   }

   int getGridLineWidth()
   {
      return (Integer)this.getAttrOrDefault(2220);
   }

   boolean isLocked()
   {
      // Key 2360, shared with isEvenlySpaced; its default true makes normalizePages do nothing.
      return (Boolean)this.getAttrOrDefault(2360);
   }

   boolean isGridVisible()
   {
      return (Boolean)this.getAttrOrDefault(2230);
   }

   int getGutter()
   {
      return (Integer)this.getAttrOrDefault(2312);
   }

   boolean isFitToPage()
   {
      return (Boolean)this.getAttrOrDefault(2390);
   }

   int getHeaderHeight()
   {
      // Key 2070, shared with getOtherPagesTray.
      return (Integer)this.getAttrOrDefault(2070);
   }

   int getDefaultFontSize()
   {
      // Key 2200, shared with getPageStartingNumber and setStartNumber; default 1.
      return (Integer)this.getAttrOrDefault(2200);
   }

   int getColumnCount()
   {
      // Default 1; normalizePages trims the page list to this count and lowers the count to the
      // list size.
      return (Integer)this.getAttrOrDefault(2350);
   }

   int getFooterHeight()
   {
      // Key 2120, shared with getLineNumberCountBy.
      return (Integer)this.getAttrOrDefault(2120);
   }

   int getSplitRow()
   {
      return (Integer)this.getAttrOrDefault(2530);
   }

   int getSplitColumn()
   {
      return (Integer)this.getAttrOrDefault(2520);
   }

   int getGutterWidth()
   {
      return (Integer)this.getAttrOrDefault(2240);
   }

   LineStyle getFooterStyle()
   {
      return (LineStyle)this.getAttrOrDefault(2160);
   }

   boolean isPrintHeadings()
   {
      return (Boolean)this.getAttrOrDefault(2450);
   }

   int getPageHeight()
   {
      return (Integer)this.getAttrOrDefault(2270);
   }

   int getCopyCount()
   {
      return (Integer)this.getAttrOrDefault(2500);
   }

   int getZoom()
   {
      // Key 2210, shared with getOrientation; default 1.
      return (Integer)this.getAttrOrDefault(2210);
   }

   int getTopMargin()
   {
      return (Integer)this.getAttrOrDefault(2300);
   }

   int getFirstRow()
   {
      // Key 2110, shared with getLineNumberRestartMode.
      return (Integer)this.getAttrOrDefault(2110);
   }

   boolean isShowFormulas()
   {
      // Key 2050, shared with isRestartPageNumbering.
      return (Boolean)this.getAttrOrDefault(2050);
   }

   void setPageRows(int count)
   {
      // Writes key 2370, which getRowsPerPage and getColumnSpacing both read.
      this.setAttr(2370, count);
   }

   int getFooterMargin()
   {
      return (Integer)this.getAttrOrDefault(2330);
   }

   int getRowsPerPage()
   {
      return (Integer)this.getAttrOrDefault(2370);
   }

   boolean isShowGridlines()
   {
      return (Boolean)this.getAttrOrDefault(2040);
   }

   LineStyle getCellStyle()
   {
      return (LineStyle)this.getAttrOrDefault(2130);
   }

   int getFontScale()
   {
      // Key 2180, shared with getLineNumberStart; default 1.
      return (Integer)this.getAttrOrDefault(2180);
   }

   boolean isShowHeaders()
   {
      // Key 2060, shared with isLineBetween.
      return (Boolean)this.getAttrOrDefault(2060);
   }

   int getHeaderMargin()
   {
      // Key 2320, the value getHeaderDistance also returns; getFooterMargin and getFooterDistance
      // share 2330 the same way.
      return (Integer)this.getAttrOrDefault(2320);
   }

   int getHeaderRows()
   {
      // Key 2080, shared with getFirstPageTray.
      return (Integer)this.getAttrOrDefault(2080);
   }

   int getRightMargin()
   {
      return (Integer)this.getAttrOrDefault(2290);
   }

   void setLeftMargin(int lm)
   {
      this.setAttr(2280, lm);
   }

   void setRightMargin(int rm)
   {
      this.setAttr(2290, rm);
   }

   void setTopMargin(int tm)
   {
      this.setAttr(2300, tm);
   }

   void setBottomMargin(int bm)
   {
      this.setAttr(2310, bm);
   }

   /** Puts the header (key 2320) and footer (key 2330) distances back to the shared defaults. */
   void resetHeaderFooterDistances()
   {
      this.setAttr(2320, getSettingValue(2320));
      this.setAttr(2330, getSettingValue(2330));
   }

   void setColumnCount(int count)
   {
      this.setAttr(2350, count);
   }
   void setDefaultRowHeight(int height)
   {
      // Key 2190, which getChapterStyle also reads.
      this.setAttr(2190, height);
   }

   void setDefaultRowCount(int count)
   {
      // Key 2020, which getChapterSeparator also reads.
      this.setAttr(2020, count);
   }

   @Override
   public void set(int key, Object value)
   {
      this.setAttr(key, value);
   }

   @Override
   public Object get3(int key)
   {
      // Answers from the shared defaults whatever this instance holds for the key.
      return PrintSettings.getSettingValue(key);
   }

   @Override
   public Object removeAt(int key)
   {
      return this.getAttr(key);
   }

   void normalizePages()
   {
      // Skipped entirely while locked. With column count 2 and three pages, the last page is
      // dropped. With column count 3 and two pages, the count drops to 2. An empty list locks the
      // store and lowers any positive count to 0.
      if (!this.isLocked())
      {
         // Drops pages from the end until the list is no longer than the column count; the size >
         // 0 test stops the loop on an empty list whatever the count.
         while (this.getPageList().size() > this.getColumnCount() && this.getPageList().size() > 0)
         {
            this.getPageList().removeAt(this.getPageList().size() - 1);
         }
         // No column keeps width (row) 0: such columns take 9690.
         for (int i = 0; i < this.getPageList().size(); i++)
         {
            if (this.getPageList().get(i).getWidth() == 0)
            {
               this.getPageList().get(i).setWidth(9690);
            }
         }
         int n = this.getPageList().size();
         if (n == 0)
         {
            this.setLocked(true);
         }
         if (this.getColumnCount() > n)
         {
            this.setColumnCount(n);
         }
      }
   }

   void setScale(int scale)
   {
      this.setAttr(2030, scale);
   }

   void setShowFormulas(boolean show)
   {
      this.setAttr(2050, show);
   }

   void setLocked(boolean locked)
   {
      this.setAttr(2360, locked);
   }

   ItemList6 getPageList()
   {
      return (ItemList6)this.getAttrOrDefault(2380);
   }

   void setFitToPage(boolean fit)
   {
      this.setAttr(2390, fit);
   }

   void setGutterWidth(int width)
   {
      this.setAttr(2240, width);
   }

   void setShowHeaders(boolean show)
   {
      this.setAttr(2060, show);
   }

   void setDefaultFontSize(int size)
   {
      this.setAttr(2200, size);
   }

   void setPrintQuality(int dpi)
   {
      // Key 2010, which getPageNumberStyle also reads.
      this.setAttr(2010, dpi);
   }

   void setPageList(ItemList6 pages)
   {
      this.setAttr(2380, pages);
   }

   // Section properties under the names the layout and export code reads them by. The keys are
   // the ones the section readers store (SectionPropertiesReader) and SectionWriter6 writes.

   /** Sets the section start type, key 2030: 0 continuous, 1 column, 2 new page, 3 even, 4 odd page. */
   void setBreakType(int type)
   {
      this.setAttr(2030, type);
   }

   /** Section start (break) type, key 2030. */
   int getSectionStart()
   {
      return (Integer)this.getAttrOrDefault(2030);
   }

   /** Page number format, key 2010. */
   int getPageNumberStyle()
   {
      return (Integer)this.getAttrOrDefault(2010);
   }

   /** Chapter separator of page numbers, key 2020. */
   int getChapterSeparator()
   {
      return (Integer)this.getAttrOrDefault(2020);
   }

   /** Title page: a different first page header and footer, key 2040. */
   boolean isDifferentFirstPage()
   {
      return (Boolean)this.getAttrOrDefault(2040);
   }

   /** Page numbering restarts at this section, key 2050. */
   boolean isRestartPageNumbering()
   {
      return (Boolean)this.getAttrOrDefault(2050);
   }

   /** A line between columns, key 2060. */
   boolean isLineBetween()
   {
      return (Boolean)this.getAttrOrDefault(2060);
   }

   /** Paper tray of the pages after the first, key 2070. */
   int getOtherPagesTray()
   {
      return (Integer)this.getAttrOrDefault(2070);
   }

   /** Paper tray of the first page, key 2080. */
   int getFirstPageTray()
   {
      return (Integer)this.getAttrOrDefault(2080);
   }

   /** Paper size code, key 2090. */
   int getPaperSize()
   {
      return (Integer)this.getAttrOrDefault(2090);
   }

   /** Line numbering restart mode, key 2110. */
   int getLineNumberRestartMode()
   {
      return (Integer)this.getAttrOrDefault(2110);
   }

   /** Line numbering step, key 2120. */
   int getLineNumberCountBy()
   {
      return (Integer)this.getAttrOrDefault(2120);
   }

   /** Line grid pitch, key 2170. */
   int getLinePitch()
   {
      return (Integer)this.getAttrOrDefault(2170);
   }

   /** First line number, key 2180. */
   int getLineNumberStart()
   {
      return (Integer)this.getAttrOrDefault(2180);
   }

   /** Heading level whose number starts the chapter number in page numbers, key 2190. */
   int getChapterStyle()
   {
      return (Integer)this.getAttrOrDefault(2190);
   }

   /** First page number when numbering restarts, key 2200. */
   int getPageStartingNumber()
   {
      return (Integer)this.getAttrOrDefault(2200);
   }

   void setStartNumber(int number)
   {
      this.setAttr(2200, number);
   }

   /** Page orientation, key 2210 (2 landscape). */
   int getOrientation()
   {
      return (Integer)this.getAttrOrDefault(2210);
   }

   /** Header distance from the page edge, key 2320. */
   int getHeaderDistance()
   {
      return (Integer)this.getAttrOrDefault(2320);
   }

   /** Footer distance from the page edge, key 2330. */
   int getFooterDistance()
   {
      return (Integer)this.getAttrOrDefault(2330);
   }

   /** Vertical alignment of the text on the page, key 2340. */
   int getVerticalAlignment()
   {
      return (Integer)this.getAttrOrDefault(2340);
   }

   /** Columns of equal width, key 2360. */
   boolean isEvenlySpaced()
   {
      return (Boolean)this.getAttrOrDefault(2360);
   }

   /** Space between equal columns, key 2370. */
   int getColumnSpacing()
   {
      return (Integer)this.getAttrOrDefault(2370);
   }

   /** Distance of line numbers from the text, key 2400. */
   int getLineNumberDistance()
   {
      return (Integer)this.getAttrOrDefault(2400);
   }
}
