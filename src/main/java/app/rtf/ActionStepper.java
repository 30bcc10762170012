package app.rtf;

// Iterates over all elements of an aggregated result and runs 
//     specified operation on each
class ActionStepper extends ResultIterator
{
    private RecordVisitor handler;
    private Combiner nextStep;

    ActionStepper(PositionRange range, RecordVisitor handler, Combiner nextStep)
    {
        super(range);
        this.handler = handler;
        this.nextStep = nextStep;
    }

    @Override
    protected void onAdvance(int eventType)
    {
        // Only event type 4 triggers visitBefore. Its checked exception is wrapped because
        // onAdvance cannot throw one.
        if (eventType == 4)
        {
            try
            {
                ((ParentNode)getCurrent()).visitBefore(handler);
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }

    // Executes the specified action on each element
    void runAll() throws Exception
    {
        while (hasMore())
        {
            // Composite nodes get visitAfter; other nodes are filtered through nextStep before
            // they accept the handler.
            if (getCurrent().isComposite())
                ((ParentNode)getCurrent()).visitAfter(handler);
            else
                applyFilter(nextStep, false).accept(handler);
        }
    }
}
