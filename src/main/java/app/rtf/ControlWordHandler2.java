/*
 * Translates RTF character-formatting control words into attribute writes on a FormatProperties
 * object. matchesFirst looks the buffered word up in charPropertyWords. A word that sets one
 * attribute falls through to a single shared setAttr; any other word does its own work and returns
 * early. A false result from matchesFirst leaves the word unhandled here, and matchesSecond covers
 * the named underline styles and shading patterns. Attributes go to the style of styleOverride
 * when one was given, else to the group state on top of the owner's char map, while the property
 * bag that steers several choices is always read from that top group state.
 */
package app.rtf;

import pdf.StringIndexMap;

class ControlWordHandler2 extends TokenMatcher {
    /**
     * The case numbers in matchesFirst follow this order, from \plain at 0 to \accunderdot at 62,
     * so inserting or moving a word shifts every later case.
     */
    private static final StringIndexMap charPropertyWords = new StringIndexMap("\\plain", "\\animtext", "\\caps", "\\charscalex", "\\embo", "\\impr",
            "\\noproof", "\\outl", "\\scaps", "\\shad", "\\v", "\\webhidden", "\\cs", "\\cf", "\\insrsid", "\\charrsid",
            "\\highlight", "\\ulc", "\\strike", "\\striked", "\\kerning", "\\lbr", "\\chbrdr", "\\sub", "\\super", "\\nosupersub", "\\ltrch", "\\rtlch",
            "\\fcs", "\\loch", "\\hich", "\\dbch", "\\f", "\\af", "\\alang", "\\lang", "\\langnp", "\\langfe", "\\langfenp", "\\fs", "\\afs",
            "\\b", "\\ab", "\\i", "\\ai", "\\up", "\\dn", "\\expnd", "\\expndtw", "\\chshdng", "\\chcbpat", "\\chcfpat", "\\revised",
            "\\revauth", "\\revdttm", "\\deleted", "\\revauthdel", "\\revdttmdel", "\\ul", "\\accdot", "\\acccircle", "\\acccomma", "\\accunderdot");
    /**
     * Created by \revised and filled by the author and time words after it; cases 53 and 54 write
     * into the object from the latest \revised, so that word must come first.
     */
    private TypedValue fontList;
    /**
     * Same pattern as fontList for \deleted and its author and time words (cases 55 to 57).
     */
    private TypedValue colorList;
    /**
     * Set only by the two-argument constructor; while null, attributes go to the current top group
     * state instead.
     */
    private ResourceProvider styleOverride;

    ControlWordHandler2(ExportContext ctx) {
        super(ctx);
    }

    ControlWordHandler2(ExportContext ctx, ResourceProvider target) {
        super(ctx);
        styleOverride = target;
    }

    /**
     * Looks up the symbol for id and stores it under an attribute chosen by the property bag's
     * resolved state, also writing 400 as 0, 1 or 2 for states 1 to 4. Any other state stores the
     * symbol under both 230 and 240 and leaves 400 untouched.
     */
    private void applyColorScheme(int id) {
        String text = getOwner().getSymbol(id);
        switch (getSection().getPropBag().resolveState()) {
            case 1:
                getTarget().setAttr(230, text);
                getTarget().setAttr(400, 0);
                break;
            case 2:
                getTarget().setAttr(240, text);
                getTarget().setAttr(400, 0);
                break;
            case 3:
                getTarget().setAttr(235, text);
                getTarget().setAttr(400, 1);
                break;
            case 4:
                getTarget().setAttr(270, text);
                getTarget().setAttr(400, 2);
                break;
            default:
                getTarget().setAttr(230, text);
                getTarget().setAttr(240, text);
        }

    }

    private FormatProperties getTarget() {
        return getOrDefaultTarget().getStyle();
    }

    /**
     * Handles \plain: assigns the section's list id, clears every attribute on the target, and
     * sets 190 and 350 (the two slots \fs and \afs write to) to 24. It also resets the property
     * bag, so later words start from the bag's initial state.
     */
    private void applyDefaults() {
        getSection().assignListId();
        getTarget().resetAttrs();
        getTarget().setAttr(190, 24);
        getTarget().setAttr(350, 24);
        getSection().getPropBag().reset();
    }

