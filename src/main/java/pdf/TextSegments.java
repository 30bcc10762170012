package pdf;

import java.util.ArrayList;

/**
 * Text collected into fixed-size segments: the caller writes straight into the current segment,
 * says how much of it is used, and asks for a fresh one when it is full.
 */
final class TextSegments {
    private static final int SEGMENT_SIZE = 1000;

    private final ArrayList finished = new ArrayList();
    private char[] current = new char[SEGMENT_SIZE];
    private int currentLength;

    char[] getCurrentSegment() {
        return current;
    }

    int getCurrentSegmentSize() {
        return currentLength;
    }

    void setCurrentLength(int length) {
        currentLength = length;
    }

    /**
     * Keeps the full current segment and returns a fresh, empty one.
     */
    char[] finishCurrentSegment() {
        finished.add(current);
        current = new char[current.length];
        currentLength = 0;
        return current;
    }

    void append(char[] chars, int start, int count) {
        while (count > 0) {
            if (currentLength == current.length) {
                finishCurrentSegment();
            }
            int n = Math.min(count, current.length - currentLength);
            System.arraycopy(chars, start, current, currentLength, n);
            currentLength += n;
            start += n;
            count -= n;
        }
    }

    /**
     * All the text collected so far.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < finished.size(); i++) {
            text.append((char[]) finished.get(i));
        }
        text.append(current, 0, currentLength);
        return text.toString();
    }
}
