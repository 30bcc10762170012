package app.rtf;

/**
 * Print settings stored as integer-keyed attributes, with the shared static instance supplying
 * defaults.
 */
class PrintSettings extends ContentContext implements IndexedStore2
{
   private static PrintSettings defaults;

   /**
    * Every key read by a getter below gets a default here. The getters cast and unbox, so give any
    * new getter a default of the type it casts to.
    */
   static
   {
      defaults = new PrintSettings();
      defaults.setDefault(2030, 2);
      defaults.setDefault(2040, false);
      defaults.setDefault(2100, false);
      defaults.setDefault(2340, 0);
      defaults.setDefault(2440, 0);
      defaults.setDefault(2450, false);
      defaults.setDefault(2260, 12240);
      defaults.setDefault(2270, 15840);
      defaults.setDefault(2210, 1);
      defaults.setDefault(2090, 0);
      // Must run after defaults is assigned, because it writes through that static field.
      PrintSettings.initMarginDefaults();
      defaults.setDefault(2320, 720);
      defaults.setDefault(2330, 720);
      defaults.setDefault(2312, 0);
      defaults.setDefault(2070, 0);
      defaults.setDefault(2080, 0);
      defaults.setDefault(2020, 0);
      defaults.setDefault(2190, 0);
      defaults.setDefault(2010, 0);
      defaults.setDefault(2050, false);
      defaults.setDefault(2200, 1);
      defaults.setDefault(2110, 0);
      defaults.setDefault(2120, 0);
      defaults.setDefault(2400, 0);
      defaults.setDefault(2180, 1);
      defaults.setDefault(2360, true);
      defaults.setDefault(2370, 720);
      defaults.setDefault(2350, 1);
      defaults.setDefault(2060, false);
      defaults.setDefault(2380, new ItemList6());
      defaults.setDefault(2410, false);
      defaults.setDefault(2390, false);
      defaults.setDefault(2140, new LineStyle());
      defaults.setDefault(2160, new LineStyle());
      defaults.setDefault(2130, new LineStyle());
      defaults.setDefault(2150, new LineStyle());
      defaults.setDefault(2220, 0);
      defaults.setDefault(2240, 0);
      defaults.setDefault(2230, true);
      defaults.setDefault(2420, 0);
      defaults.setDefault(2170, 0);
      defaults.setDefault(2430, 0);
      defaults.setDefault(2500, 1);
      defaults.setDefault(2530, 0);
      defaults.setDefault(2520, 1);
      defaults.setDefault(2510, 0);
      defaults.setDefault(2600, 3);
      defaults.setDefault(2630, 2);
      defaults.setDefault(2620, 1);
      defaults.setDefault(2610, 0);
   }

   static Object getSettingValue(int key)
   {
      // Reads the shared defaults only, never a per-instance value.
      return PrintSettings.defaults.getAttribute(key);
   }

   /**
    * Keys 2280, 2290, 2300 and 2310 are the top, bottom, left and right margins the getters read.
    */
   private static void initMarginDefaults()
   {
      PrintSettings.defaults.setDefault(2280, 1800);
      PrintSettings.defaults.setDefault(2290, 1800);
      PrintSettings.defaults.setDefault(2300, 1440);
      PrintSettings.defaults.setDefault(2310, 1440);
   }

   @Override
   protected NodeAttributes getDefaults()
   {
      return PrintSettings.defaults;
   }

   int getLeftMargin()
   {
      return (Integer)this.getAttribute(2300);
   }

   int getScale()
   {
      return (Integer)this.getAttribute(2030);
   }

   int getActiveSheet()
   {
      return (Integer)this.getAttribute(2510);
   }

   int getPrintArea()
   {
      return (Integer)this.getAttribute(2400);
   }

   LineStyle getHeaderStyle()
   {
      return (LineStyle)this.getAttribute(2150);
   }

   LineStyle getPageStyle()
   {
      return (LineStyle)this.getAttribute(2140);
   }

   int getPageWidth()
   {
      return (Integer)this.getAttribute(2260);
   }

   int getBottomMargin()
   {
      return (Integer)this.getAttribute(2290);
   }

   int getGridLineWidth()
   {
      return (Integer)this.getAttribute(2220);
   }

   boolean isLocked()
   {
      return (Boolean)this.getAttribute(2360);
   }

   boolean isGridVisible()
   {
      return (Boolean)this.getAttribute(2230);
   }

   int getGutter()
   {
      return (Integer)this.getAttribute(2312);
   }

   boolean isFitToPage()
   {
      return (Boolean)this.getAttribute(2390);
   }

   int getHeaderHeight()
   {
      return (Integer)this.getAttribute(2070);
   }

