/*
 * Parses CSS text into entries keyed by element and class, then turns those entries into document
 * styles. parseStylesheet feeds parseRules, which stores simple selectors in styleMap and
 * dispatches at-rules: @import reads another sheet once per URL, @page fills pageStyleMap, and
 * @media is read only for all or screen. buildDefaults must run next. It merges html, body and p
 * into the level 0 style and headings into levels 1 to 6, records page-only div classes, and gives
 * every other entry a character or paragraph style. findOrCreateStyle, isInlineStyle and
 * applyPageStyle read those results.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Map;
import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.CaseInsensitiveMaps;
import pdf.NameKeyedMap;
import pdf.EntryCursor;
import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.PdfSystem;
import pdf.StreamReader;
import pdf.StringFlag;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.UriPathUtil;

/**
 * Converts CSS stylesheets encountered in HTML to Word
 * processor styles.
 */
class StyleSheetConverter {

    /**
     * Runs of tabs, line breaks and form feeds; each run is replaced by one space before comments
     * are removed.
     */
    private static PatternReplacer whitespacePattern = new PatternReplacer(
            "[\\t\\r\\n\\f]+", 0);

    /**
     * Matches a slash-star comment, an HTML comment opener, or a closer optionally preceded by //.
     */
    private static PatternReplacer commentPattern =
            new PatternReplacer(
                    "/\\*.*?\\*/|\\<!--|(//)?--\\>", 0);

    private static PatternReplacer commaPattern = new PatternReplacer(
            "\\s*,\\s*", 0);

    /**
     * Groups 1 and 2 capture the element (possibly empty) and class of an element.class selector;
     * group 3 captures a bare element name.
     */
    private static PatternReplacer selectorPattern =
            new PatternReplacer(
                    "((?:[_a-zA-Z][-_a-zA-Z0-9]*)?)\\.([_a-zA-Z][-_a-zA-Z0-9]*)|([_a-zA-Z][-_a-zA-Z0-9]*)",
                    0);

    /**
     * One rule at the current offset. Group 1 is an at-rule name and group 2 its body, ending at a
     * semicolon or at a brace block nested up to three deep. Otherwise, group 3 is a comma list of
     * simple selectors, group 4 any other selector text, and group 5 the declarations between
     * braces.
     */
    private static PatternReplacer rulePattern =
            new PatternReplacer(
                    "\\s*(?:@([_a-zA-Z][-_a-zA-Z0-9]*)\\s*(.*?(?:\\{.*?(?:\\{.*?(?:\\{.*?\\}.*?)*\\}.*?)*\\}|;))|((?:(?:[_a-zA-Z][-_a-zA-Z0-9]*)?\\.[_a-zA-Z][-_a-zA-Z0-9]*|[_a-zA-Z][-_a-zA-Z0-9]*)\\s*(?:,\\s*(?:(?:[_a-zA-Z][-_a-zA-Z0-9]*)?\\.[_a-zA-Z][-_a-zA-Z0-9]*|[_a-zA-Z][-_a-zA-Z0-9]*)\\s*)*|(.*?))\\{(.*?)\\})\\s*",
                    0);

    private static PatternReplacer fontUrlPattern =
            new PatternReplacer(
                    "^(?:url\\s*\\(\\s*(?:\"([^\"]+)\"|'([^']+)'|([^\"'\\s]+))\\s*\\)|(?:\"([^\"]+)\"|'([^']+)'|([^\"'\\s]+)))\\s*;$", 66);

    private static PatternReplacer blockPattern =
            new PatternReplacer(
                    "^([_a-zA-Z][-_a-zA-Z0-9]*)\\s*\\{(.*?)\\}", 0);

    /**
     * A comma list of media names and the rule set after it; the greedy body keeps nested rule
     * braces up to the last closing brace.
     */
    private static PatternReplacer selectorGroupPattern =
            new PatternReplacer(
                    "^([_a-zA-Z][-_a-zA-Z0-9]*(?:\\s*,\\s*[_a-zA-Z][-_a-zA-Z0-9]*)*)\\s*\\{(.*)\\}", 0);

    /**
     * Indices 0 to 2 are the at-rule names processCssRule handles; indices 3 to 31 are the element
     * names isInlineElement treats as inline.
     */
    private static final StringIndexMap inlineTagNames =
            new StringIndexMap(new String[]{
                    "import",
                    "page",
                    "media",
                    "a",
                    "em",
                    "strong",
                    "dfn",
                    "code",
                    "samp",
                    "kbd",
                    "var",
                    "cite",
                    "abbr",
                    "acronym",
                    "q",
                    "sub",
                    "sup",
                    "b",
                    "i",
                    "u",
                    "s",
                    "strike",
                    "big",
                    "small",
                    "tt",
                    "font",
                    "basefont",
                    "del",
                    "ins",
                    "span",
                    "br",
                    "input"});

