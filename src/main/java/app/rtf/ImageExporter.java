/*
 * Renders pages of a laid-out document to an image stream. load reads the save options and counts
 * the pages: for format 100, all pages from pageIndex or maxPages, and one page for every other
 * format. It checks the range, then writes several pages through TiffWriter or one page through
 * ImageSaver, and returns the format's MIME type. Each page is built as a GroupItem by
 * PageRenderer from the layout node at that index.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.BitmapImage;
import pdf.ByteStream;
import pdf.GroupItem;
import pdf.TiffWriter;

class ImageExporter implements DocumentLoader2 {
   private WordSaveOptions pageParams;
   private ShapeLayout2 document;
   private TextFormatting options;

   private BitmapImage renderPage(int pageNumber) {
      GroupItem page = this.createPageDocument(pageNumber);
      return ImageSaver.encodeImage(page, page.getSize(), pageParams);
   }

   private void validatePageRange(int startPage, int pagesToExport) {
      int pageCount = this.document.getShapeCount();
      // The start page must be within 0 to pageCount-1, and the count must be at least 1 and end
      // within the document: with 5 pages, start 3 and count 3 reach page 6, so it throws.
      if (startPage >= 0 && startPage <= pageCount - 1) {
         if (pagesToExport < 1 || startPage + pagesToExport > pageCount) {
            throw new IllegalArgumentException("Parameter name: pageCount");
         }
      } else {
         throw new IllegalArgumentException("Parameter name: pageIndex");
      }
   }

   private void saveMultiPage(int pagesToExport, ByteStream outputStream) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      // load routes here only when the count is above 1.
      if (pagesToExport < 2) {
         throw new IllegalArgumentException("Parameter name: actualPageCount");
      } else {
         int startPage = this.pageParams.getPageIndex();
         int endPage = startPage + pagesToExport;
         int nextPage = startPage + 1;
         BitmapImage rendered = this.renderPage(startPage);

         try {
            TiffWriter writer = new TiffWriter();

            try {
               // The first page opens the TIFF with the chosen color depth, and later pages are
               // appended with writeImage.
               writer.writeToDocument(rendered.getImage(), outputStream, this.pageParams.getColorDepthValue(), true);

               for(int i = nextPage; i < endPage; ++i) {
                  BitmapImage pageImage = this.renderPage(i);

                  try {
                     writer.writeImage(pageImage.getImage());
                  } finally {
                     // Each later page's bitmap is disposed right after it is written, so only the
                     // first page and the current page are held at once.
                     if (pageImage != null) {
                        pageImage.dispose();
                     }

                  }
               }

               writer.flush();
            } finally {
               // finish runs even when writing fails, and the first page's bitmap is disposed
               // after the writer has finished.
               writer.finish();
            }
         } finally {
            if (rendered != null) {
               rendered.dispose();
            }

         }

      }
   }

   private void saveSinglePage(ByteStream outputStream) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      GroupItem page = this.createPageDocument(this.pageParams.getPageIndex());
      ImageSaver.saveImage(page, page.getSize(), outputStream, this.pageParams);
   }

   private GroupItem createPageDocument(int pageNumber) {
      ParagraphNode pageShape = this.document.nodeAt(pageNumber);
      return (new PageRenderer()).createPage(pageShape, this.options);
   }

   private static String getMimeType(int format) {
      switch(format) {
      case 100:
         return "image/tiff";
      case 101:
         return "image/png";
      case 102:
         return "image/bmp";
      case 103:
      // 103 shares the default branch and throws like any unknown format.
      default:
         throw new IllegalStateException("Unknown save format requested.");
      case 104:
         return "image/jpeg";
      }
   }

   @Override
   public ContentType load(ListBuilder unit) throws Exception {
      this.pageParams = (WordSaveOptions)unit.context;
      Document2 document = unit.owner;
      this.document = document.getLayoutEngine();
      this.options = document.getRunFormats();
      int actualPageCount;
      if (this.pageParams.getFormatId() == 100) {
         // Integer.MAX_VALUE means no limit: with 10 pages and pageIndex 4, six pages are
         // exported.
         if (this.pageParams.getMaxPages() == Integer.MAX_VALUE) {
            actualPageCount = this.document.getShapeCount() - this.pageParams.getPageIndex();
         } else {
            actualPageCount = this.pageParams.getMaxPages();
         }
      } else {
         actualPageCount = 1;
      }

      this.validatePageRange(this.pageParams.getPageIndex(), actualPageCount);
      if (this.pageParams.getFormatId() == 100 && actualPageCount > 1) {
         this.saveMultiPage(actualPageCount, unit.reader);
      } else {
         this.saveSinglePage(unit.reader);
      }

      return new ContentType(getMimeType(this.pageParams.getFormatId()));
   }
}
