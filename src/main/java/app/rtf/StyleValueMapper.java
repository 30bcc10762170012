package app.rtf;

import pdf.StringIndexMap;

class StyleValueMapper {
    /**
     * Case labels in the parse methods below are positions in this list, so inserting, removing or
     * reordering a name shifts every later case. Camel and hyphenated spellings are both listed so
     * either form parses.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "top", "center", "baseline", "bottom", "auto", "none", "drop", "margin",
            "inline", "inside", "outside", "left", "right", "text", "page", "notBeside", "not-beside",
            "around", "tight", "through", "exact", "atLeast", "at-least", "start", "end", "both",
            "distribute", "dot", "hyphen", "underscore", "heavy", "middleDot", "middle-dot", "clear",
            "decimal", "bar", "num", "list");

    /**
     * Parses a region anchor name to its integer code.
     * @param name the anchor name
     * @return anchor code (0=margin, 1=page, 2=text)
     */
    static int parseAnchor(String name) {
        // 7, 13 and 14 are "margin", "text" and "page". Any other name, including one missing from
        // the list, becomes text (2).
        switch (keywords.indexOf(name)) {
            case 7: return 0;  // margin
            case 13: return 2; // text
            case 14: return 1; // page
            default: return 2; // other
        }
    }

    /**
     * Converts an anchor integer code to its name.
     * @param code the anchor code (0=margin, 1=page, 2=text)
     * @return the anchor name string
     */
    static String anchorName(int code) {
        switch (code) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "text";
        }
        // Codes outside 0 to 2 give an empty string; the parse side never produces them.
        return "";
    }

    /**
     * Converts a leader style integer code to its name.
     * @param code the leader code
     * @param camel whether to use camelCase
     * @return the leader name string
     */
    static String leaderName(int code, boolean camel) {
        // The camel flag changes only the multi-word name, so 5 gives "middleDot" or "middle-dot".
        // Every other code spells the same either way.
        switch (code) {
            case 0:
                return "none";
            case 1:
                return "dot";
            case 2:
                return "hyphen";
            case 3:
                return "underscore";
            case 4:
                return "heavy";
            case 5:
                return camel ? "middleDot" : "middle-dot";
        }
        return "";
    }

    /**
     * Parses a horizontal position name to its integer code.
     * @param alignmentName the position name
     * @return position code (1=left, 2=center, 3=right, 4=inside, 5=outside, 0 otherwise)
     */
    static int parseTabAlignment(String alignmentName) {
        // The result uses the horizontal position codes that horizontalPositionName reads back,
        // not the tab alignment codes. Only left, right, center, inside and outside map; anything
        // else gives 0, which has no name.
        switch (keywords.indexOf(alignmentName)) {
            case 9: return 4;  // inside
            case 10: return 5; // outside
            case 11: return 1; // left
            case 12: return 3; // right
            case 1: return 2;  // center
            default: return 0; // other
        }
    }

    /**
     * Converts an anchor integer code to its name.
     * @param code the anchor code (0=margin, 1=page, 2=text)
     * @return the anchor name string
     */
    static String verticalAnchorName(int code) {
        switch (code) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "text";
        }
        return "";
    }

    /**
     * Converts a tab alignment integer code to its name.
     * @param code the alignment code (0=left, 1=center, 2=right, 3=decimal, 4=bar, 6=num/list, 7=clear)
     * @param camel whether to use camelCase
     * @return the alignment name string
     */
    static String tabAlignmentName(int code, boolean camel) {
        // Code 5 has no name and gives an empty string. Code 6 reads back as "num" or "list"
        // depending on camel, and parseBorderStyle accepts both.
        switch (code) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "decimal";
            case 4:
                return "bar";
            case 6:
                return camel ? "num" : "list";
            case 7:
                return "clear";
        }
        return "";
    }

    /**
     * Parses a vertical position name to its integer code.
     * @param modeName the position name
     * @return position code (-1=inline, 1=top, 2=center, 3=bottom, 4=inside, 5=outside, 0 otherwise)
     */
    static int parseVerticalPosition(String modeName) {
        // "inline" is the only name with a negative code (-1). "baseline" (2) is not matched here
        // and falls to 0 with other unknown names.
        switch (keywords.indexOf(modeName)) {
            case 8: return -1; // inline
            case 9: return 4;  // inside
            case 10: return 5; // outside
            case 0: return 1;  // top
            case 1: return 2;  // center
            case 3: return 3;  // bottom
            default: return 0; // other
        }
    }

    /**
     * Converts a horizontal position integer code to its name.
     * @param code the position code (1=left, 2=center, 3=right, 4=inside, 5=outside)
     * @return the position name string
     */
    static String horizontalPositionName(int code) {
        switch (code) {
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "inside";
            case 5:
                return "outside";
        }
        return "";
    }

    /**
     * Converts a wrap type integer code to its name.
     * @param code the wrap code
     * @param camel whether to use camelCase
     * @return the wrap name, or an empty string if unknown
     */
    static String wrapName(int code, boolean camel) {
        switch (code) {
            case 0:
                return "auto";
            case 1:
                // Codes round-trip with parseJustification, which maps wrap keywords to these
                // values.
                return camel ? "notBeside" : "not-beside";
            case 2:
                return "around";
            case 3:
                return "none";
            case 4:
                return "tight";
            case 5:
                return "through";
        }
        return "";
    }

    /**
     * Parses a vertical alignment name to its integer code.
     * @param alignName the alignment name
     * @return alignment code (0=top, 1=center, 2=baseline, 3=bottom, 4=auto)
     */
    static int parseVerticalAlign(String alignName) {
        // "auto" (4) has no case of its own; it reaches the default, which returns the same code
        // 4. So any unknown name also reads as auto.
        switch (keywords.indexOf(alignName)) {
            case 0: return 0;  // top
            case 1: return 1;  // center
            case 2: return 2;  // baseline
            case 3: return 3;  // bottom
            default: return 4; // auto
        }
    }

    /**
     * Converts a vertical position code to its name.
     * @param code the vertical position code
     * @return the position name string
     */
    static String verticalPositionName(int code) {
        switch (code) {
            case -1:
                return "inline";
            case 1:
                return "top";
            case 2:
                return "center";
            case 3:
                return "bottom";
            case 4:
                return "inside";
            case 5:
                return "outside";
        }
        return "";
    }

    /**
     * Converts a vertical alignment integer code to its name.
     * @param code the alignment code (0=top, 1=center, 2=baseline, 3=bottom, 4=auto)
     * @return the alignment name string
     */
    static String verticalAlignName(int code) {
        switch (code) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "baseline";
            case 3:
                return "bottom";
            case 4:
                return "auto";
        }
        return "";
    }

    /**
     * Converts a line height rule code to its name.
     * @param code the rule code (0=at-least, 1=exact, 2=auto)
     * @param camel whether to use camelCase
     * @return the rule name string
     */
    static String lineHeightRuleName(int code, boolean camel) {
        switch (code) {
            case 0:
                return camel ? "atLeast" : "at-least";
            case 1:
                return "exact";
            case 2:
                return "auto";
        }
        return "";
    }

    /**
     * Converts a height rule code to its name.
     * @param code the rule code (0=at-least, 1=exact, 2=auto)
     * @param camel whether to use camelCase
     * @return the rule name string
     */
    static String heightRuleName(int code, boolean camel) {
        switch (code) {
            case 0:
                return camel ? "atLeast" : "at-least";
            case 1:
                return "exact";
            case 2:
                return "auto";
        }
        return "";
    }

    /**
     * Parses a frame type name to its integer code.
     * @param typeName the frame type name
     * @return frame type code (0=none, 1=drop, 2=margin)
     */
    static int parseFrameType(String typeName) {
        // "none" and unknown names both give 0, so the parsed value cannot tell them apart.
        switch (keywords.indexOf(typeName)) {
            case 5: return 0;  // none
            case 6: return 1;  // drop
            case 7: return 2;  // margin
            default: return 0; // other
        }
    }

    /**
     * Parses a region anchor name to its integer code.
     * @param name the anchor name
     * @return anchor code (0=margin, 1=page, 2=text)
     */
    static int parseVerticalAnchor(String name) {
        // Same mapping as parseAnchor: unknown names become text (2).
        switch (keywords.indexOf(name)) {
            case 7: return 0;  // margin
            case 13: return 2; // text
            case 14: return 1; // page
            default: return 2; // other
        }
    }

    /**
     * Converts a frame type integer code to its name.
     * @param code the frame type code (0=none, 1=drop, 2=margin)
     * @return the frame type name string
     */
    static String frameTypeName(int code) {
        switch (code) {
            case 0:
                return "none";
            case 1:
                return "drop";
            case 2:
                return "margin";
        }
        return "";
    }

    /**
     * Parses a wrap type name to its integer code.
     * @param keyName the wrap name
     * @return wrap code (0=auto, 1=not-beside, 2=around, 3=none, 4=tight, 5=through), 3 if unknown
     */
    static int parseJustification(String keyName) {
        // Despite the method name, this maps wrap keywords to the codes wrapName reads back. Both
        // notBeside spellings give 1, and unknown names give 3, the same as "none".
        switch (keywords.indexOf(keyName)) {
            case 15: return 1; // notBeside
            case 16: return 1; // not-beside
            case 17: return 2; // around
            case 18: return 4; // tight
            case 19: return 5; // through
            case 4: return 0;  // auto
            case 5: return 3;  // none
            default: return 3; // other
        }
    }

    /**
     * Converts a justification integer code to its name.
     * @param code the justification code (0=left, 1=center, 2=right, 3=both, 4=distribute)
     * @return the justification name, or an empty string if unknown
     */
    static String justificationName(int code) {
        switch (code) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "both";
            case 4:
                return "distribute";
        }
        return "";
    }

    /**
     * Parses a height rule name to its integer code.
     * @param tag the rule name
     * @return rule code (0=at-least, 1=exact, 2=auto), 2 if unknown
     */
    static int parseDirection(String tag) {
        // This maps height-rule keywords to the codes read by heightRuleName and
        // lineHeightRuleName. Either atLeast spelling gives 0, and unknown names give auto (2).
        switch (keywords.indexOf(tag)) {
            case 20: return 1; // exact
            case 21: return 0; // atLeast
            case 22: return 0; // at-least
            case 4: return 2;  // auto
            default: return 2; // other
        }
    }

    /**
     * Parses a height rule name to its integer code.
     * @param switchName the rule name
     * @return rule code (1=exact, 2=auto, 0 otherwise)
     */
    static int parseLineFlag(String switchName) {
        // The atLeast spellings are not cases here. They reach the default 0, which is the same
        // code the at-least rule uses.
        switch (keywords.indexOf(switchName)) {
            case 20: return 1; // exact
            case 4: return 2;  // auto
            default: return 0; // other
        }
    }

    /**
     * Parses a justification name to its integer code.
     * @param name the justification name
     * @return justification code (0=left/start, 1=center, 2=right/end, 3=both, 4=distribute)
     */
    static int parseLeaderType(String name) {
        // This maps justification keywords to the codes justificationName reads back. "start" and
        // "end" share codes with "left" and "right", so they read back as "left" and "right".
        // Unknown names give 0.
        switch (keywords.indexOf(name)) {
            case 11: return 0; // left
            case 12: return 2; // right
            case 23: return 0; // start
            case 24: return 2; // end
            case 25: return 3; // both
            case 26: return 4; // distribute
            case 1: return 1;  // center
            default: return 0; // other
        }
    }

    /**
     * Parses a leader name to its integer code.
     * @param name the leader name
     * @return leader code (0=none, 1=dot, 2=hyphen, 3=underscore, 4=heavy, 5=middle-dot)
     */
    static int parseNumberingType(String name) {
        // This maps leader keywords to the codes leaderName reads back. Both middle-dot spellings
        // give 5; "none" and unknown names give 0.
        switch (keywords.indexOf(name)) {
            case 27: return 1;  // dot
            case 28: return 2;  // hyphen
            case 29: return 3;  // underscore
            case 30: return 4;  // heavy
            case 31: return 5;  // middleDot
            case 32: return 5;  // middle-dot
            case 5: return 0;   // none
            default: return 0;  // other
        }
    }

    /**
     * Parses a tab alignment name to its integer code.
     * @param styleName the tab alignment name
     * @return alignment code (0=left, 1=center, 2=right, 3=decimal, 4=bar, 6=num/list, 7=clear)
     */
    static int parseBorderStyle(String styleName) {
        // This maps tab alignment keywords to the codes tabAlignmentName reads back. start and end
        // fold into left (0) and right (2), and unknown names give clear (7).
        switch (keywords.indexOf(styleName)) {
            case 33: return 7;  // clear
            case 34: return 3;  // decimal
            case 35: return 4;  // bar
            case 36: return 6;  // num
            case 37: return 6;  // list
            case 1: return 1;   // center
            case 11: return 0;  // left
            case 12: return 2;  // right
            case 23: return 0;  // start
            case 24: return 2;  // end
            default: return 7;  // other
        }
    }
}
