package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;
import pdf.ArgbColor;
import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.DateTime;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.PdfSystem;
import pdf.StreamReader;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.UriPathUtil;
import pdf.ValueFormats;

class HtmlToRtfParser implements HtmlElementVisitor {
    private static char[] signChars = new char[]{'+', '-'};
    // the position of each name in this list is the index the switches below test for
    private static final StringIndexMap tagNames = new StringIndexMap(
        "style", "link", "base",
        "b", "big", "em", "i", "s", "small", "strike", "strong", "sub", "sup", "tt", "u",
        "span", "font", "ins", "del",
        "input", "select", "option", "a", "br", "ul", "ol", "img",
        "body", "p", "h1", "h2", "h3", "h4", "h5", "h6", "center", "div", "li", "pre", "hr",
        "table", "th", "td", "html", "head", "title", "meta",
        "caption", "script",
        "text", "password", "file", "radio", "checkbox",
        "reset", "submit", "button", "hidden", "image",
        "always", "left", "right"
    );
    private Stack directionStack = new Stack();
    private Stack bidiStack = new Stack();
    private Stack languageStack = new Stack();
    private Stack pendingTitles = new Stack();
    private boolean preformatted;
    private LinkedList titleQueue = new LinkedList();
    private int titleCounter = 0;
    private Stack citeStack = new Stack();
    private Stack indentStack = new Stack();
    private Stack sectionStack = new Stack();
    private Stack alignStack = new Stack();
    private double indent;
    private HashMap imageCache = new HashMap();
    private boolean blockOpen;
    private boolean skipBreak;
    private PackageWriter context;
    private String baseUrl;
    private FormField currentSelect;
    private StyleSheetConverter tagStyles;
    private Attribute2 listNode;

    private HtmlParser begin(PackageWriter writer) {
        this.context = writer;
        this.baseUrl = writer.getDocument().getBaseUri();
        if (this.baseUrl == null) {
            this.baseUrl = "";
        }

        return new HtmlParser();
    }

    private static String escapeAttr(HtmlNode node, String name) {
        return node.getAttribute(name, "").replace("\"", "%22");
    }

    private void emitText(LazyTextRef textNode) {
        String text;
        if (!this.preformatted) {
            boolean trimLeading = this.blockOpen || this.context.isParagraphOpen() || this.isTrailingSpace();
            text = StyleUtils.collapseWhitespace(textNode.loadText(), trimLeading);
            if (!StringUtil.hasText(text)) {
                return;
            }

            this.flushBlock(true);
        } else {
            text = textNode.loadText();
        }

        this.emitBidiText(text);
    }

    private void handleQuote(HtmlNode node, int kind, boolean opening) {
        if (opening) {
            String cite = node.getAttribute("cite", "");
            DateTime dateTime = ValueFormats.parseDateTime(node.getAttribute("datetime", ""));
            TypedValue marker = new TypedValue(kind, cite, dateTime);
            this.citeStack.push(marker);
            this.applyListMarker(marker, false);
        } else if (this.citeStack.size() > 0) {
            this.applyListMarker((TypedValue) this.citeStack.pop(), true);
        }

    }

    private void handleCenterBlock(HtmlNode node, boolean opening, boolean header) {
        if (this.indentStack.size() > 0) {
            if (opening) {
                int alignment;
                if (header) {
                    this.context.pushFormat();
                    this.context.setBold(true);
                    alignment = 1;
                } else {
                    alignment = 0;
                }

                int[] cellAlign = new int[]{alignment};
                boolean found = StyleUtils.readAlignAttr(node, cellAlign);
                int resolved = cellAlign[0];
                if (!found) {
                    int[] rowAlign = new int[]{resolved};
                    StyleUtils.readAlignAttr(node.getPreviousSibling(), rowAlign);
                    resolved = rowAlign[0];
                }

                this.alignStack.push(resolved);
                this.applyParagraph(node, true);
            } else {
                this.endElement(node);
                this.alignStack.pop();
                if (header) {
                    this.context.popFormat();
                }

                this.resetFontSize();
            }

        }
    }

    private void applyLanguage(TextProperties3 properties, HtmlNode node) {
        String lang = node.getAttribute("lang", "");
        boolean hasLang = !"".equals(lang);
        if (hasLang) {
            int languageCode = StyleUtils.parseNumberType(lang);
            if (languageCode != 127) {
                if (this.isRtl()) {
                    properties.setBidiLocaleId(languageCode);
                } else {
                    properties.setLocaleId(languageCode);
                    properties.setFarEastLocaleId(languageCode);
                }

                this.languageStack.push(languageCode);
                return;
            }
        }

        this.languageStack.push(this.currentLang());
    }

    private void addCssRule(String css, String location, String baseDir) {
        if (css.length() != 0) {
            if (this.tagStyles == null) {
                this.tagStyles = new StyleSheetConverter(this.context.getDocument(), this.imageCache);
            }

            this.tagStyles.parseStylesheet(css, location, baseDir);
        }

    }

