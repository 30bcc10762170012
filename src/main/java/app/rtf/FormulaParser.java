/*
 * Evaluates queued tokens against one stack, pushing each result. A boolean result is returned at
 * once; otherwise the popped top is the answer, and an empty queue yields an error token.
 */
package app.rtf;

class FormulaParser {

    static Expression parseFormula(PendingQueue queue) throws Exception {
        NodeStack stack = new NodeStack();
        FormulaEvaluator token;
        Expression evaluated;
        if (queue.size() == 0) return new StringToken("!Unexpected End of Formula");
        while (queue.size() > 0) {
            token = queue.poll();
            evaluated = token.evaluate(stack);
            if (evaluated.isBoolean())
                return evaluated;
            else stack.push(evaluated);
        }
        return stack.pop();
    }
}
