/*
 * Bootstrap subclass that holds an AsyncHandler target, an int flags value and an argument array
 * for later retrieval through getters.
 */
package app.rtf;

import pdf.Bootstrap;

class FunctionCall extends Bootstrap {
    private AsyncHandler target;

    private int flags;

    private Object[] arguments;

    FunctionCall(AsyncHandler target, int flags, int ignored, FunctionCall next, Object... argument) {
        this.target = target;
        this.flags = flags;
        // The varargs array is kept by reference, so getArguments returns the same array the call
        // created or the caller passed.
        this.arguments = argument;
    }

    AsyncHandler getTarget() {
        return this.target;
    }

    Object[] getArguments() {
        return this.arguments;
    }

    int getFlags() {
        return this.flags;
    }
}