    private boolean processNode(HtmlNode node, boolean opening) throws Exception {
        // 1 is an element, 3 a text node
        switch (node.getType()) {
            case 1:
                return this.processElement(node, opening);
            default:
                return true;
            case 3:
                if (opening) {
                    this.emitText((LazyTextRef) node);
                }

                return true;
        }
    }

    private static boolean parseSize(String value, int[] result) {
        result[0] = 0;
        MeasureValue measure = StyleUtils.parseLength(value);
        if (measure == null) {
            return false;
        } else {
            switch (measure.getUnit()) {
                case 1:
                case 2:
                    return false;
                case 3:
                    result[0] = Angles.toPixelInt(measure.toPoints());
                    return true;
                default:
                    return false;
            }
        }
    }

    private void handleHr(HtmlNode node) {
        ShapeObject rule = ShapeObject.createDefault(this.context.getDocument());
        CssStyle style = new CssStyle(getStyleAttr(node));
        CssValue width = style.getValue("width");
        if (width == null) {
            String widthAttr = node.getAttribute("width", "");
            if (widthAttr.length() != 0) {
                width = CssValue.parseValue("width", widthAttr);
            }
        }

        double points;
        if (width != null) {
            if (width.getType() != 7) {
                points = width.convertTo(4);
                if (points >= 0.0) {
                    rule.setWidthRelative(points);
                    rule.getShadow().setPercent(0.0);
                }
            } else {
                rule.getShadow().setPercent(width.asNumber());
                ShapeFormat layout = this.context.getCompatOptions().getDocumentHolder();
                rule.setWidthRelative(layout.getWidth() * rule.getShadow().getPercent() / 100.0);
            }
        }

        CssValue height = style.getValue("height");
        if (height == null) {
            String sizeAttr = node.getAttribute("size", "");
            if (sizeAttr.length() != 0) {
                height = CssValue.parseValue("height", sizeAttr);
            }
        }

        if (height != null && height.getType() != 7) {
            points = height.convertTo(4);
            if (points >= 0.0) {
                rule.setHeightChecked(points);
            }
        }

        String align = style.getString("text-align");
        if (align.length() == 0) {
            align = node.getAttribute("align", "");
        }

        rule.getShadow().setAlignment(StyleUtils.parseWrapMode(align));
        CssValue border = style.getValue("border");
        if (border != null) {
            ParagraphList values = border.asList();
            boolean noShade = values != null && values.size() == 1 && StringUtil.equalsIgnoreCase(values.getParagraph(0).asString(), "none");
            rule.getShadow().setNoShade(noShade);
        } else {
            rule.getShadow().setNoShade(node.getAttribute("noshade", null) != null);
        }

        CssValue colorValue = style.getValue("color");
        ArgbColor color;
        FillProperties line;
        if (colorValue != null) {
            if (colorValue.getType() == 4) {
                line = rule.getLine();
                color = colorValue.asColor();
                line.setFillColor(color);
            }
        } else {
            ArgbColor[] parsed = new ArgbColor[]{ArgbColor.TransparentBlack};
            boolean found = StyleUtils.readColorAttr(node, "color", parsed);
            color = parsed[0];
            if (found) {
                line = rule.getLine();
                line.setFillColor(color);
            }
        }

        this.flushBlock(false);
        this.context.appendNode(rule);
        this.blockOpen = true;
    }

    private boolean processElement(HtmlNode node, boolean opening) throws Exception {
        if (!opening) {
            this.popLang();
        }

        this.handleTitle(node, opening);
        boolean descend = this.dispatchTag(node, opening);
        if (opening) {
            this.applyLanguage(this.context.getTextProperties(), node);
        }

        if (!opening || this.tagStyles == null) {
            return descend;
        } else {
            Style style = this.tagStyles.findOrCreateStyle(node.getName(), node.getAttribute("class", ""));
            if (style != null) {
                TextProperties3 textProperties;
                boolean rtl;
                if (style.getType() == 2) {
                    this.context.getTextProperties().setCharacterStyle(style);
                    this.pushBidi(style.getParagraphFormat().getDirection());
                    textProperties = this.context.getTextProperties();
                    rtl = this.isRtl();
                } else {
                    if (style.getType() != 1) {
                        return descend;
                    }

                    this.context.getParagraphProps().setStyle(style);
                    this.context.getParagraphProps().setBidi(this.pushDirection(style.getListFormat().getDirection()));
                    textProperties = this.context.getTextProperties();
                    rtl = this.isDirectionRtl();
                }

                textProperties.setRtl(rtl);
            }

            return descend;
        }
    }

    static String getStyleAttr(HtmlNode node) {
        return StyleSheetConverter.stripComments(node.getAttribute("style", ""));
    }

    private void flushBlock(boolean resetSpacing) {
        if (this.blockOpen) {
            this.applyParagraph(null, resetSpacing);
        }

        this.flushTitles();
    }

