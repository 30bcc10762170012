/*
 * Maps each field start to a registered number. The constructor runs a BookmarkRefresher over the
 * document with this index, and evaluate turns a stored number into an IntValue.
 */
package app.rtf;

import java.util.HashMap;

/**
 * Maps field starts to the numbers registered for them.
 */
class ResourceIndex implements NodeEvaluator
{
    private HashMap indexes = new HashMap();

    ResourceIndex(Document2 data)
        throws Exception
    {
        new BookmarkRefresher(data, this).run();
    }

    @Override
    public Expression evaluate(Field start)
    {
        Object ind = indexes.get(start.getStart());

        if (ind != null)
        {
            return new IntValue(((Integer)ind).intValue());
        }
        else
        {
            // A field with no registered number gives null.
            return null;
        }
    }

    void register(SequenceField field, int row)
    {
        indexes.put(field.getStart(),
            Integer.valueOf(row));
    }

    @Override
    public Object evaluateToObject(Field start)
    {
        // Returns null whatever field is passed.
        return null;
    }
}
