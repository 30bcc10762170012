package app.rtf;

/**
 * Task that clears a field's result and writes the given field code for it.
 */
class FieldUpdateTask extends ExportTask
{
    private String fieldCode;

    FieldUpdateTask(Field field, String fieldCode)
    {
        super(field);
        this.fieldCode = fieldCode;
    }

    /**
     * Runs this task.
     */
    @Override
    void runTask()
    {
        Field _field = getOwner();

        // The old result is emptied before the new field code is written at the field's end.
        _field.setResultText("");
        
        PackageWriter writer = new PackageWriter(getStyleSet());
        writer.setParent(_field.getEnd());
        writer.setExportMode(true);
        
        writer.appendText(fieldCode);
    }
}