    private boolean dispatchTag(HtmlNode node, boolean opening) throws Exception {
        String name = node.getName();
        int index = tagNames.indexOf(name);
        boolean descend = true;
        switch (index) {
            case 0:
            case 1:
            case 47:
            case 48:
                descend = false;
                break;
            case 2:
                if (opening) {
                    this.baseUrl = escapeAttr(node, "href");
                }

                descend = false;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                this.handleFormat(node, opening);
                break;
            case 17:
                this.handleQuote(node, 0, opening);
                break;
            case 18:
                this.handleQuote(node, 1, opening);
                break;
            case 19:
                if (opening) {
                    this.handleInput(node);
                }
                break;
            case 20:
                this.handleSelect(node, opening);
                break;
            case 21:
                this.handleOption(node, opening);
                descend = false;
                break;
            case 22:
                this.handleAnchor(node, opening);
                break;
            case 23:
                if (opening) {
                    this.handlePageBreak(node);
                }
                break;
            case 24:
            case 25:
                this.handleSection(node, opening);
                break;
            case 26:
                if (opening) {
                    this.handleImage(node);
                }
                break;
            case 27:
                this.handleBackground(node, opening);
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                this.handleHeading(node, opening);
                break;
            case 35:
                this.handleListItem(node, opening);
                break;
            case 36:
                this.handleDiv(node, opening);
                break;
            case 37:
                this.handleBlock(node, opening);
                break;
            case 38:
                this.handleCode(node, opening);
                break;
            case 39:
                if (opening) {
                    this.handleHr(node);
                }
                break;
            case 40:
                if (this.context.getParagraphProps().isSpaceAfterAuto() && !this.skipBreak && this.context.isParagraphOpen()) {
                    this.context.flushParagraph();
                }

                this.indent = 0.0;
                String align = "left";
                if (this.alignStack.size() > 0) {
                    align = StyleUtils.textAlignName((Integer) this.alignStack.peek());
                }

                // the table writer consumes the whole subtree itself
                SectionWriter3 tableWriter = new SectionWriter3(this.context, align, this);
                boolean outermost = this.indentStack.size() == 0;
                this.indentStack.push(tableWriter);
                tableWriter.writeBody(node, outermost);
                this.indentStack.pop();
                descend = false;
                break;
            case 41:
                this.handleCenterBlock(node, opening, true);
                break;
            case 42:
                this.handleCenterBlock(node, opening, false);
                break;
            case 43:
                this.handleDir(node, opening);
                break;
            case 44:
                break;
            case 45:
                if (opening) {
                    this.context.getDocument().getBuiltInProperties().getAttribute("Title").setValue(node.getText());
                }

                descend = false;
                break;
            case 46:
                if (opening) {
                    this.handleMeta(node);
                }

                descend = false;
                break;
            default:
                break;
        }

        return descend;
    }

    private void handleDir(HtmlNode node, boolean opening) {
        if (opening) {
            this.pushDirection(node.getAttribute("dir", "ltr"));
        } else {
            this.popDirection();
        }

    }

    private void emitBidiText(String text) {
        if (this.isRtl()) {
            // embed the text right-to-left unless it already starts with an RLE mark
            if (text.charAt(0) != '\u202b') {
                text = "\u202b" + text + "\u202c";
            }

            ArrayList paragraphs = BidiParagraph.splitParagraphs(text);

            for (int i = 0; i < paragraphs.size(); ++i) {
                TaggedString[] runs = ((BidiParagraph) paragraphs.get(i)).getRuns();

                for (int j = 0; j < runs.length; ++j) {
                    int runIndex;
                    if (this.isDirectionRtl()) {
                        runIndex = j;
                    } else {
                        runIndex = runs.length - j - 1;
                    }

                    this.context.getTextProperties().setRtl(runs[runIndex].isOdd());
                    this.context.appendText(runs[runIndex].getName());
                }

                if (!"".equals(((BidiParagraph) paragraphs.get(i)).getLineBreak())) {
                    this.context.flushParagraph();
                }
            }

            this.context.getTextProperties().setRtl(this.isRtl());
        } else {
            this.context.appendText(text);
        }

    }

    private String resolveUrl(String url) {
        url = UriPathUtil.percentDecode(url);
        if (!UriPathUtil.isAbsolutePath(url)) {
            url = UriPathUtil.joinPath(this.baseUrl, url);
        }

        return url;
    }

    private void flushTitles() {
        while (this.pendingTitles.size() > 0 && this.titleQueue.size() > 0) {
            Comment tooltip = (Comment) this.titleQueue.removeFirst();
            IndexedElement start = new IndexedElement(this.context.getDocument(), tooltip.getOrdinal());
            this.context.appendNode(start);
        }

    }

    private void applyStyleTree(HtmlNode node) {
        this.applyLinkPreprocess(node);

        for (int i = 0; i < node.getChildren().size(); ++i) {
            HtmlNode child = node.getChildren().getAt(i);
            this.applyStyleTree(child);
        }

    }

