/*
 * Writes a viewer-preferences dictionary as its own object. It emits only entries whose values
 * differ from the class defaults. Box fields are turned into names through PdfNames, and the
 * non-full-screen page mode also needs an explicit set flag. When every value is at its default,
 * an empty dictionary is still written.
 */
package pdf;

public class ViewerPreferences extends PdfObject {
  /**
   * Box code 1 is /CropBox in PdfNames, so a box entry is written only for a box other than the
   * crop box.
   */
  private static int defaultBox = 1;
  /**
   * Page mode 0 is /UseNone.
   */
  private static int defaultPageMode = 0;
  private static boolean defaultFlag = false;
  private int printClip;
  private int printArea;
  private int viewClip;
  private int viewArea;
  private int nonFullScreenPageMode;
  /**
   * Gates /NonFullScreenPageMode; without it, even a non-default mode is left out.
   */
  private boolean nonFullScreenPageModeSet;
  private boolean displayDocTitle;
  private boolean centerWindow;
  private boolean fitWindow;
  private boolean hideWindowUI;
  private boolean hideMenubar;
  private boolean hideToolbar;

  /**
   * Every field starts at its default, so a fresh object writes an empty dictionary.
   */
  ViewerPreferences(DocumentContext context) {
    super(context);
    this.printClip = defaultBox;
    this.printArea = defaultBox;
    this.viewClip = defaultBox;
    this.viewArea = defaultBox;
    this.nonFullScreenPageMode = defaultPageMode;
    this.nonFullScreenPageModeSet = false;
    this.displayDocTitle = defaultFlag;
    this.centerWindow = defaultFlag;
    this.fitWindow = defaultFlag;
    this.hideWindowUI = defaultFlag;
    this.hideMenubar = defaultFlag;
    this.hideToolbar = defaultFlag;
  }

  @Override
  public void write(PdfXrefTable xrefTable) {
    xrefTable.beginObject(this);
    xrefTable.beginDict();
    String name;
    // For example, printClip set to 0 writes /PrintClip /MediaBox, while 1 writes nothing.
    if (this.printClip != defaultBox) {
      name = PdfNames.getBoxName(this.printClip);
      xrefTable.writeKeyValue("/PrintClip", name);
    }

    if (this.printArea != defaultBox) {
      name = PdfNames.getBoxName(this.printArea);
      xrefTable.writeKeyValue("/PrintArea", name);
    }

    if (this.viewClip != defaultBox) {
      name = PdfNames.getBoxName(this.viewClip);
      xrefTable.writeKeyValue("/ViewClip", name);
    }

    if (this.viewArea != defaultBox) {
      name = PdfNames.getBoxName(this.viewArea);
      xrefTable.writeKeyValue("/ViewArea", name);
    }

    // For example, mode 1 with the set flag on writes /UseOutlines, but mode 1 with the flag off
    // writes nothing.
    if (this.nonFullScreenPageModeSet && this.nonFullScreenPageMode != defaultPageMode) {
      name = PdfNames.getPageModeName(this.nonFullScreenPageMode);
      xrefTable.writeKeyValue("/NonFullScreenPageMode", name);
    }

    // Because the default is false, each boolean entry is only ever written as true.
    if (this.displayDocTitle != defaultFlag) {
      xrefTable.writeNamedBoolean("/DisplayDocTitle", this.displayDocTitle);
    }

    if (this.centerWindow != defaultFlag) {
      xrefTable.writeNamedBoolean("/CenterWindow", this.centerWindow);
    }

    if (this.fitWindow != defaultFlag) {
      xrefTable.writeNamedBoolean("/FitWindow", this.fitWindow);
    }

    if (this.hideWindowUI != defaultFlag) {
      xrefTable.writeNamedBoolean("/HideWindowUI", this.hideWindowUI);
    }

    if (this.hideMenubar != defaultFlag) {
      xrefTable.writeNamedBoolean("/HideMenubar", this.hideMenubar);
    }

    if (this.hideToolbar != defaultFlag) {
      xrefTable.writeNamedBoolean("/HideToolbar", this.hideToolbar);
    }

    // The dictionary and the object are closed in the reverse order they were opened.
    xrefTable.endDict();
    xrefTable.endObject();
  }

  void setNonFullScreenPageModeSet(boolean value) {
    this.nonFullScreenPageModeSet = value;
  }
}
