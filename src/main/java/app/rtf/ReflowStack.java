/*
 * Stack of small states packed two bits each into one int, newest in the low bits. Each field
 * stores state plus 1, so zero means empty and sixteen entries fill the int. Example: push(0) then
 * push(1) gives 0b0110; pop then returns 1 and leaves 1.
 */
package app.rtf;

class ReflowStack {
    private int stack;

    private int stateAt(int indent) {
        return ((stack >>
                (indent << 1)) & 0x03) - 1;
    }

    void push(int state) {
        if ((stack >>> 30) != 0) {
            throw new IllegalStateException("The stack is full.");
        }

        // Only states 0 to 2 fit; 3, or a negative value whose low two bits are 3, becomes 4 and
        // is rejected.
        state = (state & 0x03) + 1;
        if (state > 0x03) {
            throw new IllegalArgumentException("Parameter name: reflowState");
        }

        stack <<= 2;
        stack |= state;
    }

    /**
     * True when the stack is non-empty and every entry holds state 1.
     */
    boolean isComplete() {
        int temp = stack;
        while (temp != 0 &&
                0x02 == (temp & 0x03)) {
            temp >>>= 2;
        }

        return temp == 0 && stack != 0;
    }

    int pop() {
        if (stack == 0) {
            throw new IllegalStateException("The stack is empty.");
        }

        int result = stateAt(0);
        stack >>>= 2;

        return result;
    }
}
