/*
 * Produces a greeting-line field's text from a record's name parts. createEvaluator expands the
 * field against the record with a TemplateExpander. resolveText maps each key, records in buffer
 * which parts gave text, and stores the BEFORE and AFTER text. If nothing resolved or buffer fits
 * no template, the \e text is used; the result is the leading text, a space, the names and the
 * trailing text, and with no record a placeholder is returned.
 */
package app.rtf;

import java.util.Map;

class GreetingLineField extends Field implements NameIndex, ConverterContext {
    private static Map titles;
    private static String[] templates;
    private static final pdf.StringIndexMap fieldCodes;
    /**
     * Trail of resolved keys such as <<_TITLE0_>><<_LAST0_>>, checked against templates by
     * matchesLayout.
     */
    private StringBuilder buffer;
    private String leadingText;
    private String trailingText;

    // Checks whether the collected name parts match one of the supported greeting layouts.
    private boolean matchesLayout() {
        String collected = this.buffer.toString();
        // Returns true at the first template StringUtil.contains reports, so template order does
        // not change the result.
        for(int index = 0; index < templates.length; ++index) {
            if (pdf.StringUtil.contains(collected, templates[index])) {
                return true;
            }
        }
        return false;
    }

    String getInvalidNameText() {
        return this.getFieldContext().getLabelText("\\e");
    }

    String getFormatText() {
        return this.getFieldContext().getLabelText("\\f");
    }

    @Override
    public String resolveText(StringMapper mapper, FieldReference arg) {
        // Keys are upper-cased only for the code lookup; the key as written goes to mapper and
        // into buffer. \e, \f and \l share the default path, while BEFORE and AFTER still reach
        // their own cases although written after default.
        switch(fieldCodes.indexOf(arg.getKey().toUpperCase())) {
            case 0:
            case 1:
            case 2:
            default:
                String value = mapper.map(arg.getKey());
                // Keys that map to no text add nothing to buffer, so they cannot help a template
                // match.
                if (!pdf.StringUtil.hasText(value)) {
                    return "";
                } else {
                    int codeIndex = fieldCodes.indexOf(arg.getKey().toUpperCase());
                    switch(codeIndex) {
                        // TITLE1 and FIRST1 get an and prefix in both output and buffer; e.g.
                        // FIRST1 mapped to Ann returns and Ann and appends <<and _FIRST1_>>.
                        case 5:
                        case 6:
                            pdf.StringBuilderUtil.appendFormat(this.buffer, "<<and _{0}_>>", new Object[]{arg.getKey()});
                            return pdf.MessageFormatter.format("and {0}", new Object[]{value});
                        default:
                            pdf.StringBuilderUtil.appendFormat(this.buffer, "<<_{0}_>>", new Object[]{arg.getKey()});
                            return value;
                    }
                }
            case 3:
                // BEFORE and AFTER only store their trimmed suffix for createEvaluator and give no
                // text here.
                this.leadingText = pdf.MessageFormatter.trim(arg.getSuffix());
                return "";
            case 4:
                this.trailingText = pdf.MessageFormatter.trim(arg.getSuffix());
                return "";
        }
    }

    static {
        // Keys match regardless of case. getFieldNames hands this one static map to every
        // instance.
        titles = pdf.CaseInsensitiveMaps.caseInsensitiveMap();
        titles.put("TITLE0", "Courtesy Title");
        titles.put("NICK0", "Nickname");
        titles.put("FIRST0", "First Name");
        titles.put("LAST0", "Last Name");
        titles.put("SUFFIX0", "Suffix");
        titles.put("TITLE1", "Spouse Courtesy Title");
        titles.put("NICK1", "Spouse Nickname");
        titles.put("FIRST1", "Spouse First Name");
        titles.put("LAST1", "Spouse Last Name");
        templates = new String[]{
                "<<_TITLE0_>><<_LAST0_>>",
                "<<_TITLE0_>><<and _TITLE1_>><<_LAST0_>>",
                "<<_TITLE0_>><<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>",
                "<<_TITLE0_>><<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>",
                "<<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>",
                "<<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>",
                "<<_FIRST0_>><<and _FIRST1_>><<_LAST0_>>",
                "<<_NICK0_>><<and _FIRST1_>><<_LAST0_>>",
                "<<_FIRST0_>>",
                "<<_NICK0_>>",
                "<<_FIRST0_>><<and _FIRST1_>>",
                "<<_NICK0_>><<and _FIRST1_>>",
                "<<Mr. and Mrs. _LAST0_>>"
        };
        fieldCodes = new pdf.StringIndexMap(new String[]{
                "\\e",
                "\\f",
                "\\l",
                "BEFORE",
                "AFTER",
                "TITLE1",
                "FIRST1"
        });
    }

    @Override
    public Document2 getDocument() {
        return this.getDocument2();
    }

    @Override
    public String getFormatTemplate() {
        return this.getFormatText();
    }

    @Override
    public int lookupIndex(String name) {
        int index = fieldCodes.indexOf(name);
        switch(index) {
            case 0:
            case 1:
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public Map getFieldNames() {
        return titles;
    }

    @Override
    ExportTask createEvaluator() {
        StringBuilder buffer = this.buffer;
        StyleSet record = (StyleSet)this.getContext().fetchValue();
        if (record != null) {
            // buffer is reused across evaluations and emptied before expansion, since resolveText
            // only appends to it.
            if (buffer == null) {
                this.buffer = new StringBuilder();
            } else {
                buffer.setLength(0);
            }

            TemplateExpander expander = new TemplateExpander(this, record);
            String values = expander.collectValues();
            // Example: Dr. for TITLE0 and Smith for LAST0 leave <<_TITLE0_>><<_LAST0_>>, the first
            // template, so the resolved names are kept.
            if (!pdf.StringUtil.hasText(values) || !this.matchesLayout()) {
                values = this.getInvalidNameText();
            }

            return new HyperlinkField2(this, pdf.MessageFormatter.format("{0} {1}{2}", new Object[]{this.leadingText, values, this.trailingText}), true);
        } else {
            return new HyperlinkField2(this, "\u00abGreetingLine\u00bb", false);
        }
    }

    GreetingLineField() {
    }
}
