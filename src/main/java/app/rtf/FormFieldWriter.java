/*
 * Writes RTF field groups through the context's style stack. writeFieldHeader opens the \field and
 * \*\fldinst groups, and the caller then writes the instruction, directly or through writeField.
 * The field is finished with writeFieldResult or writeFieldEnd, which close what the header
 * opened. writeFormField emits a \*\formfield group built from a FormField's settings.
 */
package app.rtf;

import pdf.EnumEncoder;

class FormFieldWriter {
    private ParseContext context;

    FormFieldWriter(ParseContext ctx) {
        context = ctx;
    }

    /**
     * Ends the instruction group and leaves \fldrslt open for the caller to fill and close.
     */
    void writeFieldResult() {
        context.getStyleStack().closeGroup();
        context.getStyleStack().openControl("\\fldrslt");
    }

    void writeFormField(FormField f) {
        RtfWriter writer = context.getStyleStack();
        writer.openControl("\\*\\formfield");
        DocumentSettings2 data = f.getFieldData();
        // \fftype is taken from the field kind while the switch below branches on the field type,
        // so the two values come from different getters.
        writer.writeNamedInt("\\fftype", EnumEncoder.toInt(Integer.valueOf(f.getFieldKind())));
        writer.writeFlag("\\ffownhelp", data.isPinned());
        writer.writeFlag("\\ffownstat", data.isSealed());
        // \ffprot is the negation of isActive, so an inactive field is written as protected.
        writer.writeFlag("\\ffprot", !data.isActive());
        writer.writeFlag("\\ffrecalc", data.isLocked());
        writer.writeOptionalKeyValue("\\*\\ffname", data.getHeader());
        writer.writeOptionalKeyValue("\\*\\ffhelptext", data.getFooter());
        writer.writeOptionalKeyValue("\\*\\ffstattext", data.getPrefix());
        writer.writeOptionalKeyValue("\\*\\ffentrymcr", data.getTitle());
        writer.writeOptionalKeyValue("\\*\\ffexitmcr", data.getSubtitle());
        // \ffres is computed by FormFieldIo from the data and the field kind rather than read from
        // one getter.
        writer.writeNamedInt("\\ffres", FormFieldIo.getFormFieldValue(data, f.getFieldKind()));
        // Only types 70, 71 and 83 write output; every other type throws before closeGroup, so the
        // \*\formfield group stays open on the writer.
        switch (f.getFieldType()) {
            case 70:
                writer.writeNamedInt("\\fftypetxt", EnumEncoder.toInt(Integer.valueOf(data.getSpacing())));
                writer.writeNamedInt("\\ffmaxlen", data.getLevel());
                writer.writeOptionalKeyValue("\\*\\ffdeftext", data.getSuffix());
                writer.writeOptionalKeyValue("\\*\\ffformat", data.getNote());
                break;
            case 71:
                writer.writeFlag("\\ffsize1", !data.isVisible());
                writer.writeNamedInt("\\ffhps", data.getCount());
                writer.writeNamedInt("\\ffdefres", data.isSelected() ? 1 : 0);
                break;
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            default:
                throw new IllegalStateException("Unknown form field type.");
            case 83:
                // An empty list writes no list words, so \ffhaslistbox, \ffdefres and the \*\ffl
                // entries appear only with at least one item, in list order.
                if (data.getBorders().size() > 0) {
                    writer.writeGroupText("\\ffhaslistbox");
                    writer.writeNamedInt("\\ffdefres", data.getOffset());

                    for (int i1 = 0; i1 < data.getBorders().size(); ++i1) {
                        writer.writeOptionalKeyValue("\\*\\ffl", data.getBorders().get(i1));
                    }
                }
        }

        writer.closeGroup();
    }

    /**
     * Writes the header and a formatted text group but leaves \field and \*\fldinst open;
     * writeFieldResult or writeFieldEnd must follow.
     */
    void writeField(String s, FormatProperties props, boolean status) {
        writeFieldHeader(status);
        context.getStyleStack().openGroup();
        context.getTextHandler().writeWith(props, true);
        context.getStyleStack().writeText(s);
        context.getStyleStack().closeGroup();
    }

    void writeFieldHeader(boolean status) {
        context.getStyleStack().openControl("\\field");
        context.getStyleStack().writeFlag("\\fldlock", status);
        context.getStyleStack().openControl("\\*\\fldinst");
    }

    /**
     * Closes the instruction group; a false status adds an empty \fldrslt group before \field is
     * closed, and the same status set \fldlock in the header.
     */
    void writeFieldEnd(boolean status) {
        context.getStyleStack().closeGroup();
        if (!status) {
            context.getStyleStack().openControl("\\fldrslt");
            context.getStyleStack().closeGroup();
        }

        context.getStyleStack().closeGroup();
    }
}
