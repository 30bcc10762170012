/*
 * Implements the address-block merge field, whose format template is the field's \f argument. When
 * the context supplies a StyleSet, createEvaluator passes this field, as both NameIndex and
 * ConverterContext, to a TemplateExpander together with that source. It wraps the rendered string
 * in a HyperlinkField2. With no source, a fixed placeholder text is wrapped instead, with the flag
 * set to false. resolveText turns one mapped placeholder into text, and placeholderNames gives
 * display names for the placeholder keys.
 */
package app.rtf;

import java.util.Map;

import pdf.CaseInsensitiveMaps;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;

class AddressBlockField extends Field
    implements NameIndex, ConverterContext
{
    String getFormatText()
    {
        // The \f argument is the format template.
        return getFieldContext().getLabelText("\\f");
    }

    @Override
    public int lookupIndex(String name)
    {
        // Maps each switch to a number by its position in switchFlags. "\d" gives 1, any of "\c",
        // "\e", "\f" or "\l" gives 2, and any other string gives 0. For example, "\f" is at index
        // 3, so it returns 2.
        int index = switchFlags.indexOf(name);
        switch(index)
        {
        default:
            return 0;

        case 0:
            return 1;

        case 1:
        case 2:
        case 3:
        case 4:
            return 2;
        }
    }

    @Override
    public String resolveText(StringMapper mapper, FieldReference args)
    {
        // If the mapped value is empty, the prefix and suffix are dropped as well. For example,
        // prefix ", " with "Springfield" gives ", Springfield", but an empty value gives "" with
        // no stray separator.
        String text = mapper.map(args.getKey());
        if(StringUtil.hasText(text))
            return MessageFormatter.format("{0}{1}{2}", args.getPrefix(), text, args.getSuffix());
        else
            return "";
    }

    AddressBlockField()
    {
    }

    @Override
    public Map getFieldNames()
    {
        return placeholderNames;
    }

    @Override
    ExportTask createEvaluator()
    {
        // The context value decides the path: a StyleSet renders the template, and null falls back
        // to the placeholder.
        StyleSet source = (StyleSet)getContext().fetchValue();
        if(source != null)
        {
            TemplateExpander task = new TemplateExpander(this, source);
            return new HyperlinkField2(this, task.render(), true);
        } else
        {
            return new HyperlinkField2(this, "\253AddressBlock\273", false);
        }
    }

    @Override
    public Document2 getDocument()
    {
        return getDocument2();
    }

    @Override
    public String getFormatTemplate()
    {
        return getFormatText();
    }

    /**
     * Maps placeholder keys to display names and ignores case, so "first0" finds "FIRST0". As the
     * values show, keys ending in 0 name the primary person and keys ending in 1 the spouse.
     */
    private static Map placeholderNames = CaseInsensitiveMaps.caseInsensitiveMap();
    private static final StringIndexMap switchFlags;

    static 
    {
        placeholderNames.put("TITLE0", "Courtesy Title");
        placeholderNames.put("NICK0", "Nickname");
        placeholderNames.put("FIRST0", "First Name");
        placeholderNames.put("MIDDLE0", "Middle Name");
        placeholderNames.put("LAST0", "Last Name");
        placeholderNames.put("SUFFIX0", "Suffix");
        placeholderNames.put("TITLE1", "Spouse Courtesy Title");
        placeholderNames.put("NICK1", "Spouse Nickname");
        placeholderNames.put("FIRST1", "Spouse First Name");
        placeholderNames.put("MIDDLE1", "Spouse Middle Name");
        placeholderNames.put("LAST1", "Spouse Last Name");
        placeholderNames.put("SUFFIX1", "Spouse Suffix");
        placeholderNames.put("COMPANY", "Company");
        placeholderNames.put("STREET1", "Address 1");
        placeholderNames.put("STREET2", "Address 2");
        placeholderNames.put("CITY", "City");
        placeholderNames.put("STATE", "State");
        placeholderNames.put("POSTAL", "Postal Code");
        placeholderNames.put("COUNTRY", "Country or Region");
        switchFlags = new StringIndexMap(new String[] {
            "\\d", "\\c", "\\e", "\\f", "\\l"
        });
    }
}
