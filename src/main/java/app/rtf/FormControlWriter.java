/*
 * Writes the body of an OpenDocument text file and, before its text, one form holding a checkbox
 * control for each form field of kind 1. writeContent opens office:body and office:text and leaves
 * them open. writeEnd must be called afterwards to close both and end the document. Checkbox ids
 * are numbered with the exporter's table-depth counter, which is reset to 0 once the form is
 * written.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.MessageFormatter;

class FormControlWriter {

    private OdtExporter context;

    FormControlWriter(OdtExporter context) {
        this.context = context;
    }

    void writeContent() {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        writer.startElement("office:body");
        writer.startElement("office:text");
        addControls();
        context.setListLevel(1);
    }

    private void addControls() {
        ArrayList formFields = collectControls();
        // With no checkbox fields, no office:forms element is written and the table-depth counter
        // keeps its value.
        if (formFields.size() == 0) {
            return;
        }
        OdfDocumentWriter writer = this.context.getCurrentSection();
        writer.startElement("office:forms");
        writer.startElement("form:form");
        writer.addAttribute("form:control-implementation", "ooo:com.sun.star.form.component.Form");
        for (int index = 0; index < formFields.size(); index++) {
            FormField field = (FormField)formFields.get(index);
            if (field.getFieldKind() == 1) {
                writer.startElement("form:checkbox");
                writer.addAttribute("form:control-implementation", "ooo:com.sun.star.form.component.CheckBox");
                // The id takes the counter's current value, which is then bumped, so starting at 0
                // three checkboxes get control0, control1 and control2.
                writer.addAttribute("form:id", MessageFormatter.format("control{0}", new Object[] { (Integer)this.context.getTableDepth()}));
                OdtExporter exporter = this.context;
                exporter.setTableDepth(exporter.getTableDepth() + 1);
                // The state attribute is written only when the field is checked and the settings
                // do not skip field state; otherwise no state attribute is written.
                if (field.isChecked() && !this.context.getSettings().skipsFieldState())
                    writer.addAttribute("form:current-state", "checked");
                writer.endElement("form:checkbox");
            }
        }
        writer.endElement("form:form");
        writer.endElement("office:forms");
        this.context.setTableDepth(0);
    }

    private ArrayList collectControls() {
        ArrayList list = new ArrayList();
        for (FormField field : this.context.getDocument().getFieldTable().getFields()) {
            if (field.getFieldKind() == 1) {
                ListUtils.append(list, field);
            }
        }
        return list;
    }

    int writeEnd() {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        // These two closes match office:text and then office:body, opened in that order by
        // writeContent.
        writer.endElement();
        writer.endElement();
        writer.endDocument();
        return 0;
    }

}
