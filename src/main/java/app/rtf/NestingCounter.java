/*
 * Counts, as a visitor, the outermost kind-8 elements met between a kind-20 element's visitLeave
 * and its later visit, and keeps the largest count in target. visitLeave of kind 20 starts
 * counting. Each kind-8 visitLeave in phase 1 is counted and enters phase 2, where openCount
 * balances nested kind-8 elements until the walk returns to phase 1. A visit of kind 20 ends
 * counting. Each kind-19 element visited in phase 0 has its formatting resized to target, and in
 * tracking mode each recorded element is then padded.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Iterator;

class NestingCounter extends RecordVisitor
{
    private int maxDepth;
    private int openCount;
    private int target;
    private int phase = 0;
    private DocumentBase factory;
    private boolean tracking;
    /**
     * Maps elements recorded in phase 1 to their kind-8 count; it exists only in tracking mode.
     */
    private HashMap counts;

    NestingCounter(boolean tracking, DocumentBase document)
    {
        this.factory = document;
        this.tracking = tracking;
        if (this.tracking)
        {
            counts = new HashMap();
        }
    }

    /**
     * True for kinds 20 and 8, the two kinds whose visits drive the phases.
     */
    static boolean isBlockEnd(RunElement y)
    {
        int kind = y.getParagraphProperties().kind();
        return kind == 20 || kind == 8;
    }

    /**
     * Prepends empty kind-8 elements up to target: with target 3 and a recorded count of 1, two
     * are added.
     */
    private void padWithEmpty()
    {
        Iterator iterator = counts.keySet().iterator();

        while (iterator.hasNext())
        {
            RunElement hit = (RunElement) iterator.next();
            int missing = target - ((Integer) counts.get(hit)).intValue();

            for (int j = 0; j < missing; j++)
            {
                hit.prependChild(new RunElement(factory, new LayoutKind(8)));
            }
        }
    }

    @Override
    public int visit(RunElement y)
    {
        switch (phase)
        {
        case 0:
            if (y.getParagraphProperties().kind() == 19)
            {
                DrawingProperties block = (DrawingProperties) y.getParagraphProperties();
                block.getFormatting().resize(target);
                if (tracking)
                {
                    padWithEmpty();
                }
            }

            break;

        case 1:
            if (y.getParagraphProperties().kind() == 20)
            {
                phase = 0;
                // target only grows, so it ends as the largest count seen so far.
                if (target < maxDepth)
                {
                    target = maxDepth;
                }

                if (tracking)
                {
                    counts.put(y, Integer.valueOf(maxDepth));
                }
            }

            break;

        case 2:
            if (y.getParagraphProperties().kind() == 8)
            {
                // openCount balances nested kind-8 elements; when it is back at zero, the walk is
                // outside them again.
                openCount = openCount - 1;
                if (openCount == 0)
                {
                    phase = 1;
                }
            }
            break;

        default:
            throw new IllegalStateException("Please report exception");
        }
        return 0;
    }

    @Override
    public int visitLeave(RunElement y)
    {
        switch (phase)
        {
        case 0:
            if (y.getParagraphProperties().kind() == 20)
            {
                phase = 1;
                maxDepth = 0;
            }
            break;

        case 1:
            if (y.getParagraphProperties().kind() == 8)
            {
                maxDepth = maxDepth + 1;
                openCount = 1;
                phase = 2;
            }
            break;

        case 2:
            if (y.getParagraphProperties().kind() == 8)
            {
                openCount = openCount + 1;
            }
            break;

        default:
            throw new IllegalStateException("Please report exception");
        }

        return 0;
    }
}
