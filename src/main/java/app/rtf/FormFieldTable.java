package app.rtf;

/**
 * The form fields under a node, the whole subtree in document order; the list follows later
 * changes of the tree.
 */
public class FormFieldTable extends NodeList2<FormField>
{
    FormFieldTable(ParentNode root)
    {
        super(root, 19, true, true);
    }

    Iterable<FormField> getFields()
    {
        return this;
    }
}