    private void handleBackground(HtmlNode node, boolean opening) {
        if (!opening) {
            this.context.popFormat();
            this.popDirection();
        } else {
            this.context.pushFormat();
            boolean rtl = this.pushDirection(node.getAttribute("dir", ""));
            this.context.getTextProperties().setRtl(rtl);
            ArgbColor background = ArgbColor.TransparentBlack;
            String styleText = getStyleAttr(node);
            if (styleText.length() != 0) {
                ShadingSpec shading = new ShadingSpec();
                CssStyle style = new CssStyle(styleText);
                String property = "background-color";
                CssValue value = style.getValue("background-color");
                if (value == null) {
                    property = "background";
                    value = style.getValue("background");
                    if (value != null) {
                        BackgroundStyles.applyBackgroundProperty(property, value, shading);
                        background = shading.getPrimaryColor();
                    }
                } else {
                    BackgroundStyles.applyBackgroundProperty(property, value, shading);
                    background = shading.getPrimaryColor();
                }

                value = style.getValue("direction");
                if (value != null) {
                    String direction = value.asString();
                    boolean directionRtl = this.switchDirection(direction);
                    this.context.getTextProperties().setRtl(directionRtl);
                }
            }

            if (background.isTransparent()) {
                String bgcolor = node.getAttribute("bgcolor", "");
                if (bgcolor.length() != 0) {
                    background = StyleUtils.parseColor(bgcolor);
                }
            }

            if (!background.isTransparent()) {
                this.context.getDocument().setBackgroundColor(background.toAwtColor());
            }

        }
    }

    private void resetStyles() {
        if (this.tagStyles != null) {
            this.tagStyles.buildDefaults();
        }

    }

    private void applyLinkPreprocess(HtmlNode node) {
        if (node.getType() == 1) {
            String name = node.getName();
            int index = tagNames.indexOf(name);
            switch (index) {
                case 0:
                    this.handleStyleElement(node);
                    break;
                case 1:
                    this.loadStylesheet(node);
                    break;
                case 2:
                    this.baseUrl = escapeAttr(node, "href");
                    break;
            }

        }
    }

    private void handleTitle(HtmlNode node, boolean opening) {
        String title = node.getAttribute("title", "");
        if (title.length() != 0) {
            Comment tooltip;
            if (opening) {
                tooltip = new Comment(this.context.getDocument(), this.context.getFormatProperties());
                tooltip.setIndent(++this.titleCounter);
                tooltip.setText(title);
                this.pendingTitles.push(tooltip);
                this.titleQueue.addLast(tooltip);
            } else if (this.pendingTitles.size() > 0) {
                tooltip = (Comment) this.pendingTitles.pop();
                IntValueRecord end = new IntValueRecord(this.context.getDocument(), tooltip.getOrdinal());
                this.context.appendNode(end);
                this.context.appendNode(tooltip);
            }

        }
    }

    private void handleStyleElement(HtmlNode node) {
        String type = node.getAttribute("type", "text/css");
        if (StringUtil.equalsIgnoreCase(type, "text/css")) {
            this.addCssRule(node.getText(), null, this.baseUrl);
        }

    }

    private void handleSelect(HtmlNode node, boolean opening) throws Exception {
        if (opening) {
            this.flushBlock(true);
            String name = node.getAttribute("name", "checkbox");
            this.currentSelect = this.context.addDropdown(name, new String[]{""}, 0);
            this.currentSelect.getItems().clear();
            this.currentSelect.setToggleState(true);
        } else {
            this.currentSelect = null;
        }
    }

    private boolean isTrailingSpace() {
        Attribute2 root = this.context.getCurrentRoot();
        ParentNode parent = this.context.getCurrentNode();
        Attribute2 node;
        // resume after the last text node seen if it still belongs to the current parent
        if (this.listNode != null && parent == this.listNode.getParentNode()) {
            node = this.listNode;
        } else {
            node = parent.getFirstChild2();
        }

        TextNode lastText = null;

        for (; node != root; node = node.getNextSibling()) {
            if (node.getNodeType() == 15) {
                lastText = (TextNode) node;
            }
        }

        this.listNode = lastText;
        if (lastText == null) {
            return false;
        } else {
            String text = lastText.getText();
            if (!StringUtil.hasText(text)) {
                return false;
            } else {
                char last = text.charAt(text.length() - 1);
                return last == ' ' || last == '\u000b' || last == '\f';
            }
        }
    }

    private void setDefaultFont() {
        this.context.getParagraphProps().setSpaceAfterAuto(true);
        this.context.getParagraphProps().setSpacingAfter(14.0);
    }

