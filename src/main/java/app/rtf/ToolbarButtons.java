/*
 * Holds English labels for 23 viewer controls, at indices 0 to 22, and copies them into a render
 * options object under control keys. The constructor fills the label map, and populateButtons then
 * reads each index and stores the label in one of three maps: indices 0 to 17 go to getFonts, 18
 * to 21 to getImages, and 22 to getPatterns.
 */
package app.rtf;

import pdf.CharMap;
import pdf.RenderOptions;

public class ToolbarButtons {

    private CharMap labels = new CharMap();

    /**
     * The index given to each label is the only link to its key in populateButtons, so renumbering
     * a label here means changing the matching lookup there as well.
     */
    ToolbarButtons() {
        labels.set(0, "Actual size");
        labels.set(1, "Fit to height");
        labels.set(2, "Fit to width");
        labels.set(3, "Zoom out");
        labels.set(4, "Zoom in");
        labels.set(5, "Text selection mode");
        labels.set(6, "Page drag mode");
        labels.set(7, "Enable page scrolling");
        labels.set(8, "Single page view");
        labels.set(9, "Two page scrolling");
        labels.set(10, "Two page view");
        labels.set(11, "Switch full screen mode");
        labels.set(12, "Search/next entry");
        labels.set(13, "Next page");
        labels.set(14, "Previous page");
        labels.set(15, "Enter search term");
        labels.set(16, "Enter value");
        labels.set(17, "Show buttons pane");
        labels.set(18, "About this application");
        labels.set(19, "Collapse Panel");
        labels.set(20, "Page preview");
        labels.set(21, "Document map");
        labels.set(22, "Show/collapse bottom pane");
    }

    // Registers the button labels in the options' lookup maps.
    void populateButtons(RenderOptions canvas) {
        // Each put reads the same index the constructor set, and an existing entry under the same
        // key in the target map is replaced.
        canvas.getFonts().put("actualSizeBtn", labels.get(0));
        canvas.getFonts().put("fitToHeighthBtn", labels.get(1));
        canvas.getFonts().put("fitToWidthBtn", labels.get(2));
        canvas.getFonts().put("zoomOutBtn", labels.get(3));
        canvas.getFonts().put("zoomInBtn", labels.get(4));
        canvas.getFonts().put("selectionModeSwitcher", labels.get(5));
        canvas.getFonts().put("dragModeSwitcher", labels.get(6));
        canvas.getFonts().put("singlePageContLayoutBtn", labels.get(7));
        canvas.getFonts().put("singlePageLayoutBtn", labels.get(8));
        canvas.getFonts().put("twoPageContLayoutBtn", labels.get(9));
        canvas.getFonts().put("twoPageLayoutBtn", labels.get(10));
        canvas.getFonts().put("fsBtn", labels.get(11));
        canvas.getFonts().put("searchBtn", labels.get(12));
        canvas.getFonts().put("incrementButton", labels.get(13));
        canvas.getFonts().put("decrementButton", labels.get(14));
        canvas.getFonts().put("searchField", labels.get(15));
        canvas.getFonts().put("textDisplay", labels.get(16));
        canvas.getFonts().put("collapsedDropDown", labels.get(17));
        canvas.getImages().put("aboutBtn", labels.get(18));
        canvas.getImages().put("collapsePanelBtn", labels.get(19));
        canvas.getImages().put("pagePreviewPane", labels.get(20));
        canvas.getImages().put("toc", labels.get(21));
        canvas.getPatterns().put("bottomPaneSwither", labels.get(22));
    }
}
