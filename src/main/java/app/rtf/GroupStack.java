/*
 * Tracks nesting of kind-19 elements with a stack of NestingCounter objects: startGroup pushes one
 * per kind-19 element and endGroup pops it after passing the element in. Other elements that
 * NestingCounter.isBlockEnd accepts go to the innermost counter, and are ignored when the stack is
 * empty.
 */
package app.rtf;

import java.util.Stack;

class GroupStack {
    private Stack groupStack;
    private DocumentBase context;

    GroupStack(DocumentBase context) {
        this.groupStack = new Stack();
        this.context = context;
    }

    int endGroup(RunElement element) {
        // Pop assumes a matching startGroup; on an empty stack Stack.pop throws
        // EmptyStackException.
        if (element.getParagraphProperties().kind() == 19) {
            ((NestingCounter) groupStack.pop()).visit(element);
            return 0;
        }
        if (groupStack.size() == 0 || !NestingCounter.isBlockEnd(element)) {
            return 0;
        }
        ((NestingCounter) groupStack.peek()).visit(element);
        return 0;
    }

    int startGroup(RunElement element) {
        if (element.getParagraphProperties().kind() == 19) {
            groupStack.push(new NestingCounter(true, context));
            return 0;
        }
        if (groupStack.size() == 0 || !NestingCounter.isBlockEnd(element)) {
            return 0;
        }
        ((NestingCounter) groupStack.peek()).visitLeave(element);
        return 0;
    }
}