    private void loadStylesheet(HtmlNode node) {
        String type = node.getAttribute("type", "text/css");
        if (StringUtil.equalsIgnoreCase(type, "text/css")) {
            String css = "";
            String rel = node.getAttribute("rel", "");
            if (StringUtil.equalsIgnoreCase(rel, "stylesheet")) {
                String href = escapeAttr(node, "href");
                if (href.length() <= 0) {
                    return;
                }

                String url = this.resolveUrl(href);
                byte[] cached = (byte[]) this.imageCache.get(href);
                ByteStream stream = null;

                try {
                    if (cached != null) {
                        stream = new ByteBuffer2(cached);
                    } else {
                        stream = PdfSystem.loadFromLocation(url);
                    }

                    StreamReader reader = new StreamReader(stream);
                    try {
                        css = reader.getName();
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    // a stylesheet that cannot be read is skipped
                } finally {
                    if (stream != null) {
                        try {
                            stream.flush();
                        } catch (Exception e) {
                            // closing errors are ignored
                        }
                    }
                }

                this.addCssRule(css, url, UriPathUtil.getParentDir(url));
            }
        }
    }

    private void handleOption(HtmlNode node, boolean opening) {
        if (opening && this.currentSelect != null && node.getAttributes().find("disabled") == null) {
            String label = node.getAttribute("label", "");
            if (label.length() <= 0) {
                label = StyleUtils.collapseWhitespace(node.getText(), true);
            }

            this.currentSelect.getItems().add(label);
            if (node.getAttributes().find("selected") != null) {
                this.currentSelect.setSelectedIndex(this.currentSelect.getItems().size() - 1);
            }
        }

    }

    private void resetFontSize() {
        this.context.getParagraphProps().setSpaceAfterAuto(false);
        this.context.getParagraphProps().setSpacingAfter(0.0);
    }

    private void processTree(HtmlNode node) throws Exception {
        if (this.processNode(node, true)) {
            for (int i = 0; i < node.getChildren().size(); ++i) {
                HtmlNode child = node.getChildren().getAt(i);
                this.processTree(child);
            }

            this.processNode(node, false);
        } else {
            this.popLang();
            this.handleTitle(node, false);
        }

    }

    private void applyParagraph(HtmlNode node, boolean resetSpacing) {
        this.blockOpen = false;
        this.skipBreak = false;
        boolean paragraphOpen = this.context.isParagraphOpen();
        if (!paragraphOpen) {
            this.context.flushParagraph();
        }

        int alignment = 0;
        if (this.alignStack.size() > 0) {
            alignment = (Integer) this.alignStack.pop();
        }

        if (alignment != 0 || this.context.getParagraphProps().hasValue(1020)) {
            this.context.getParagraphProps().setAlignment(alignment);
        }

        this.alignStack.push(alignment);
        int savedAlignment = this.context.getParagraphProps().getAlignment();
        int listId = this.context.getParagraphProps().getListId();
        ListLevel level = null;
        if (listId != 0 && !paragraphOpen && this.currentSection() != null) {
            level = this.currentSection().getNumberStyle().getEffectiveProperty(this.currentSection().getLevel());
        }

        this.context.getParagraphProps().clear();
        if (this.sectionStack.size() != 0) {
            if (listId != 0) {
                if (paragraphOpen) {
                    this.context.getParagraphProps().setListId(listId);
                } else {
                    this.indent = Angles.twentiethsToDouble(level.getIndentValue());
                    this.context.getParagraphProps().setLeftIndent(this.indent);
                }
            } else if (this.indent != 0.0) {
                this.context.getParagraphProps().setLeftIndent(this.indent);
            }
        }

        if (this.context.getParagraphProps().getAlignment() != savedAlignment) {
            this.context.getParagraphProps().setAlignment(savedAlignment);
        }

        this.context.getParagraphProps().setBidi(this.isDirectionRtl());
        String align = "";
        if (node != null) {
            align = node.getAttribute("align", "");
        }

        if (StringUtil.hasText(align)) {
            this.context.getParagraphProps().setAlignment(StyleUtils.parseHorizontalAlign(align));
        }

        if (node != null) {
            String dir = node.getAttribute("dir", "");
            boolean rtl = this.pushDirection(dir);
            this.context.getParagraphProps().setBidi(rtl);
            this.context.pushFormat();
            this.context.getTextProperties().setRtl(this.isDirectionRtl());
        }

        if (resetSpacing) {
            this.setDefaultFont();
        }

    }

    private ListNumbering currentSection() {
        return this.sectionStack.size() > 0 ? (ListNumbering) this.sectionStack.peek() : null;
    }

    private void handleInput(HtmlNode node) throws Exception {
        this.flushBlock(true);
        String name = node.getAttribute("name", "");
        String value = node.getAttribute("value", "");
        String type = node.getAttribute("type", "text").toLowerCase();
        boolean disabled = node.getAttributes().find("disabled") != null;
        switch (tagNames.indexOf(type)) {
            case 52:
                // radio buttons are drawn as a small 9pt shape
                ShapeObject radio = new ShapeObject(this.context.getDocument(), 3);
                radio.setWidthRelative(9.0);
                radio.setHeightChecked(9.0);
                radio.setWrapType(0);
                this.context.getCurrentNode().appendChild(radio);
                this.context.appendText("  ");
                return;
            case 53:
                boolean checked = node.getAttributes().find("checked") != null;
                this.context.addCheckbox(name, checked, StringUtil.isNonZero(this.context.getTextProperties().getFontSize())).setToggleState(!disabled);
                return;
            case 54:
                this.context.appendFieldCode("MACROBUTTON ResetFormField [" + value + "]");
                return;
            case 55:
            case 56:
                this.context.appendFieldCode("MACROBUTTON DoFieldClick  [" + value + "]");
                return;
            case 57:
                return;
            case 58:
                this.handleImage(node);
                return;
            default:
                int maxLength = node.getIntAttribute("maxlength", 0);
                boolean readOnly = node.getAttributes().find("readonly") != null;
                FormField field = this.context.addTextField(name, 0, "", value, maxLength);
                field.setToggleState(!disabled && !readOnly);
                if (!StringUtil.hasText(value)) {
                    field.findCachedEntry().setResultText(FormField.blankMarker);
                }
        }
    }

    private void handleDiv(HtmlNode node, boolean opening) {
        if (opening) {
            if (this.tagStyles != null) {
                this.tagStyles.applyPageStyle(node.getAttribute("class", ""), this.context.getCompatOptions().getDocumentHolder());
            }

            this.alignStack.push(StyleUtils.parseHorizontalAlign(node.getAttribute("align", "left")));
            this.applyParagraph(node, false);
        } else {
            this.endElement(node);
            this.alignStack.pop();
        }

    }

    private int currentLang() {
        return this.languageStack.size() > 0 ? (Integer) this.languageStack.peek() : 1024;
    }

    private void endElement(HtmlNode node) {
        if (node.hasChildren()) {
            this.blockOpen = true;
        }

        this.context.popFormat();
        this.popDirection();
    }

    private void handleBlock(HtmlNode node, boolean opening) {
        if (opening) {
            this.applyParagraph(node, true);
            if (this.currentSection() != null) {
                this.currentSection().writeNumbering(node);
            }

            this.applyStyleClass(node);
        } else {
            if (!this.skipBreak && this.context.isParagraphOpen()) {
                this.context.flushParagraph();
            }

            if (this.context.getParagraphProps().isSpaceAfterAuto()) {
                this.resetFontSize();
            }

            this.indent = 0.0;
            this.endElement(node);
        }

    }

    private void applyStyleClass(HtmlNode node) {
        String style = getStyleAttr(node);
        CssParagraphWriter.parseStyle(style, this.context.getParagraphProps());
    }

    private void popLang() {
        if (this.languageStack.size() > 0) {
            this.languageStack.pop();
        }

    }

    private void handleHeading(HtmlNode node, boolean opening) {
        if (opening) {
            this.applyParagraph(node, true);
            String name = node.getName();
            switch (tagNames.indexOf(name)) {
                case 29:
                    this.context.getParagraphProps().setStyleById(1);
                    break;
                case 30:
                    this.context.getParagraphProps().setStyleById(2);
                    break;
                case 31:
                    this.context.getParagraphProps().setStyleById(3);
                    break;
                case 32:
                    this.context.getParagraphProps().setStyleById(4);
                    break;
                case 33:
                    this.context.getParagraphProps().setStyleById(5);
                    break;
                case 34:
                    this.context.getParagraphProps().setStyleById(6);
            }

            this.applyStyleClass(node);
        } else {
            this.endElement(node);
        }

    }

    private void handleMeta(HtmlNode node) {
        String name = node.getAttribute("name", "");
        String content = node.getAttribute("content", "");
        if (StringUtil.equalsIgnoreCase(name, "description")) {
            this.context.getDocument().getBuiltInProperties().getAttribute("Subject").setValue(content);
        } else if (StringUtil.equalsIgnoreCase(name, "keywords")) {
            this.context.getDocument().getBuiltInProperties().getAttribute("Keywords").setValue(content);
        }

    }

    private void handleListItem(HtmlNode node, boolean opening) {
        if (opening) {
            this.alignStack.push(1);
            this.applyParagraph(node, true);
        } else {
            this.endElement(node);
            this.alignStack.pop();
        }

    }

    private void handlePageBreak(HtmlNode node) {
        CssStyle style = new CssStyle(getStyleAttr(node));
        String pageBreak = style.getString("page-break-before").toLowerCase();
        String breakType = style.getString("mso-break-type");
        int kind;
        if (StringUtil.equalsIgnoreCase(breakType, "section-break")) {
            switch (tagNames.indexOf(pageBreak)) {
                case 59:
                    kind = 5;
                    break;
                case 60:
                    kind = 6;
                    break;
                case 61:
                    kind = 7;
                    break;
                default:
                    String columnBreak = style.getString("mso-column-break-before");
                    if (StringUtil.equalsIgnoreCase(columnBreak, "always")) {
                        kind = 4;
                    } else {
                        kind = 3;
                    }
            }
        } else if ("always".equals(pageBreak)) {
            kind = 1;
        } else {
            String columnBreak = style.getString("mso-column-break-before");
            if (StringUtil.equalsIgnoreCase(columnBreak, "always")) {
                kind = 2;
            } else {
                kind = 8;
            }
        }

        if (kind != 8) {
            this.blockOpen = false;
            this.context.addBreak(kind, false);
        } else if (this.hasSignificantSibling(node)) {
            this.flushBlock(true);
            this.context.addBreak(kind, false);
        } else if (this.isBlockBoundary(node)) {
            this.flushBlock(false);
            this.skipBreak = true;
            this.context.flushParagraph();
        }

    }

    private void handleCode(HtmlNode node, boolean opening) {
        if (opening) {
            this.applyParagraph(node, false);
            this.preformatted = true;
            this.context.getTextProperties().setAllFonts("Courier New");
            this.applyStyleClass(node);
        } else {
            this.preformatted = false;
            this.endElement(node);
        }

    }

    private void handleAnchor(HtmlNode node, boolean opening) {
        String href = escapeAttr(node, "href");
        String anchorName = node.getAttribute("name", "");
        if (!StringUtil.hasText(anchorName)) {
            anchorName = node.getAttribute("id", "");
        }

        if (opening) {
            if (StringUtil.hasText(href)) {
                String target = escapeAttr(node, "target");
                this.context.addHyperlink(href, target);
                this.context.pushFormat();
                this.context.getTextProperties().setFillColor(ArgbColor.Blue);
                this.context.getTextProperties().setUnderline(1);
                boolean rtl = this.pushBidi(node.getAttribute("dir", ""));
                this.context.getTextProperties().setRtl(rtl);
            }

            if (StringUtil.hasText(anchorName)) {
                this.context.addAnchor(anchorName);
            }
        } else {
            if (StringUtil.hasText(href)) {
                this.popBidi();
                this.context.popFormat();
                this.context.endHyperlink();
            }

            if (StringUtil.hasText(anchorName)) {
                this.context.addBookmark(anchorName);
            }
        }

    }

    private boolean isBlockBoundary(HtmlNode node) {
        HtmlNode before = node;
        do {
            before = before.getParent();
            if (before == null) {
                break;
            }

            if (this.isSignificant(before)) {
                return false;
            }
        } while (before.getType() != 1);

        HtmlNode after = node;
        do {
            after = after.getNextSibling();
            if (after == null) {
                return true;
            }

            if (this.isSignificant(after)) {
                return false;
            }
        } while (after.getType() != 1);

        return true;
    }

    private void handleSection(HtmlNode node, boolean opening) {
        ListNumbering section = this.currentSection();
        if (opening) {
            this.pushDirection(node.getAttribute("dir", ""));
            if (section == null) {
                this.sectionStack.push(new ListNumbering(this.context, node, 0));
            } else if (!section.incrementLevel(node)) {
                int level = section.getLevel();
                this.sectionStack.push(new ListNumbering(this.context, node, ListLevel.normalizeValue(level + 1)));
            }
        } else {
            if (!section.decrementLevel()) {
                this.sectionStack.pop();
                if (this.sectionStack.size() == 0) {
                    this.setDefaultFont();
                }
            }

            this.popDirection();
        }

    }

    private boolean isSignificant(HtmlNode node) {
        return node.getType() == 3 && !StyleUtils.isBlank(node.getText()) || node.getType() == 1 && this.isInlineTag(node);
    }

    private void handleFormat(HtmlNode node, boolean opening) {
        if (opening) {
            this.context.pushFormat();
            boolean rtl = this.pushBidi(node.getAttribute("dir", ""));
            this.context.getTextProperties().setRtl(rtl);
            String name = node.getName();
            switch (tagNames.indexOf(name)) {
                case 3:
                case 10:
                    this.context.setBold(true);
                    this.context.getTextProperties().setBold(true);
                    break;
                case 4:
                    this.context.getTextProperties().setFontSizeComplex(this.context.getTextProperties().getFontSize() * 1.15);
                    this.context.getTextProperties().setFontSize(this.context.getTextProperties().getFontSize() * 1.15);
                    break;
                case 5:
                case 6:
                    this.context.setItalic(true);
                    this.context.getTextProperties().setItalic(true);
                    break;
                case 7:
                case 9:
                    this.context.getTextProperties().setStrike(true);
                    break;
                case 8:
                    this.context.getTextProperties().setFontSizeComplex(this.context.getTextProperties().getFontSize() * 0.85);
                    this.context.getTextProperties().setFontSize(this.context.getTextProperties().getFontSize() * 0.85);
                    break;
                case 11:
                    this.context.getTextProperties().setSubscript(true);
                    break;
                case 12:
                    this.context.getTextProperties().setSuperscript(true);
                    break;
                case 13:
                    this.context.getTextProperties().setAllFonts("Courier New");
                    this.context.getTextProperties().setAsciiFont("Courier New");
                    break;
                case 14:
                    this.context.setUnderline(1);
                    break;
                case 16:
                    this.applyFontTag(node);
            }

            String style = getStyleAttr(node);
            FontStyleMapper.applyFontRule(style, this.context.getTextProperties(), true);
        } else {
            boolean rtl = this.popBidi();
            this.context.getTextProperties().setRtl(rtl);
            this.context.popFormat();
        }

    }

    private boolean hasSignificantSibling(HtmlNode node) {
        HtmlNode current = node;

        while ((current = current.getParent()) != null) {
            if (current.getType() == 1) {
                if (this.isInlineTag(current)) {
                    return true;
                }
                break;
            }

            if (current.getType() == 3 && !StyleUtils.isBlank(current.getText())) {
                return true;
            }
        }

        current = node.getPreviousSibling();
        if (current != null && this.isInlineTag(current)) {
            return this.hasSignificantSibling(current);
        } else {
            return false;
        }
    }

    private boolean isInlineTag(HtmlNode node) {
        String name = node.getName();
        return this.tagStyles != null ? this.tagStyles.isInlineStyle(name, node.getAttribute("class", "")) : StyleSheetConverter.isInlineElement(name);
    }

    private void applyFontTag(HtmlNode node) {
        String sizeAttr = node.getAttribute("size", "");
        int size = ValueFormats.parseIntRounded(sizeAttr);
        if (size != Integer.MIN_VALUE) {
            // a signed size is relative to the default size 3
            if (MessageFormatter.indexOfAny(sizeAttr, signChars) >= 0) {
                size += 3;
            }

            this.context.getTextProperties().setFontSize(StyleUtils.fontSizeForLevel(size));
        }

        String face = node.getAttribute("face", "");
        if (StringUtil.hasText(face)) {
            this.context.getTextProperties().setAllFonts(face);
        }

        String color = node.getAttribute("color", "");
        if (StringUtil.hasText(color)) {
            this.context.getTextProperties().setFillColor(StyleUtils.parseColor(color));
        }

    }

    private void handleImage(HtmlNode node) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String src = node.getAttribute("src", "");
        byte[] cached = (byte[]) this.imageCache.get(src);
        ShapeObject image = null;
        if (cached != null) {
            try {
                image = this.context.addImage(cached);
            } catch (Exception e) {
                // try the next source
            }
        }

        if (image == null && !UriPathUtil.isCidUri(src)) {
            try {
                String url = this.resolveUrl(src);
                image = this.context.addImageFile(url);
                this.cacheImage(src, image.getTextBox().getPayload());
            } catch (Exception e) {
                // try the next source
            }
        }

        if (image == null) {
            try {
                byte[] data = StyleUtils.decodeDataUri(src);
                if (data != null) {
                    image = this.context.addImage(data);
                }
            } catch (Exception e) {
                // fall back to an empty image
            }
        }

        if (image == null) {
            ByteStream empty = StringUtil.emptyStream();

            try {
                image = this.context.addImage(empty);
                this.cacheImage(src, image.getTextBox().getPayload());
            } finally {
                if (empty != null) {
                    empty.flush();
                }

            }
        }

        int[] size = new int[]{0};
        boolean found = parseSize(node.getAttribute("width", ""), size);
        int pixels = size[0];
        if (found) {
            image.setWidthRelative(MathUtil.roundValue(pixels));
        }

        size = new int[]{0};
        found = parseSize(node.getAttribute("height", ""), size);
        pixels = size[0];
        if (found) {
            image.setHeightChecked(MathUtil.roundValue(pixels));
        }

    }