    private StyleCollection converter;

    private HashMap resources;

    /**
     * One ElementKey for each key from styleKey, such as p, .note or p.note.
     */
    private HashMap styleMap;
    /**
     * URLs already read during the current parseStylesheet call, so a repeated or cyclic import is
     * read only once.
     */
    private NameKeyedMap loadedUrls;

    private Map pageStyleMap;
    private HashMap divPageMap;

    StyleSheetConverter(Document2 document, HashMap resources) {
        this.converter = document.getBulletStyles();

        this.resources = resources;
        this.styleMap = new HashMap();
        this.loadedUrls = new NameKeyedMap();
        this.pageStyleMap =
                CaseInsensitiveMaps.caseInsensitiveMap();

        this.divPageMap = new HashMap();
    }

    /**
     * Returns the element's entry, creating one on demand for h1 to h6. A new empty entry is
     * stored and gets the heading-level style merged from html, body and itself; h3 gives level 3.
     * created[0] reports the insert so an iterating caller can restart. A returned entry without a
     * document style is given one.
     */
    private ElementKey resolveStyle(String tag, boolean[] created) {
        created[0] = false;
        ElementKey result = getStyle(tag);
        if (result == null
                && tag.length() == 2
                && tag.charAt(0) == 'h') {
            char ch = tag.charAt(1);

            if (ch >= '1' && ch <= '6') {
                result = new ElementKey(tag, "", new CssStyle(),
                        false);
                styleMap.put(tag, result);
                created[0] = true;

                int level = 1 + (ch - '1');

                applyToAll(new ElementKey[]{getStyle("html"),
                        getStyle("body"), result}, level);
            }
        }

        applyStyle(result, null);

        return result;
    }

    private void applyStyle(ElementKey style, ElementKey baseStyle) {
        applyStyleTo(style, baseStyle, false);
    }

    /**
     * Creates the document style only for an entry without an owner: the type comes from the
     * display rules, the name is a unique form of qualifiedName(block), and the CSS is copied in.
     * With block true, the entry is also stored under its element.class key so findOrCreateStyle
     * finds it next time.
     */
    private void applyStyleTo(ElementKey style,
                              ElementKey baseStyle,
                              boolean block) {
        if (style != null && style.owner == null) {
            int type = resolveDisplayType(style, baseStyle);

            String name;
            name = style.qualifiedName(block);

            name = converter.makeUniqueName(name);
            style.owner = converter.addStyle(type, name);

            copyStyleProperties(style.content, style.owner);

            if (block) {
                styleMap.put(styleKey(style.elementName,
                        style.elementClass), style);
            }

            // Without a base, character styles derive from Default Paragraph Font and paragraph
            // styles from Normal. A base of the other type is copied into a new style of this type
            // with a unique name. Any base passed in must already own a style.
            String baseName;
            if (baseStyle == null) {
                baseName = type == 2 ?
                        "Default Paragraph Font" :
                        "Normal";
            }
            else {
                Style ns = baseStyle.owner;

                if (ns.getType() != type) {
                    baseName = converter.makeUniqueName(ns.getName());

                    ns = converter.addStyle(type, baseName);

                    copyStyleProperties(baseStyle.content, ns);
                }
                else {
                    baseName = ns.getName();
                }
            }

            style.owner.setBaseStyleName(baseName);
        }
    }

    /**
     * Writes the CSS into both formats the destination exposes, skipping either one that is null.
     */
    private static void copyStyleProperties(CssStyle css,
                                            Style destination) {
        DocumentPosition textStyle = destination.getListFormat();
        if (textStyle != null) {
            CssParagraphWriter.writeStyles(css, textStyle);
        }

        TextProperties3 formatInfo = destination.getParagraphFormat();
        if (formatInfo != null) {
            FontStyleMapper.applyAllRunProperties(css,
                    formatInfo, false);
        }
    }

    private void parsePageStyle(String stylePart) {
        PathSegment gg = blockPattern.match(stylePart);
        if (gg.matches()) {
            String name = gg.groups().group2(1).getText();
            String content = gg.groups().group2(2).getText();

            pageStyleMap.put(name, new CssStyle(content));
        }
    }

