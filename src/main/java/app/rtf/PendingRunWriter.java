/*
 * Sits in front of the token stream of ControlWordHandler3 as a small state machine. State 0 is
 * idle, state 1 collects a run, and state 2 holds back the token that ended the run until the next
 * parse. Callers must call parse before each getToken, since getToken only returns whatever parse
 * left in current.
 */
package app.rtf;

import pdf.ByteStream;

// Joins consecutive tokens of type 4 into one buffered token; the token that ended the run is handed out next.
class PendingRunWriter extends ControlWordHandler3 {
    /**
     * 0 = no run, 1 = collecting into buffer, 2 = buffered run handed out and pending still
     * waiting.
     */
    private int state;
    private RtfLexer current;
    private RtfLexer pending;
    private RtfLexer buffer;

    PendingRunWriter(ByteStream stream) {
        super(stream);
        // One buffer is reused for every run, so the token returned for a run is reset when the
        // next run starts.
        this.buffer = new RtfLexer();
    }

    /**
     * Keeps reading until a token of another type arrives. In state 0 that token is returned as
     * is; in state 1 the flush swaps in the buffer.
     */
    private void readTokens() {
        do {
            super.parse();
            this.current = super.getToken();
            switch(this.current.getType()) {
                case 4:
                    this.bufferToken();
                    break;
                default:
                    this.flushBuffer();
                    return;
            }
        } while(true);
    }

    /**
     * The first type-4 token resets the buffer to type 4 before appending; later tokens only
     * append their control text.
     */
    private void bufferToken() {
        switch(this.state) {
            case 0:
                this.buffer.reset(4);
                this.buffer.appendText(this.current.getControlText());
                this.state = 1;
                return;
            case 1:
                this.buffer.appendText(this.current.getControlText());
                return;
            default:
                throw new IllegalStateException("Unexpected state.");
        }
    }

    /**
     * For tokens 4, 4, 7 the first parse leaves the buffer holding both texts in current, and the
     * next parse returns token 7 without reading the stream.
     */
    private void flushBuffer() {
        switch(this.state) {
            case 0:
                return;
            case 1:
                this.pending = this.current;
                this.current = this.buffer;
                this.state = 2;
                return;
            default:
                throw new IllegalStateException("Unexpected state.");
        }
    }

    @Override
    void parse() {
        switch(this.state) {
            case 0:
            case 1:
                this.readTokens();
                return;
            case 2:
                this.current = this.pending;
                this.pending = null;
                this.state = 0;
                return;
            default:
                throw new IllegalStateException("Unknown state.");
        }
    }

    @Override
    RtfLexer getToken() {
        return this.current;
    }
}