    void convert(ByteStream source, Encoding encoding, Document2 document) throws Exception {
        this.convert(source, encoding, new PackageWriter(document));
    }

    void convert(ByteStream source, Encoding encoding, PackageWriter writer) throws Exception {
        if (encoding == null) {
            encoding = (new FormatDetector()).detect(source).getEncoding();
            if (encoding == null) {
                encoding = Encoding.getUtf8();
            }
        }

        HtmlParser parser = this.begin(writer);
        parser.parseSource(source, encoding);
        this.processBody(parser.getRoot());
    }

    @Override
    public void visit(HtmlNode node) throws Exception {
        this.processBody(node);
    }

    private void processBody(HtmlNode node) throws Exception {
        this.applyStyleTree(node);
        this.resetStyles();
        this.processTree(node);
    }

    public void applyListMarker(TypedValue marker, boolean closing) {
        FormatProperties format = this.context.getFormatProperties();
        int key;
        if (marker.getId() == 0) {
            key = 14;
        } else {
            key = 12;
        }

        if (closing) {
            format.remove(key);
        } else {
            format.put(key, marker);
        }

        this.context.applyFormat(format, false);
    }

    void cacheImage(String src, byte[] data) {
        this.imageCache.put(src, data);
    }

    @Override
    public boolean popDirection() {
        return this.directionStack.size() != 0 && (Boolean) this.directionStack.pop();
    }

