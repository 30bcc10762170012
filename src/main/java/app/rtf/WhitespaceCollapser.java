/*
 * Makes runs of spaces non-breaking except for their last space, so a run of n spaces keeps one
 * ordinary space, and returns the input unchanged when no run has more than one. The buffer is
 * copied from the text only on the first change and is reused across calls.
 */
package app.rtf;

class WhitespaceCollapser {
    private String text;
    private int end;
    private int start;
    private StringBuilder buffer = new StringBuilder();

    // Turns all but the last space of the current run into non-breaking spaces.
    private void replaceSpaces() {
        int length = this.end - this.start;
        if (length > 1) {
            // An empty buffer means nothing has been changed yet in this call, so the text is
            // copied in once before any edits.
            if (this.buffer.length() == 0) {
                this.buffer.append(this.text);
            }
            length--;
            for (int k = 0; k < length; k++) {
                this.buffer.setCharAt(this.start + k, '\u00a0');
            }
        }
    }

    String collapse(String text) {
        // Only the ' ' character counts; tabs and other whitespace end a run.
        boolean seen = false;
        this.buffer.setLength(0);
        this.text = text;
        this.start = 0;
        this.end = 0;
        while (this.end < text.length()) {
            if (text.charAt(this.end) == ' ') {
                if (!seen) {
                    this.start = this.end;
                    seen = true;
                }
            } else if (seen) {
                seen = false;
                replaceSpaces();
            }
            this.end++;
        }
        // Handles a run that reaches the end of the text, since no later character would close it.
        // For "a   b" the run at positions 1 to 3 becomes two no-break spaces followed by one
        // space.
        if (seen) {
            replaceSpaces();
        }
        return this.buffer.length() > 0 ? this.buffer.toString() : this.text;
    }
}
