/*
 * Builds a page-nested outline from entries in arrival order, under a root created with page -1,
 * and writes it as an outlines element.
 */
package pdf;

class OutlineTree {
    private OutlineItem root;
    private OutlineItem last;
    private int expandedLevel;

    public OutlineTree(int expandedOutlineLevels) {
        root = new OutlineItem(-1, "root", "");
        last = root;
        expandedLevel = expandedOutlineLevels;
    }

    public void addOutline(int page, String name, String text) {
        if (page < 0) {
            return;
        }

        if (!StringUtil.hasText(name)) {
            return;
        }

        if (!StringUtil.hasText(text)) {
            return;
        }

        OutlineItem item = new OutlineItem(page, name, text);

        // Later pages nest under the previous item, earlier ones climb to the nearest ancestor
        // with a smaller page, and equal ones become siblings; pages 1, 3, 2 make both 3 and 2
        // children of 1.
        if (item.getPage() > last.getPage()) {
            last.addChild(item);
            last = item;
        } else if (item.getPage() < last.getPage()) {
            while (last.getPage() >= item.getPage()) {
                last = last.getParent();
            }

            last.addChild(item);
            last = item;
        } else {
            last.getParent().addChild(item);
            last = item;
        }
    }

    public void writeTo(XmlWriter rtf) {
        rtf.startElement("outlines");
        rtf.writeAttribute("expandedOutlineLevels", Integer.toString(expandedLevel));

        root.writeChildren(rtf);

        rtf.endElement();
    }
}
