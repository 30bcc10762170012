/*
 * Collects a document's form fields and the fonts they use, then writes them as one PDF
 * dictionary. Each addEntry wraps its model in a widget, checks that the name is new, adds the
 * widget to its page and records it by name. createFontResource gets the font object from the
 * document layout and records it under its resource name. write emits the dictionary with a
 * /Fields reference list and a /DR font resource dictionary, then writes every field as its own
 * object. All fields and fonts must therefore be added before write.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class FormResources extends PdfObject
{
    /**
     * Maps field names to widgets; its value order sets both the /Fields list order and the order
     * in which field objects are written.
     */
    private SortedKeyMap fieldsByName = new SortedKeyMap();
    private SortedKeyMap fontsByName = new NameKeyedMap();

    FormResources(DocumentContext context)
    {
        super(context);
    }

    private void register(FormField field)
    {

        // Page registration happens after the uniqueness check, so a field with a duplicate name
        // never reaches its page.
        if(fieldsByName.containsKey(field.getFieldName()))
        {
            throw new IllegalArgumentException("Names must be unique.");
        }
        field.getPage().addField(field);
        fieldsByName.put(field.getFieldName(), field);
    }

    private String toNameList()
    {
        StringBuilder builder = new StringBuilder();
        // Builds a bracketed, space-separated list of field references; an empty map gives "[  ]".
        builder.append("[ ");
        for(FormField field : (Iterable<FormField>) fieldsByName.values())
        {
            builder.append(field.getReference());
            builder.append(" ");
        }
        builder.append(" ]");
        return builder.toString();
    }


    FontObject createFontResource(FontInfo2 font) {
        FontObject pdfFont2 = document.getLayout().getOrCreateFont(font);
        // Fonts are stored under the font object's resource name.
        fontsByName.set(pdfFont2.getResourceName(), pdfFont2);
        return pdfFont2;
    }

    /**
     * The overload chosen by argument type decides the widget: TextLabel becomes a
     * TextFieldWidget, FieldWidget a CheckBoxAppearance, and ListField a ChoiceField.
     */
    public void addEntry(TextLabel field, PdfWriter pdfWriter) {
        TextFieldWidget f = new TextFieldWidget(pdfWriter, field);
        register(f);
    }

    public void addEntry(FieldWidget viewModel, PdfWriter pdfWriter) {
        CheckBoxAppearance f = new CheckBoxAppearance(pdfWriter, viewModel);
        register(f);
    }

    public void addEntry(ListField field, PdfWriter pdfWriter) {
        ChoiceField fw = new ChoiceField(pdfWriter, field);
        register(fw);
    }

    void writeFontDict(PdfWriter2 pdfWriter2, String keyName){
        // With no fonts nothing is written, not even the key. Otherwise it writes keyName << /Font
        // << ... >> >>, where a font with resource name F1 is keyed /F1 with its reference.
        if(fontsByName.size() != 0){
            pdfWriter2.writeRaw(keyName);
            pdfWriter2.beginDict();
            pdfWriter2.writeRaw("/Font");
            pdfWriter2.beginDict();
            for(PdfObject entry : (Iterable<PdfObject>) fontsByName.values()){
                pdfWriter2.writeKeyValue(MessageFormatter.format("/{0}", new Object[]{entry.getResourceName()}), entry.getReference());
            }
            pdfWriter2.endDict();
            pdfWriter2.endDict();

        }
    }

    @Override
    public void write(PdfXrefTable writer) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The form dictionary is closed before the field objects follow.
        writer.beginObject(this);
        {
            writer.beginDict();
            writer.writeKeyValue("/Fields", toNameList());
            writeFontDict(writer, "/DR");
            writer.endDict();
        }
        writer.endObject();
        for (FormField f : (Iterable<FormField>) fieldsByName.values()){
            f.write(writer);
        }
    }
}