   int getDefaultFontSize()
   {
      return (Integer)this.getAttribute(2200);
   }

   int getColumnCount()
   {
      return (Integer)this.getAttribute(2350);
   }

   int getFooterHeight()
   {
      return (Integer)this.getAttribute(2120);
   }

   int getSplitRow()
   {
      return (Integer)this.getAttribute(2530);
   }

   int getSplitColumn()
   {
      return (Integer)this.getAttribute(2520);
   }

   int getGutterWidth()
   {
      return (Integer)this.getAttribute(2240);
   }

   LineStyle getFooterStyle()
   {
      return (LineStyle)this.getAttribute(2160);
   }

   boolean isPrintHeadings()
   {
      return (Boolean)this.getAttribute(2450);
   }

   int getPageHeight()
   {
      return (Integer)this.getAttribute(2270);
   }

   int getCopyCount()
   {
      return (Integer)this.getAttribute(2500);
   }

   int getZoom()
   {
      return (Integer)this.getAttribute(2210);
   }

   int getTopMargin()
   {
      return (Integer)this.getAttribute(2280);
   }

   int getFirstRow()
   {
      return (Integer)this.getAttribute(2110);
   }

   boolean isShowFormulas()
   {
      return (Boolean)this.getAttribute(2050);
   }

   void setPageRows(int count)
   {
      this.setAttribute(2370, count);
   }

   int getFooterMargin()
   {
      return (Integer)this.getAttribute(2330);
   }

   int getRowsPerPage()
   {
      return (Integer)this.getAttribute(2370);
   }

   boolean isShowGridlines()
   {
      return (Boolean)this.getAttribute(2040);
   }

   LineStyle getCellStyle()
   {
      return (LineStyle)this.getAttribute(2130);
   }

   int getFontScale()
   {
      return (Integer)this.getAttribute(2180);
   }

   boolean isShowHeaders()
   {
      return (Boolean)this.getAttribute(2060);
   }

   int getHeaderMargin()
   {
      return (Integer)this.getAttribute(2320);
   }

   int getHeaderRows()
   {
      return (Integer)this.getAttribute(2080);
   }

   int getRightMargin()
   {
      return (Integer)this.getAttribute(2310);
   }

   void setLeftMargin(int lm)
   {
      this.setAttribute(2300, lm);
   }

   void setRightMargin(int rm)
   {
      this.setAttribute(2310, rm);
   }

   void setColumnCount(int count)
   {
      this.setAttribute(2350, count);
   }
   void setDefaultRowHeight(int height)
   {
      this.setAttribute(2190, height);
   }

   void setDefaultRowCount(int count)
   {
      this.setAttribute(2020, count);
   }

   @Override
   public void set(int key, Object value)
   {
      this.setAttribute(key, value);
   }

   @Override
   public Object getLocal(int key)
   {
      return this.getLocalAttribute(key);
   }

   @Override
   public Object removeAt(int key)
   {
      return this.removeAttribute(key);
   }

   void normalizePages()
   {
      // Locked settings are left untouched.
      if (!this.isLocked())
      {
         while (this.getColumnCount() > this.getPageList().size() && this.getPageList().size() > 0)
         {
            this.getPageList().removeAt(this.getPageList().size() - 1);
         }
         // No page keeps code 0: such pages take 9690.
         for (int i = 0; i < this.getPageList().size(); i++)
         {
            if (this.getPageList().get(i).getCode() == 0)
            {
               this.getPageList().get(i).setCode(9690);
            }
         }
         int n = this.getPageList().size();
         // An empty list locks the settings, so later calls skip this block.
         if (n == 0)
         {
            this.setLocked(true);
         }
         // After this the column count never exceeds the page count.
         if (this.getColumnCount() > n)
         {
            this.setColumnCount(n);
         }
      }
   }

   void setScale(int scale)
   {
      this.setAttribute(2030, scale);
   }

   void setShowFormulas(boolean show)
   {
      this.setAttribute(2050, show);
   }

   void setLocked(boolean locked)
   {
      this.setAttribute(2360, locked);
   }

   ItemList6 getPageList()
   {
      return (ItemList6)this.getAttribute(2380);
   }

   void setFitToPage(boolean fit)
   {
      this.setAttribute(2390, fit);
   }

   void setGutterWidth(int width)
   {
      this.setAttribute(2240, width);
   }

   void setShowHeaders(boolean show)
   {
      this.setAttribute(2060, show);
   }

   void setDefaultFontSize(int size)
   {
      this.setAttribute(2200, size);
   }

   void setPrintQuality(int dpi)
   {
      this.setAttribute(2010, dpi);
   }

   void setPageList(ItemList6 pages)
   {
      this.setAttribute(2380, pages);
   }
}