    @Override
    public boolean pushDirection(String direction) {
        if (this.directionStack.size() == 0) {
            this.directionStack.push(StyleUtils.isJustifyOrDefault(direction, false));
        } else {
            this.directionStack.push(StyleUtils.isJustifyOrDefault(direction, this.isRtl()));
        }

        return (Boolean) this.directionStack.peek();
    }

    boolean replaceDirection(boolean rtl) {
        this.popDirection();
        return this.pushDirection(rtl ? "rtl" : "ltr");
    }

    @Override
    public boolean isDirectionRtl() {
        return this.directionStack.size() != 0 && (Boolean) this.directionStack.peek();
    }

    boolean pushBidi(String direction) {
        this.bidiStack.push(StyleUtils.isJustifyOrDefault(direction, this.isRtl()));
        return (Boolean) this.bidiStack.peek();
    }

    boolean replaceBidi(boolean rtl) {
        this.popBidi();
        return this.pushBidi(rtl ? "rtl" : "ltr");
    }

    boolean isRtl() {
        return this.bidiStack.size() == 0 ? this.isDirectionRtl() : (Boolean) this.bidiStack.peek();
    }

    boolean switchDirection(String direction) {
        this.popDirection();
        return this.pushDirection(direction);
    }

    boolean popBidi() {
        return this.bidiStack.size() == 0 ? this.isDirectionRtl() : (Boolean) this.bidiStack.pop();
    }
}
