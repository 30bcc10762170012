/*
 * Collects tasks and fields for one LayoutPipeline and runs them together. runTasks runs every
 * task first, in the order added, and then hands each field to pipeline.process.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

class HandlerRegistry
{
    private LayoutPipeline pipeline;
    private FieldList paragraphs;
    private ArrayList tasks = new ArrayList();

    HandlerRegistry(LayoutPipeline pipeline)
    {
        this(pipeline, new FieldList());
    }

    HandlerRegistry(LayoutPipeline pipeline, FieldList paragraphs)
    {
        this.pipeline = pipeline;
        this.paragraphs = paragraphs;
    }

    void runTasks()
      throws Exception
    {
        ThrowingTask task;

        // run sits in the update clause, so each task runs right after it is fetched. An exception
        // from one task stops the remaining tasks and all the fields.
        for (Iterator taskIterator = tasks.iterator(); taskIterator.hasNext(); task.run())
            task = (ThrowingTask)taskIterator.next();

        Field field;

        for (Iterator fieldIterator = paragraphs.iterator(); fieldIterator.hasNext(); pipeline.process(field))
            field = (Field)fieldIterator.next();
    }

    /**
     * Duplicates are judged by exact runtime class: a second task of the same class is refused and
     * false is returned, while an instance of a subclass counts as different.
     */
    boolean addTask(ThrowingTask task)
    {
        ThrowingTask existing;

        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            existing = (ThrowingTask)iterator.next();

            if (task.getClass() == existing.getClass()) {
                return false;
            }
        }

        ListUtils.append(tasks, task);

        return true;
    }

    boolean addField(Field field)
    {
        // indexOf compares with equals, so a field equal to one already held is not added and
        // false is returned.
        if (paragraphs.indexOf(field) == -1)
        {
            ListUtils.append(paragraphs, field);

            return true;
        }

        return false;
    }
}
