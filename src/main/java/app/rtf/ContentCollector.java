package app.rtf;

import pdf.ListUtils;

/// <summary>
/// Collects the emitted events, either all of them or only those emitted
/// while nothing is pending.
/// </summary>
class ContentCollector extends TreeBuilder
{
    private boolean recordAll;
    private FieldList events;

    /**
     * False drops events emitted while hasPending is true.
     */
    ContentCollector(boolean recordAttributes)
    {
        this.events = new FieldList();
        this.recordAll = recordAttributes;
    }

    @Override
    protected void emit(Field event1)
    {
        if (this.recordAll || !this.hasPending())
        {
            ListUtils.append(this.events, event1);
        }
    }

    /**
     * Returns the live list in emission order, not a copy.
     */
    FieldList getEvents()
    {
        return this.events;
    }
}
