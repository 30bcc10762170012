/*
 * Reads the /content.xml entry of the import output with an XmlCursor that is stored on the
 * ImportContext and shared by every reader it calls. Each level loops findElement with its
 * parent's element name and looks the child's name up in one shared name table. Known children go
 * to a reader and all others are skipped. Font-face declarations and automatic styles are handed
 * to other readers. The body is descended through text, forms and form. Checkbox children of a
 * form become CheckBoxState objects, collected in a ContextHolder that is appended to the
 * context's style cache.
 */
package app.rtf;

import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class ContentReader {
    /**
     * Indices are positional and the switch cases below depend on them: 0-2 are document-content
     * children, 3 is text under body, 4 is forms, 5 is form, 6 is checkbox, and 7-8 are attribute
     * names, so new names must go at the end.
     */
    private static final StringIndexMap knownNames = new StringIndexMap("font-face-decls", "automatic-styles", "body", "text", "forms", "form", "checkbox", "id", "current-state");

    static void read(ImportContext ctx) {
        // Set before the entry lookup, so the context is marked as in text even when there is no
        // content entry and the method returns early.
        ctx.setInText(true);
        PictureFile entry = ctx.getOutput().getItem("/content.xml");
        if (entry == null) {
            return;
        }
        XmlCursor parser = new XmlCursor(entry.getData());
        ctx.setParser(parser);
        // Children other than the first three names are skipped whole, so the cursor moves past
        // their subtrees.
        while (parser.findElement("document-content")) {
            switch (knownNames.indexOf(parser.getLocalName())) {
                case 0: {
                    FontFaceReader.readFontFaceDecls(ctx);
                    break;
                }
                case 1: {
                    AutomaticStylesReader.parseAutomaticStyles(ctx);
                    break;
                }
                case 2: {
                    readBody(ctx);
                    break;
                }
                default: {
                    parser.skipElement();
                }
            }
        }
    }

    private static void readBody(ImportContext ctx) {
        // Number formats are resolved once, before any body child is read.
        ctx.resolveNumberFormats(false, true);
        while (ctx.getParser().findElement("body")) {
            if (knownNames.indexOf(ctx.getParser().getLocalName()) != 3) {
                ctx.getParser().skipElement();
                continue;
            }
            readText(ctx);
        }
    }

    private static void readText(ImportContext ctx) {
        XmlCursor parser = ctx.getParser();
        ParentNode parent = null;

        while (parser.findElement("text")) {
            // A child without a style-name attribute falls back to Standard.
            ctx.setStyleName(ctx.getParser().getAttribute("style-name", "Standard"));
            StyleInfo info = StyleResolver2.resolveStyleFor(ctx);
            // parent is carried from one child to the next, so applyStyle gets the previous
            // result. When needsNewStyle reports true, the child's name is not dispatched.
            parent = StyleResolver2.applyStyle(ctx, info, parent);
            if (StyleResolver2.needsNewStyle(ctx, parent, info)) {
                continue;
            }

            switch (knownNames.indexOf(parser.getLocalName())) {
                case 4: {
                    readForms(ctx);
                    break;
                }
                default:
                    parser.skipElement();
            }
        }

    }

    private static void readForms(ImportContext ctx) {
        XmlCursor parser = ctx.getParser();

        while (parser.findElement("forms")) {
            switch (knownNames.indexOf(parser.getLocalName())) {
                case 5: {
                    readForm(ctx);
                    break;
                }
                default: {
                    parser.skipElement();
                }
            }
        }

    }

    private static void readForm(ImportContext ctx) {
        // One holder per form element. It is appended to the style cache after the form ends, even
        // when the form had no checkbox.
        ContextHolder holder = new ContextHolder();
        XmlCursor parser = ctx.getParser();

        while (parser.findElement("form")) {
            switch (knownNames.indexOf(parser.getLocalName())) {
                case 6: {
                    ListUtils.append(holder.getContext(), readFormField(ctx));
                    break;
                }
                default: {
                    parser.skipElement();
                }
            }
        }

        ListUtils.append(ctx.getStyleCache(), holder);
    }

    private static CheckBoxState readFormField(ImportContext ctx) {
        XmlCursor parser = ctx.getParser();
        CheckBoxState state = new CheckBoxState();

        // Walks the current element's attributes: id sets the name, current-state sets the text,
        // and any other attribute is passed over.
        while (parser.hasMoreAttributes()) {
            switch (knownNames.indexOf(parser.getLocalName())) {
                case 7: {
                    state.setName(parser.getText());
                    continue;
                }
                case 8: {
                    state.setText(parser.getText());
                    continue;
                }
            }
        }

        return state;
    }
}
