/*
 * Collects formula evaluators in insertion order, with only add, count and iteration over the
 * backing list.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

class EvaluatorList implements Iterable {
    private ArrayList items = new ArrayList();

    int count() {
        return items.size();
    }

    void add(FormulaEvaluator evaluator) {
        ListUtils.append(items, evaluator);
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }
}