    /**
     * Always the top group state, even when styleOverride is set, so property-bag decisions follow
     * the current group rather than the override.
     */
    private RtfGroupState getSection() {
        return getOwner().getCharMap().top();
    }

    private ResourceProvider getOrDefaultTarget() {
        return styleOverride == null ? getOwner().getCharMap().top() : styleOverride;
    }

    private ShadingSpec getStyleTarget() {
        return StyleHelper.getOrCreate(getTarget(), 370);
    }

    @Override
    protected boolean matchesFirst(RtfLexer in) {
        Object value;
        int prop;
        // Words that set one attribute assign prop and value and break to the shared setAttr at
        // the end; the rest return true directly.
        switch (charPropertyWords.indexOf(in.readBufferedText())) {
            case 0:
                applyDefaults();
                return true;
            case 1:
                prop = 310;
                value = in.getNumericValue();
                break;
            case 2:
                prop = 120;
                value = in.toParam();
                break;
            case 3:
                prop = 290;
                value = in.getNumericValue();
                break;
            case 4:
                prop = 170;
                value = in.toParam();
                break;
            case 5:
                prop = 180;
                value = in.toParam();
                break;
            case 6:
                getTarget().setAttr(440, BoolExpression.FALSE_VALUE);
                return true;
            case 7:
                getTarget().setAttr(90, BoolExpression.FALSE_VALUE);
                return true;
            case 8:
                prop = 110;
                value = in.toParam();
                break;
            case 9:
                prop = 100;
                value = in.toParam();
                break;
            case 10:
                prop = 130;
                value = in.toParam();
                break;
            case 11:
                prop = 132;
                value = in.toParam();
                break;
            case 12:
                prop = 50;
                // \cs passes its number through the owner's visit with 10 instead of storing it
                // raw.
                value = getOwner().visit(Integer.valueOf(in.getNumericValue()), 10);
                break;
            case 13:
                prop = 160;
                value = getOwner().getTextWriter().typeAt(in.getNumericValue());
                break;
            case 14:
                prop = 40;
                value = in.getNumericValue();
                break;
            case 15:
                prop = 30;
                value = in.getNumericValue();
                break;
            case 16:
                prop = 20;
                value = getOwner().getTextWriter().typeAt(in.getNumericValue());
                break;
            case 17:
                prop = 450;
                value = getOwner().getTextWriter().typeAt(in.getNumericValue());
                break;
            case 18:
                prop = 80;
                value = in.toParam();
                break;
            case 19:
                prop = 300;
                value = in.toParam();
                break;
            case 20:
                prop = 220;
                value = in.getNumericValue();
                break;
            case 21:
                prop = 45;
                value = in.getNumericValue();
                break;
            case 22:
                getOwner().initOutput(getTarget(), 360);
                return true;
            case 23:
                getTarget().setAttr(210, 2);
                return true;
            case 24:
                getTarget().setAttr(210, 1);
                return true;
            case 25:
                getTarget().setAttr(210, 0);
                return true;
            case 26:
                // \ltrch, \rtlch, \fcs and \loch, \hich and \dbch update the section's property
                // bag, which applyColorScheme and the isReady checks further down consult.
                getSection().getPropBag().closeGroup();
                getTarget().setAttr(265, BoolExpression.TRUE_VALUE);
                return true;
            case 27:
                getSection().getPropBag().openGroup();
                getTarget().setAttr(265, BoolExpression.FALSE_VALUE);
                return true;
            case 28:
                boolean flag = in.isOn();
                getSection().getPropBag().setValue(flag);
                prop = 268;
                value = BoolExpression.of(flag);
                break;
            case 29:
                getSection().getPropBag().markFirst();
                return true;
            case 30:
                getSection().getPropBag().markSecond();
                return true;
            case 31:
                getSection().getPropBag().markThird();
                return true;
            case 32:
                // \f records its number as the section's list id and passes on the value read back
                // from the section; \af passes its number directly and leaves the list id
                // unchanged.
                getSection().setListId(in.getNumericValue());
                int id = getSection().getListId();
                applyColorScheme(id);
                return true;
            case 33:
                id = in.getNumericValue();
                applyColorScheme(id);
                return true;
            case 34:
            case 35:
            case 36:
                // The language, size, bold and italic words each pick one of two attribute ids by
                // isReady, so one word lands in a different slot depending on the bag; \langfe and
                // \langfenp always use 390.
                int prop2 = getSection().getPropBag().isReady() ? 340 : 380;
                getTarget().setAttr(prop2, in.getNumericValue());
                return true;
            case 37:
            case 38:
                getTarget().setAttr(390, in.getNumericValue());
                return true;
            case 39:
            case 40:
                prop2 = getSection().getPropBag().isReady() ? 350 : 190;
                getTarget().setAttr(prop2, in.getNumericValue());
                return true;
            case 41:
            case 42:
                prop = getSection().getPropBag().isReady() ? 250 : 60;
                getTarget().setAttr(prop, in.toParam());
                return true;
            case 43:
            case 44:
                prop = getSection().getPropBag().isReady() ? 260 : 70;
                getTarget().setAttr(prop, in.toParam());
                return true;
            case 45:
                getTarget().setAttr(200, in.getNumericValue());
                return true;
            case 46:
                getTarget().setAttr(200, -in.getNumericValue());
                return true;
            case 47:
                prop = 150;
                // \expnd goes through doubleToQuarterPoints while \expndtw is stored as read; both
                // write attribute 150.
                value = DateTimeConverter.doubleToQuarterPoints((double) in.getNumericValue());
                break;
            case 48:
                prop = 150;
                value = in.getNumericValue();
                break;
            case 49:
                // The three shading words write into the ShadingSpec under attribute 370, which
                // getStyleTarget creates on first use.
                StyleHelper.setFromTag(getStyleTarget(), in);
                return true;
            case 50:
                StyleHelper.setPrimary(getOwner(), getStyleTarget(), in);
                return true;
            case 51:
                StyleHelper.setSecondary(getOwner(), getStyleTarget(), in);
                return true;
            case 52:
                fontList = new TypedValue(0);
                getTarget().setAttr(14, fontList);
                return true;
            case 53:
                fontList.setText(getOwner().getParaTable().getAuthor(in.getNumericValue()));
                return true;
            case 54:
                fontList.setKind(DateTimeConverter.decodeDateTime(in.getNumericValue()));
                return true;
            case 55:
                colorList = new TypedValue(1);
                getTarget().setAttr(12, colorList);
                return true;
            case 56:
                colorList.setText(getOwner().getParaTable().getAuthor(in.getNumericValue()));
                return true;
            case 57:
                colorList.setKind(DateTimeConverter.decodeDateTime(in.getNumericValue()));
                return true;
            case 58:
                prop = 140;
                value = in.isOn() ? 1 : 0;
                break;
            case 59:
            case 60:
            case 61:
            case 62:
                prop = 770;
                // The four accent words share attribute 770, and the word text itself selects the
                // accent type.
                value = TextEffectCodes.getAccentType(in.readBufferedText());
                break;
            default:
                return false;
        }

        getTarget().setAttr(prop, value);
        return true;
    }

    @Override
    protected boolean matchesSecond(RtfLexer in) {
        Object value;
        // Underline styles are tried before shading patterns; a word found in neither returns
        // false.
        if ((value = TextEffectCodes.getUnderlineValue(in.readBufferedText())) != null) {
            getTarget().setAttr(140, (Integer)value);
            return true;
        } else {
            if ((value = TextEffectCodes.getShadingValue(in.readBufferedText())) != null) {
                StyleHelper.setIndex(getStyleTarget(), ((Integer)value).intValue());
                return true;
            }

            return false;
        }
    }
}
