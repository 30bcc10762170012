/*
 * Computes list label text for paragraphs. apply classifies the paragraph, finds its list through
 * the document's list levels, and advances a per-list CharPositionTracker from runCache to the
 * paragraph's level. Only paragraphs classified as regular content get the rendered label bound;
 * the others have their bindings reset. Labels come from a level's text template, where each
 * special character is a placeholder whose char value indexes the level whose number is formatted
 * in its place.
 */
package app.rtf;

import java.util.HashMap;

class TextRunResolver {
    /**
     * Trackers are keyed by style index, so one tracker serves every paragraph of the same list
     * for the life of this resolver.
     */
    private HashMap runCache;
    private Document2 context;


    TextRunResolver(Document2 ctx) {
        runCache = new HashMap();
        context = ctx;
    }

    /**
     * Copies the template, replacing each placeholder with its formatted number, and returns the
     * lowest placeholder found, starting from the level's getMinValue.
     */
    private static int appendChars(CharPositionTracker run, ListLevel obj, StringBuilder sb) {
        int min = obj.getMinValue();

        for(int idx = 0; idx < obj.getText().length(); ++idx) {
            char ch;
            if (ListLevel.isSpecialChar((ch = obj.getText().charAt(idx)))) {
                sb.append(formatChar(run, obj, ch));
                if (min > ch) {
                    min = ch;
                }
            } else {
                sb.append(ch);
            }
        }

        return min;
    }

    private CharPositionTracker getOrCreateRun(StyleContext list, int position) {
        CharPositionTracker run = (CharPositionTracker)runCache.get(list.getStyleIndex());
        if (run == null) {
            run = new CharPositionTracker(list);
            runCache.put(list.getStyleIndex(), run);
        }

        // Runs on every lookup, so each paragraph reaching this point moves the tracker, whether
        // or not it later gets a label.
        run.advance(list, position);
        return run;
    }

    private static String renderChars(CharPositionTracker run) {
        return renderText(run, run.getLastIndex());
    }

    static String renderText(CharPositionTracker run, int maxPosition) {
        StringBuilder sb = new StringBuilder();
        appendChars(run, run.itemAt(maxPosition), sb);
        return sb.toString();
    }

    private static String formatChar(CharPositionTracker obj, ListLevel list, int ch) {
        int num = obj.getOffset(ch);
        ListLevel def;
        int charCode = (def = obj.itemAt(ch)).getCharCode();
        // When the owning level is symbolic, the referenced level's char code is forced to 0
        // unless it is 22, 23 or 255.
        charCode = list.isSymbolic() && charCode != 22 && charCode != 23 && charCode != 255 ? 0 : charCode;
        return FormatCatalog.formatNumber(num, charCode, def.getText());
    }

    /**
     * Returns 3 for "no list text", also in a cell merged into the previous one. Otherwise it
     * returns classifyParagraph's result, or the fallback below when the paragraph has no content.
     */
    private static int resolveKind(ParagraphElement p) {
        if (p.isEnabledFlag() && p.getPatternCache().current().isActive() && (!p.hasLayoutParent() || !p.getElementNode().getAttributes().usesAutoLineHeight())) {
            int kind = classifyParagraph(p);
            if (kind == 0) {
                kind = p.isInLastSection() && !p.isBeforeBookmark() && !ShapeUtil.isDrawingShape(p.getParentNode()) ? 3 : 1;
            }

            return kind;
        } else {
            return 3;
        }
    }

    static String renderAllText(CharPositionTracker list) {
        return renderTextFrom(list, 0);
    }

    static String renderTextFrom(CharPositionTracker list, int offsetZero) {
        StringBuilder sb = new StringBuilder();
        int defMinChar = list.getLastIndex() + 1;

        // Walks levels from the last down to offsetZero and prepends only levels below the lowest
        // placeholder seen so far. Example: if level 2's template reaches placeholder 0, levels 1
        // and 0 are skipped.
        for(int idx = list.getLastIndex(); idx >= offsetZero; --idx) {
            if (idx < defMinChar) {
                StringBuilder currentText = new StringBuilder();
                ListLevel obj = list.itemAt(idx);
                int minChar = appendChars(list, obj, currentText);
                if (minChar < defMinChar) {
                    defMinChar = minChar;
                }

                sb.insert(0, currentText.toString());
            }
        }

        return sb.toString();
    }

    // 0: no content, 1: regular content, 2: only page breaks
    private static int classifyParagraph(ParagraphElement p) {
        Attribute2 child = p.getFirstChild2();
        int result = 0;

        // Types 9 and 10 are ignored, and any other non-text child means regular content. Text
        // made only of form feeds gives 2, so "\f\f" gives 2 while "\fa" gives 1. Empty text
        // changes nothing.
        while(result != 1 && child != null) {
            switch (child.getType()) {
                case 9:
                case 10:
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                default:
                    result = 1;
                    break;
                case 15:
                    TextNode text = (TextNode)child;
                    String txt = text.getText();
                    if (txt.length() > 0) {
                        result = 2;

                        for(int i = 0; i < txt.length() && result != 1; ++i) {
                            if (txt.charAt(i) != '\f') {
                                result = 1;
                            }
                        }
                    }
            }

            child = child.getNextSibling();
        }

        return result;
    }

    void apply(ParagraphElement paragraph) {
        int kind;
        if ((kind = resolveKind(paragraph)) != 3) {
            ListFormat info = paragraph.getPatternCache();
            int defId = info.getListId();
            StyleContext list = context.getListLevels().getPreviousLevel(defId);
            int lvlNum = info.getLevelNumber();
            CharPositionTracker run = getOrCreateRun(list, lvlNum);
            // Kind 2 has already advanced the tracker above but falls through to resetBindings, so
            // paragraphs holding only page breaks move the list's tracker without getting a label.
            if (kind == 1) {
                paragraph.bindList(renderChars(run), run);
                return;
            }
        }

        paragraph.resetBindings();
    }
}
