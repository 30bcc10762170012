/*
 * Keeps a last-in, first-out stack of ElementBase states over java.util.Stack; pop and peek on an
 * empty stack throw EmptyStackException.
 */
package app.rtf;

import java.util.Stack;

class StateStack {
    private Stack stack = new Stack();

    ElementBase pop() {
        return (ElementBase)stack.pop();
    }

    void push(ElementBase state) {
        stack.push(state);
    }

    ElementBase peek() {
        return (ElementBase)stack.peek();
    }

    int depth() {
        return stack.size();
    }
}
