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

    /**
     * Entries with a negative page or an empty name or text are silently dropped.
     */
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

        OutlineItem root2 = new OutlineItem(page, name, text);

        // Nesting follows page order. A later page nests under the previous item, and the same
        // page becomes its sibling. An earlier page climbs ancestors until one is on an earlier
        // page, and the root's page of -1 always stops the climb.
        if (root2.getPage() > last.getPage()) {
            last.addChild(root2);
            last = root2;
        } else if (root2.getPage() < last.getPage()) {
            while (last.getPage() >= root2.getPage()) {
                last = last.getParent();
            }

            last.addChild(root2);
            last = root2;
        } else {
            last.getParent().addChild(root2);
            last = root2;
        }
    }

    public void writeTo(XmlWriter rtf) {
        rtf.startElement("outlines");
        rtf.writeAttribute("expandedOutlineLevels", Integer.toString(expandedLevel));

        root.writeChildren(rtf);

        rtf.endElement();
    }
}
