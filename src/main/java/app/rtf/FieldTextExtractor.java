package app.rtf;

/**
 * Collects the text of a PositionRange range. With fieldsEnabled, nodes of kind 16, 17 and 18 and
 * everything read while depth is above zero are left out. Without it, depth stays 0 and every
 * node's text is kept.
 */
class FieldTextExtractor extends ResultIterator {

    private int depth;
    private StringBuilder builder;
    private boolean fieldsEnabled;

    private FieldTextExtractor(PositionRange range, boolean fieldsEnabled) {
        super(range);
        this.builder = new StringBuilder();
        this.fieldsEnabled = fieldsEnabled;
    }

    private FieldTextExtractor(
            Attribute2 startNode, boolean startInclusive,
            Attribute2 endNode, boolean endInclusive, boolean fieldsEnabled) {
        this(new PositionRange(startNode, startInclusive, endNode, endInclusive), fieldsEnabled);
    }

    /**
     * Trích xuất tất cả văn bản trong khoảng.
     *
     * @param range range
     * @return văn bản
     */
    static String extractText(PositionRange range) {
        return (new FieldTextExtractor(range, false)).readText();
    }

    /**
     * Trích xuất văn bản giữa các node đã cho.
     *
     * @param startNode  node bắt đầu
     * @param startOpen  trạng thái mở của node bắt đầu
     * @param endNode    nút kết thúc
     * @param endOpen    trạng thái của nút kết thúc
     * @return văn bản
     */
    static String extractText(Attribute2 startNode, boolean startOpen, Attribute2 endNode, boolean endOpen) {
        return FieldTextExtractor.extractText(startNode, startOpen, endNode, endOpen, false);
    }

    /**
     * Trích xuất văn bản giữa các node đã cho.
     *
     * @param startNode  node bắt đầu
     * @param startOpen  trạng thái mở của node bắt đầu
     * @param endNode    nút kết thúc
     * @param endOpen    trạng thái của nút kết thúc
     * @param fieldsEnabled bao gồm văn bản từ các trường bên trong
     * @return văn bản
     */
    static String extractText(Attribute2 startNode, boolean startOpen, Attribute2 endNode, boolean endOpen, boolean fieldsEnabled) {
        return (new FieldTextExtractor(
                startNode, startOpen, endNode, endOpen, fieldsEnabled)).readText();
    }

    /**
     * Cập nhật độ sâu lồng trường theo nút hiện tại.
     */
    private void updateFieldState() {
        // Without fieldsEnabled, depth never changes, so isInsideField only ever sees 0.
        if (!fieldsEnabled)
            return;
        switch (getCurrent().getNodeType()) {
            case 16:
                enterField();
                return;
            case 17:
                exitField();
                return;
            // Kind 18 closes a level only when its toggle is disabled; an enabled one leaves depth
            // unchanged.
            case 18:
                if (!((ToggleElement) getCurrent()).isEnabled())
                    exitField();
                return;
        }
    }

    private String readText() {
        while (hasMore()) {
            // Depth is updated before the check. A start node therefore already counts as inside,
            // and an end node is still skipped by its own kind after the decrement.
            updateFieldState();

            if (!isInsideField()) {
                if (getCurrent().isComposite()) {
                    ParentNode parent = (ParentNode) getCurrent();
                    // A composite node adds its own text here only when it has no last child.
                    if (!parent.hasLastChild())
                        builder.append(parent.getOwnText());
                } else
                    builder.append(getCurrent().getText());
            }
        }
        return builder.toString();
    }

    /**
     * Kiểm tra xem nút có nằm trong trường hay không.
     *
     * @return nút có nằm trong trường hay không
     */
    private boolean isInsideField() {
        if (depth > 0)
            return true;
        switch (getCurrent().getNodeType()) {
            case 16:
            case 17:
            case 18:
                return fieldsEnabled;
            default:
                return false;
        }
    }

    private void enterField () {
        depth++;
    }

    private void exitField() {
        depth--;
    }

    @Override
    protected void onAdvance(int step) {
        // Step 4 casts the current node to ParentNode, so that step must only be reported on
        // containers.
        if (step == 4)
            builder.append(((ParentNode) getCurrent()).getOwnText());
    }
}