    private void processCssRule(String name,
                                String value,
                                boolean hasChildRules,
                                String basePath) {
        // At-rule names are compared in lower case. @import is honoured only while no rule set
        // precedes it, and unknown at-rules are ignored.
        switch (inlineTagNames.indexOf(name.toLowerCase())) {
            case 0: { //import;
                if (!hasChildRules) {
                    loadStylesheet(value, basePath);
                }
                break;
            }
            case 1: //page;
                parsePageStyle(value);
                break;
            case 2: //media;
                parseMediaRule(value);
                break;
        }
    }

    /**
     * Merges the CSS of the non-null entries, in array order, into one CssStyle and writes it to
     * the collection's style for this level; entries without an owner get that style. If every
     * entry is null, no style is fetched.
     */
    private void applyToAll(ElementKey[] styles, int level) {
        CssStyle css = null;
        Style owner = null;

        for (int i = 0; i < styles.length; i++) {
            ElementKey style = styles[i];

            if (style == null) {
                continue;
            }

            if (css == null) {
                css = new CssStyle();
                owner = converter.getStyleByIdentifier(level, true);
            }

            css.mergeFrom(style.content);

            if (style.owner == null) {
                style.owner = owner;
            }
        }

        if (css != null) {
            copyStyleProperties(css, owner);
        }
    }

    /**
     * A div.class rule whose only property is a non-empty page value is recorded and returns
     * false, so no document style is made for it. A page name missing from pageStyleMap maps to
     * null. Every other entry returns true.
     */
    private boolean collectPageDiv(ElementKey style) {
        if ("div".equals(style.elementName) &&
                style.elementClass.length() != 0) {
            CssStyle css = style.content;
            if (css.count() == 1 &&
                    css.getValue("page") != null) {
                String value =
                        css.getValue("page").asString();

                if (value.length() != 0) {
                    divPageMap.put(style.elementClass,
                            pageStyleMap.get(value));

                    return false;
                }
            }
        }

        return true;
    }

    // Returns 2 for a character style, 1 for a paragraph style.
    private static int resolveDisplayType(ElementKey style,
                                          ElementKey baseStyle) {
        CssStyle css = style.content;
        CssValue displayStyle = css.getValue("display");

        if (displayStyle == null) {
            if (baseStyle != null) {
                displayStyle =
                        baseStyle.content.getValue("display");
            }
        }

        // The entry's own display takes precedence over the base's; with neither, the element
        // decides. Example: block gives 1, span without display gives 2, and any value other than
        // inline or none gives 1.
        boolean inline;
        if (displayStyle != null) {
            String display = displayStyle.asString().toLowerCase();
            // "display: none" falls back to the element's default
            inline = "none".equals(display) ?
                    isInlineElement(style.elementName) :
                    "inline".equals(display);
        }
        else {
            inline = isInlineElement(style.elementName);
        }
        return inline ? 2 : 1;
    }

    /**
     * The inner rules are parsed only when the media list names all or screen, as in "print,
     * screen". They are parsed with no base path, so nested at-rules are skipped and comments are
     * not stripped a second time.
     */
    private void parseMediaRule(String stylePart) {
        PathSegment gg2 = selectorGroupPattern.match(stylePart);
        if (gg2.matches()) {
            String mediaTypes = gg2.groups().group2(1).getText();
            String[] types =
                    commaPattern.splitText(mediaTypes.toLowerCase());

            boolean found = false;

            for (int i = 0, len = types.length;
                 !found && i < len; i++) {
                if ("all".equals(types[i]) ||
                        "screen".equals(types[i])) {
                    found = true;
                }
            }

            if (!found) {
                return;
            }

            String ruleSet =
                    gg2.groups().group2(2).getText();
            parseRules(ruleSet, null);
        }
    }

