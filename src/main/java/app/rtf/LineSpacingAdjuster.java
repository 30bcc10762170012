/*
 * Resolves a paragraph's pending level spacing once. The position becomes top plus bottom plus the
 * larger of before and after, or just top when both are zero. Mode is then set to 0 and pending
 * cleared, so later calls do nothing.
 */
package app.rtf;

import pdf.Angles;

class LineSpacingAdjuster {
    void adjustSpacing(ParagraphElement paragraph) {
        if (paragraph.isEnabledFlag()) {
            LevelSpacing info = paragraph.getPatternCache().current();
            if (info.pending) {
                double y;
                double spacing;
                spacingBlock:
                {
                    y = paragraph.getParagraphFormat().getTop() + paragraph.getParagraphFormat().getBottom();
                    // Example: top 10, bottom 5, before 240 and after 120 give 15 plus
                    // twentiethsToDouble(240).
                    if (info.before != 0 || info.after != 0) {
                        spacing = y + Angles.twentiethsToDouble(Math.max(info.before, info.after));
                        break spacingBlock;
                    }

                    spacing = paragraph.getParagraphFormat().getTop();
                }

                info.setPosition(spacing);
                info.setMode(0);
                info.pending = false;
            }
        }

    }
}
