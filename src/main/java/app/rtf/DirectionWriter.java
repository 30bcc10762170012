package app.rtf;

/**
 * Writes the direction words (\ltrch, \rtlch) of a run and the properties that exist twice, once
 * for ordinary text (bold 60, italic 70, size 190, language 380, East Asian language 390) and once
 * for complex-script text (bold 250, italic 260, language 340, size 350). The reader puts \b, \i,
 * \fs and \lang into the complex-script set while the \fcs flag is on, so each set is written
 * under its own \fcs state, and the run's own flag state is restored at the end. The font names
 * of both sets (230, 270) are written by the font writer, not here.
 */
class DirectionWriter
{
    private ParseContext context;

    DirectionWriter(ParseContext context)
    {
        this.context = context;
    }

    /**
     * withComplexScript false leaves out the complex-script set.
     */
    void write(FontEntry entry, boolean withComplexScript)
    {
        RtfWriter writer = this.context.getStyleStack();
        if (hasWritable(entry.getHeaderItems()))
        {
            writer.writeNamedInt("\\fcs", 0);
            writeItems(writer, entry.getHeaderItems(), false);
        }
        if (withComplexScript && hasWritable(entry.getFooterItems()))
        {
            writer.writeNamedInt("\\fcs", 1);
            writeItems(writer, entry.getFooterItems(), true);
        }
        // The direction word and the run's own \fcs come last, so the flag ends in the state the
        // run has. The reader stores \ltrch as 265 true and \rtlch as 265 false.
        if (entry.getKeepLines() == 2)
        {
            writer.writeGroupText("\\ltrch");
        }
        else if (entry.getKeepLines() == 1)
        {
            writer.writeGroupText("\\rtlch");
        }
        if (entry.getKeepNext() != 0)
        {
            writer.writeNamedInt("\\fcs", entry.getKeepNext() == 2 ? 1 : 0);
        }
    }

    private static boolean hasWritable(java.util.ArrayList items)
    {
        for (Object item : items)
        {
            int key = ((KeyValue) item).getKey();
            if (key != 230 && key != 270)
            {
                return true;
            }
        }
        return false;
    }

    private static void writeItems(RtfWriter writer, java.util.ArrayList items, boolean complex)
    {
        for (Object item : items)
        {
            KeyValue pair = (KeyValue) item;
            Object value = pair.getValue();
            switch (pair.getKey())
            {
                case 60:
                case 250:
                    writer.writeBooleanControl(complex ? "\\ab" : "\\b", ((BoolExpression) value).toBoolean());
                    break;
                case 70:
                case 260:
                    writer.writeBooleanControl(complex ? "\\ai" : "\\i", ((BoolExpression) value).toBoolean());
                    break;
                case 190:
                case 350:
                    writer.writeNamedInt(complex ? "\\afs" : "\\fs", ((Integer) value).intValue());
                    break;
                case 380:
                case 340:
                    writer.writeNamedInt(complex ? "\\alang" : "\\lang", ((Integer) value).intValue());
                    break;
                case 390:
                    writer.writeNamedInt("\\langfe", ((Integer) value).intValue());
                    break;
                default:
                    // 230 and 270, the font names, go through the font writer.
                    break;
            }
        }
    }
}
