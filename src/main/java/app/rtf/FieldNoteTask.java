/*
 * Deferred field task that, when run, moves a PackageWriter to the field's end marker, copies the
 * formatting of the nearest earlier run sibling if it has any run properties, and appends the
 * stored bookmark name as text.
 */
package app.rtf;

class FieldNoteTask extends FieldTask
{
    private String bookmarkName;

    FieldNoteTask(Field context, String bookmarkName)
    {
        super(context);
        this.bookmarkName = bookmarkName;
    }

    private static void applyToParagraph(PackageWriter builder, Attribute2 fieldMarkerNode) {
        builder.setParent(fieldMarkerNode);

        Attribute2 elem = fieldMarkerNode;
        // Walks back over earlier siblings until it reaches a RunContainer; if none exists, no
        // formatting is applied.
        do {
            elem = elem.getPreviousSibling();
        } while (!(elem instanceof RunContainer) && elem != null);
        RunContainer child = (RunContainer) elem;

        if (child != null && child.getRunProps().size() > 0)
            builder.applyFormat(child.getRunProps(), true);
    }

    @Override
    protected void runTask() {
        PackageWriter builder = new PackageWriter(getOwner().getDocument2());

        applyToParagraph(builder, getOwner().getEnd());
        builder.appendText(bookmarkName);
    }
}
