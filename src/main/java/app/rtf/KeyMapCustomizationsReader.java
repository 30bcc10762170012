/*
 * Reads the key map customizations part related to the main document and loads it into the
 * document context. readCustomizations walks the top-level elements and hands keymap sections,
 * toolbars and acds to their readers. Each keymap becomes a LayoutMetrics appended to the
 * context's footers, acd data is collected by name, and manifest entries record acd names in
 * order. After the walk, applyAcdOrder rebuilds the context's headers in manifest order, and
 * resolveKeymapIndexes gives each acd-bound keymap the manifest position of its name. All of this
 * state belongs to the instance, and read creates a new instance for each call.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pdf.EnumEncoder;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PackagePart;
import pdf.StringIndexMap;
import pdf.StringUtil;

class KeyMapCustomizationsReader {
    /**
     * The switch cases below are positions in this list (for example 4 is keymap, 10 is acd, 21 is
     * acdName), so reordering it changes what every case matches.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
            "keymaps", "keymapsBad", "toolbars", "acds", "keymap", "chmPrimary",
            "chmSecondary", "kcmPrimary", "kcmSecondary", "mask", "acd", "fci",
            "macro", "wch", "wll", "fciIndex", "fciName", "swArg", "acdManifest",
            "toolbarData", "acdEntry", "acdName", "argValue",
            "fciBasedOn", "fciIndexBasedOn"
    );

    private MainDocumentPart document;
    private RelationshipReader reader;
    /**
     * Acd names in manifest order; their positions become keymap indexes in resolveKeymapIndexes.
     */
    private ArrayList<String> acdNames = new ArrayList<>();
    /**
     * Acd data by name; a repeated name keeps the last acd read.
     */
    private HashMap<String, TaggedBytes> acdsByName = new HashMap<>();
    /**
     * Keymaps bound to an acd, keyed by acd name; a later keymap with the same name replaces the
     * earlier one, so only the last one gets its index resolved.
     */
    private HashMap<String, LayoutMetrics> keymapsByName = new HashMap<>();

    /**
     * Linear search with MessageFormatter.areEqual; returns the first matching position, or -1
     * when the name is absent from the manifest, and resolveKeymapIndexes stores that -1
     * unchanged.
     */
    private int indexOfName(String qName) {
        for (int i = 0; i < acdNames.size(); i++) {
            if (MessageFormatter.areEqual(acdNames.get(i), qName)) return i;
        }
        return -1;
    }

    private void readKeymapSection() {
        // The footers list is created only when missing, so readKeymap can append to it; an
        // existing list is kept and extended.
        if (document.getContext().getFooters() == null) {
            document.getContext().setFooters(new ArrayList());
        }
        // The section's own element name bounds the loop, so keymaps and keymapsBad sections are
        // read the same way; children other than keymap are skipped.
        String name = reader.getLocalName();
        while (reader.findElement(name)) {
            if (NAMES.indexOf(reader.getLocalName()) != 4) { reader.skipElement(); continue; }
            readKeymap();
        }
    }

    private void readKeymap() {
        LayoutMetrics metrics = new LayoutMetrics();
        // The metrics object is appended before any attribute is read, so every keymap element
        // adds an entry even if nothing in it gets set.
        ListUtils.append(document.getContext().getFooters(), metrics);
        int kind;
        // The four chm/kcm attributes are parsed as hex into top, left, bottom and right; a true
        // mask sets width to 1. Other attributes are ignored.
        while (reader.hasMoreAttributes()) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 5: metrics.top = FormatUtils.parseHex(reader.getText()); break;
            case 6: metrics.left = FormatUtils.parseHex(reader.getText()); break;
            case 7: metrics.bottom = FormatUtils.parseHex(reader.getText()); break;
            case 8: metrics.right = FormatUtils.parseHex(reader.getText()); break;
            case 9: if (reader.getBooleanText()) { metrics.width = 1; } break;
            }
        }
        // Each child overwrites width with its binding kind: acd 2, fci 3 (set inside
        // readKeyCodes), macro 4, wch 5, wll 6. The last recognized child decides the final width.
        while (reader.findElement("keymap")) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 10:
                metrics.width = 2;
                // An acd child without acdName is registered under the empty string key.
                String name = reader.getAttribute("acdName", "");
                keymapsByName.put(name, metrics);
                break;
            case 11: readKeyCodes(metrics); break;
            case 12:
                kind = 4;
                metrics.width = kind;
                metrics.text = reader.getAttribute("macroName", "");
                break;
            case 13:
                metrics.width = 5;
                metrics.count = FormatUtils.parseHex(reader.getValAttribute());
                break;
            case 14:
                kind = 6;
                metrics.width = kind;
                metrics.text = reader.getAttribute("macroName", "");
                break;
            default: reader.skipElement(); break;
            }
        }
    }

    private void readKeyCodes(LayoutMetrics metrics) {
        // fciIndex and fciName both set width 3 and leading, the first as hex and the second
        // through CommandIds.fromName; if both appear, the later one wins. swArg sets trailing
        // without touching width.
        while (reader.hasMoreAttributes()) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 15:
                metrics.width = 3;
                metrics.leading = FormatUtils.parseHex(reader.getText());
                break;
            case 16:
                metrics.width = 3;
                metrics.leading = CommandIds.fromName(reader.getText());
                break;
            case 17:
                metrics.trailing = FormatUtils.parseHex(reader.getText());
                break;
            }
        }
    }

    static void read(MainDocumentPart document) throws java.io.IOException {
        new KeyMapCustomizationsReader().readCustomizations(document);
    }

    private void readCustomizations(MainDocumentPart document) throws java.io.IOException {
        PackagePart part = document.findRelatedPart(document.getMainPart(),
                "http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations");
        // With no related part nothing is read, and the document and reader fields stay unset.
        if (part == null) return;
        this.document = document;
        reader = new RelationshipReader(part);
        // Top-level children of tcg: keymaps or keymapsBad, toolbars and acds; any other child is
        // skipped.
        while (reader.findElement("tcg")) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 0: case 1: readKeymapSection(); break;
            case 2: readToolbars(); break;
            case 3: readAcds(); break;
            default: reader.skipElement(); break;
            }
        }
        // Both passes run only after the whole part is read, because the manifest, the acds and
        // the keymaps can appear in any order relative to each other.
        applyAcdOrder();
        resolveKeymapIndexes();
    }

    private void readToolbars() throws java.io.IOException {
        while (reader.findElement("toolbars")) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 18: readToolbarManifest(); break;
            case 19: readToolbar(); break;
            default: reader.skipElement(); break;
            }
        }
    }

    private void readToolbarManifest() {
        while (reader.findElement("acdManifest")) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 20: readManifestEntries(); break;
            default: reader.skipElement(); break;
            }
        }
    }

    private void readManifestEntries() {
        while (reader.hasMoreAttributes()) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 21: String name = reader.getText();
                ListUtils.append(acdNames, name);
                break;
            }
        }
    }

    private void readToolbar() throws java.io.IOException {
        String target = reader.getIdAttribute();
        // The toolbar's id names a relationship of this part; the target part's whole stream is
        // decoded as UTF-8 and passed to the context's resolveUri.
        PackagePart p = document.findPart(reader.getRelationship().getTargetUri(target));
        document.getContext().resolveUri(pdf.Encoding.getUtf8().getString(StringUtil.readAll(p.getStream())));
    }

    private void readAcds() {
        while (reader.findElement("acds")) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 10: readAcd(); break;
            default: reader.skipElement(); break;
            }
        }
    }

    private void readAcd() {
        TaggedBytes tagged = new TaggedBytes();
        String name = null;
        while (reader.hasMoreAttributes()) {
            switch (NAMES.indexOf(reader.getLocalName())) {
            case 21: name = reader.getText(); break;
            case 22: tagged.data = EnumEncoder.decode(reader.getText()); break;
            case 23: tagged.flags = CommandIds.fromName(reader.getText()); break;
            case 24: tagged.flags = FormatUtils.parseHex(reader.getText()); break;
            }
        }
        // An acd without a name is dropped.
        if (StringUtil.hasText(name)) acdsByName.put(name, tagged);
    }

    private void applyAcdOrder() {
        // The headers are replaced only when both a manifest and named acds exist; otherwise the
        // context's headers are left as they were.
        if (acdNames.size() == 0 || acdsByName.size() == 0) return;
        Document2 context = document.getContext();
        context.setHeaders(new ArrayList());
        for (String name : acdNames) {
            TaggedBytes bytes = acdsByName.get(name);
            // A manifest name with no matching acd gets an empty TaggedBytes, so header positions
            // still match acdNames.
            if (bytes == null) bytes = new TaggedBytes();
            ListUtils.append(context.getHeaders(), bytes);
        }
    }

    private void resolveKeymapIndexes() {
        for (Map.Entry<String, LayoutMetrics> entry : keymapsByName.entrySet()) {
            String name = entry.getKey();
            int index = indexOfName(name);
            // For example, with acdNames [a, b], a keymap bound to b gets height 1; a name missing
            // from the manifest gets -1.
            entry.getValue().height = index;
        }
    }
}
