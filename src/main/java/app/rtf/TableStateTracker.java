package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

/**
 * Class responsible for tracking the state of the tables
 * and their start/end markers.
 */
class TableStateTracker
{
    private ArrayList stateStack = new ArrayList();
    private int depth;

    private ContentSink writer;

    TableStateTracker(ContentSink writer)
    {
        this.writer = writer;
    }

    private void openCell(StyleProperties TParams)
    {
        if (this.currentState() == 3)
            closeTable();

        if (this.currentState() == 1)
            return;

        writer.endRow(TParams);
        this.setState(1);
    }

    private void closeTable()
    {
        if (this.currentState() == 0)
            return;

        if (this.currentState() != 3)
            throw new IllegalStateException("Unexpected table state at the end of the cell.");

        writer.endCellMarker();
        this.setState(2);
    }

    private void pushState(int state)
    {
        ListUtils.append(stateStack,state);
    }

    private void openNestedTables(ChangeFlags changeFlags)
    {
        if (this.depth > 0)
            this.closeRowState();

        while (this.depth < changeFlags.count)
        {
            writer.startTable();
            this.pushState(1);
            this.closeRowState();
            this.depth++;
        }
    }

    private void closeRowState()
    {
        if (this.currentState() == 1)
        {
            writer.startSection();
            this.setState(2);
        }

        if (this.currentState() == 2)
        {
            writer.startCell();
            this.setState(3);
        }
    }

    private void closeNestedTable(ChangeFlags changeFlags)
    {
        if (this.currentState() == 3)
        {
            changeFlags.count = this.depth;
            return;
        }

        if (this.currentState() == 2)
        {
            this.closeRowState();
            changeFlags.count = this.depth;
            return;
        }

        if (changeFlags.count + 1 != this.depth)
            throw new IllegalStateException("Tabled end is at an incorrect nesting level.");

        if (this.currentState() != 1)
            throw new IllegalStateException("Table seem to be badly formed.");

        writer.endTable();
        this.popState();
        this.depth--;
    }

    private void popState()
    {
        this.stateStack.remove(this.stateStack.size() - 1);
    }

    int currentState()
    {
        return this.stateStack.size() > 0 ? (Integer) this.stateStack.get(this.stateStack.size() - 1) : 0;
    }

    void setState(int value)
    {
        this.stateStack.set(this.stateStack.size() - 1, value);
    }

    void update(ChangeFlags changeFlags)
    {
        if (changeFlags.count > this.depth)
            this.openNestedTables(changeFlags);
        else if (changeFlags.count < this.depth)
            this.closeNestedTable(changeFlags);
        else if (changeFlags.count > 0 && !changeFlags.hasChanges())
        {
            this.closeRowState();
        }
    }

    void handleEnd(ChangeFlags changeFlags, StyleProperties TParams, char currentWord)
    {
        if (changeFlags.hasChanges())
            this.openCell(TParams);
        else if (currentWord == '\u0007' || changeFlags.changedC)
            this.closeTable();
    }
}