    /**
     * Reads rules in sequence from the start; only a non-null basePath strips comments and enables
     * at-rule handling.
     */
    private void parseRules(String text, String basePath) {
        if (basePath != null) {
            text = stripComments(text);
        }

        int offset = 0;
        boolean hasChildRules = false;

        while (offset < text.length()) {
            PathSegment gg2 =
                    rulePattern.matchAt(text, offset);
            // Stops on no match, or on a match that starts later than the offset; either way the
            // remaining text is dropped.
            if (!gg2.matches() || gg2.getIndex() != offset) {
                break;
            }

            offset += gg2.getLength();

            StringFlag importName =
                    gg2.groups().group2(1);

            if (importName.isFlag()) {
                if (basePath != null) {
                    processCssRule(importName.getText(),
                            gg2.groups().group2(2).getText(),
                            hasChildRules, basePath);
                }

                continue;
            }
            else if (
                    !gg2.groups().group2(4).isFlag()) {
                String regex = gg2.groups().group2(3).getText();

                String[] parts = commaPattern.splitText(regex);
                String data =
                        gg2.groups().group2(5).getText();

                // The same CssStyle is passed to each new entry of this rule and to addContent on
                // existing ones.
                CssStyle css = new CssStyle(data);

                boolean added = false;

                for (int i = 0; i < parts.length; i++) {
                    PathSegment gg =
                            selectorPattern.match(parts[i]);

                    String name1;
                    String name2;

                    StringFlag elementNameFlag =
                            gg.groups().group2(3);

                    // Element names are lower-cased while class names keep their case; "P.note,
                    // h1" yields the keys p.note and h1.
                    if (elementNameFlag.isFlag()) {
                        name1 =
                                elementNameFlag.getText().toLowerCase();
                        name2 = "";
                    }
                    else {
                        name1 = gg.groups().group2(1).getText()
                                .toLowerCase();

                        name2 = gg.groups().group2(2).getText();
                    }

                    String key = styleKey(name1, name2);
                    ElementKey existingStyle = getStyle(key);
                    // The first new entry of a rule passes false as the last constructor argument
                    // and later ones pass true; a key already present has this CSS added.
                    if (existingStyle == null) {
                        styleMap.put(key,
                                new ElementKey(name1, name2, css,
                                        added));
                        added = true;
                    }
                    else {
                        existingStyle.addContent(css);
                    }

                }
            }

            // Set after any rule set, even a skipped one, so any later @import is ignored.
            hasChildRules = true;
        }
    }

    /**
     * The lookup is case-sensitive; at-rule names and unknown names give false.
     */
    static boolean isInlineElement(String elementName) {
        switch (inlineTagNames.indexOf(elementName)) {
            case 3: //a;
            case 4: //em;
            case 5: //strong;
            case 6: //dfn;
            case 7: //code;
            case 8: //samp;
            case 9: //kbd;
            case 10: //var;
            case 11: //cite;
            case 12: //abbr;
            case 13: //acronym;
            case 14: //q;
            case 15: //sub;
            case 16: //sup;
            case 17: //b;
            case 18: //i;
            case 19: //u;
            case 20: //s;
            case 21: //strike;
            case 22: //big;
            case 23: //small;
            case 24: //tt;
            case 25: //font;
            case 26: //basefont;
            case 27: //del;
            case 28: //ins;
            case 29: //span;
            case 30: //br;
            case 31: //input;
                return true;
        }

        return false;
    }

    private ElementKey getStyle(String key) {
        return (ElementKey) styleMap.get(key);
    }

    /**
     * Takes the URL from the first group that matched and looks up bytes in resources by that URL
     * as written, before a relative URL is joined onto basePath. Each resolved URL is read once. A
     * load or read failure is swallowed and leaves the text empty, so nothing is parsed. Imported
     * text is parsed with its own parent directory as base.
     */
    private void loadStylesheet(String value, String basePath) {
        PathSegment gg =
                fontUrlPattern.match(value);

        if (gg.matches()) {
            String url = null;

            for (int i = 1; i <= 6; i++) {
                StringFlag segment =
                        gg.groups().group2(i);
                if (segment.isFlag()) {
                    url = segment.getText();
                    break;
                }
            }

            byte[] data = (byte[]) resources.get(url);

            if (!UriPathUtil.isAbsolutePath(url)) {
                url = UriPathUtil.joinPath(basePath, url);
            }

            if (!loadedUrls.contains(url)) {
                loadedUrls.add(url, null);

                String text = "";

                try {
                    ByteStream stream = null;
                    try {
                        if (data != null) {
                            stream = new ByteBuffer2(data);
                        }
                        else {
                            stream =
                                    PdfSystem.loadFromLocation(url);
                        }

                        StreamReader sc =
                                new StreamReader(stream);
                        try {
                            text = sc.getName();
                        }
                        finally {
                            sc.close();
                        }
                    }
                    finally {
                        if (stream != null) {
                            try {
                                stream.flush();
                            }
                            catch (Exception ignored) {
                            }
                        }
                    }
                }
                catch (Exception ignored) {
                }

                if (text.length() != 0) {
                    parseRules(text, UriPathUtil.getParentDir(url));
                }
            }
        }
    }

    private ElementKey getStyleFor(String elementTag, String styleName) {
        String key = styleKey(elementTag, styleName);
        return getStyle(key);
    }

    /**
     * Whitespace runs become spaces first, so a comment that spans lines is on one line when the
     * comment pattern runs; each comment then becomes a space.
     */
    static String stripComments(String text) {
        return commentPattern.replaceAll(
                whitespacePattern.replaceAll(text, " "),
                " ");
    }

