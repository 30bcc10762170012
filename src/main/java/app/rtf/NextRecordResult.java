package app.rtf;

/**
 * The result of a NEXT field while a merge has a next record: the field itself shows nothing, so
 * its result is emptied. Moving to the next record is the merge's work, not this task's.
 */
class NextRecordResult extends ExportTask
{
    NextRecordResult(Field field)
    {
        super(field);
    }

    @Override
    void runTask()
    {
        ((Field) getOwner()).setResultText("");
    }
}
