package app.rtf;

import java.io.IOException;

public class WrapperNode extends CountedRecord {
    private OleEmbedding extra;

    WrapperNode(DocumentBase parent, FormatProperties props, int extra) {
        super(parent, '\u0014', props, extra);
        this.extra = null;
    }

    WrapperNode(DocumentBase parent, FormatProperties props, int extra, OleEmbedding data) {
        super(parent, '\u0014', props, extra);
        this.extra = data;
    }

    @Override
    public int getType() {
        return 17;
    }


    @Override
    public boolean accept(RecordVisitor k) throws IOException {
        // An invisible node returns true, so traversal continues without visiting it.
        if (!isVisible(k)) {
            return true;
        }
        return isContinueAction(k.visit(this));
    }

    OleEmbedding getExtra() {
        return extra;
    }
}