    /**
     * Example: (p, note) gives p.note, (p, empty) gives p, and (empty, note) gives .note.
     */
    static String styleKey(String elementName, String styleName) {
        return styleName.length() != 0 ?
                MessageFormatter.format("{0}.{1}", elementName, styleName) :
                elementName;
    }

    /**
     * Must follow parseStylesheet. html, body and p share the level 0 style; each heading present
     * is merged with html and body into its own level.
     */
    void buildDefaults() {
        ElementKey[] styles = new ElementKey[]{getStyle("html"),
                getStyle("body"), getStyle("p")};
        applyToAll(styles, 0);

        for (int i = 1; i <= 6; i++) {
            ElementKey style2 = getStyle(
                    MessageFormatter.format("h{0}", i));
            if (style2 != null) {
                styles[2] = style2;
                applyToAll(styles, i);
            }
        }

        // Every entry still without an owner gets its own style, except page-only divs.
        for (EntryCursor ni = new EntryCursor(
                styleMap.entrySet().iterator());
             ni.hasMore(); ) {
            ElementKey style3 = (ElementKey) ni.next();

            if (style3.owner != null) {
                continue;
            }

            if (!collectPageDiv(style3)) {
                continue;
            }

            String elementName = style3.elementName;
            String styleName = style3.elementClass;

            ElementKey baseStyle = null;

            // For a class-only entry, the entry stored under the bare class name is styled first,
            // then this entry with no base.
            if (elementName.length() == 0) {
                applyStyle(getStyle(styleName), null);

                applyStyle(style3, baseStyle);
            }
            else if (styleName.length() != 0) {
                boolean[] created = new boolean[1];
                baseStyle = resolveStyle(elementName, created);

                // A heading entry was inserted, and changing a HashMap invalidates its iterator,
                // so iteration restarts; entries already styled are skipped by the owner check.
                if (created[0]) {
                    ni = new EntryCursor(
                            styleMap.entrySet().iterator());
                }

                // The class-only .class entry gets a style with no base; this entry then derives
                // from the element's style.
                ElementKey tagStyle =
                        getStyleFor("", styleName);

                applyStyle(tagStyle, null);
            }

            applyStyle(style3, baseStyle);
        }
    }

    /**
     * name is a div class; a class with no recorded page style changes nothing.
     */
    void applyPageStyle(String name, ShapeFormat section) {
        CssStyle css = (CssStyle) divPageMap.get(name);
        if (css != null) {
            StyleMapper.applyStyles(css, section);
        }
    }

    /**
     * Resets the set of read URLs on each call; recording sourcePath stops the sheet from
     * importing itself.
     */
    void parseStylesheet(String text, String sourcePath,
                         String basePath) {
        loadedUrls = new NameKeyedMap();
        if (sourcePath != null) {
            loadedUrls.add(sourcePath, null);
        }

        parseRules(text, basePath);
    }

    /**
     * A character style (type 2) means inline; when no style is found, the element's built-in
     * inline status decides.
     */
    boolean isInlineStyle(String elementTag, String styleName) {
        Style destination =
                findOrCreateStyle(elementTag, styleName);

        return (destination != null) ?
                destination.getType() == 2 :
                isInlineElement(elementTag);
    }

    /**
     * Looks up the exact element.class entry, then the class-only entry, then the bare element. A
     * class-only style is reused only for p with a paragraph style or span with a character style.
     * For any other pairing, a new element.class entry with the class's CSS is built on the
     * element's style and stored, so the next call finds it. Returns null for a tag without text
     * or when nothing is found.
     */
    Style findOrCreateStyle(String elementTag, String styleName) {
        if (!StringUtil.hasText(elementTag)) {
            return null;
        }

        ElementKey style =
                getStyleFor(elementTag, styleName);

        if (style == null && styleName.length() != 0) {
            style = getStyleFor("", styleName);

            if (style != null) {
                int styleType = style.owner.getType();
                if ((styleType != 1 ||
                        !"p".equals(elementTag)) &&
                        (styleType != 2 ||
                                !"span".equals(elementTag))) {
                    ElementKey baseStyle;
                    boolean created;
                    boolean[] createdFlags = new boolean[1];

                    baseStyle = resolveStyle(elementTag, createdFlags);
                    created = createdFlags[0];

                    style = new ElementKey(elementTag,
                            styleName, style.content, true);

                    applyStyleTo(style, baseStyle, true);
                }
            }
            else {
                style = getStyle(elementTag);
            }
        }

        return (style != null) ? style.owner : null;
    }
}
