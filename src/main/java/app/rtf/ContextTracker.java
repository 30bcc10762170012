/*
 * Tracks a stack of enclosing RtfLayoutNode entries as layout boxes are fed one by one to update.
 * It also keeps a pending state that classifies the current box against the top entry. A type 2
 * box is pushed when the next box arrives, a type 3 box pops, and types 1 and 2 set the state
 * directly. When the state cannot be carried forward it becomes Integer.MIN_VALUE, and the stack
 * is rebuilt from the box's ancestor chain. isEntering and isExiting scan the stack downward for
 * an entry whose kind matches.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collections;

import pdf.ListUtils;

class ContextTracker {

    private LayoutBox2 current;
    private ArrayList stack;
    /**
     * Integer.MIN_VALUE marks the stack and state as invalid, so the next update rebuilds them
     * through initStack.
     */
    private int pendingState = Integer.MIN_VALUE;

    /**
     * Returns 0 for a null entry. It returns 1 when the entry has no rightmost node or when
     * RangeEditor.nodesOrdered(rightmost, node) is false, and 2 when that call is true.
     */
    private static int kindOf(RtfLayoutNode entry, LayoutBox2 node) {
        if (entry == null) {
            return 0;
        }
        entry = entry.getRightmost();
        if (entry == null) {
            return 1;
        }
        return RangeEditor.nodesOrdered(entry, node) ? 2 : 1;
    }

    /**
     * Walks from index i-1 down to 0, classifying each entry against the box or entry above it,
     * starting with c, and stops at the first entry matchesKind accepts.
     */
    private boolean hasMatchBefore(LayoutBox2 c, int i) {
        for (int k = i - 1; k >= 0; k--) {
            RtfLayoutNode entry = (RtfLayoutNode) stack.get(k);
            if (matchesKind(entry, kindOf(entry, c))) {
                return true;
            }
            c = entry;
        }
        return false;
    }

    static boolean isTerminal(RtfLayoutNode entry) {
        return false;
    }

    private static boolean matchesKind(RtfLayoutNode entry, int i) {
        // Kind 1 matches entries that are not terminal and kind 2 matches terminal ones; kind 0,
        // from a missing entry, never matches.
        switch (i) {
            case 1:
                return !isTerminal(entry);
            case 2:
                return isTerminal(entry);
            default:
                return false;
        }
    }

    /**
     * The stack is built from the box's parent chain whenever the state is invalid, outermost
     * first after the reverse. The pending state is then recomputed from the top.
     */
    private void initStack(LayoutBox2 c) {
        if (stack == null || pendingState == Integer.MIN_VALUE) {
            stack = new ArrayList();
            LayoutBox2 parent = c;
            while (parent != null) {
                // Each step moves to the node findNodeOfType returns for the previous one, so the
                // list gathers ancestors innermost first until null.
                parent = parent.findNodeOfType(true, new int[0]);
                if (parent != null) {
                    ListUtils.append(stack, parent);
                }
            }
            Collections.reverse(stack);
        }
        // Recomputed on every call, even when the existing stack was kept.
        pendingState = kindOf(top(), c);
    }

    private RtfLayoutNode top() {
        // An empty stack yields null, which kindOf turns into kind 0.
        return this.stack.size() <= 0 ?
                null :
                (RtfLayoutNode) this.stack.get(this.stack.size() - 1);
    }

    private void pop() {
        this.stack.remove(this.stack.size() - 1);
    }

    private void push() {
        ListUtils.append(stack, this.current);
    }

    private int getPendingState() {
        return pendingState;
    }

    void update(LayoutBox2 c) {
        if (getPendingState() != Integer.MIN_VALUE) {
            boolean prev = this.current instanceof RtfLayoutNode;
            boolean cur = c instanceof RtfLayoutNode;
            // The previous box is pushed before the new one is examined. For a previous type 2 box
            // B followed by a type 3 box linked to B, B is pushed and popped again and the state
            // is kept.
            if (prev && this.current.getLayoutType() == 2) {
                push();
            }
            if (cur && c.getLayoutType() == 3) {
                pop();
                // A closing box that does not link back to the box just before it leaves the state
                // unknown, so it is reset and rebuilt below.
                if (!prev || c.getLinkedBox() != this.current) {
                    pendingState = Integer.MIN_VALUE;
                }
            } else if (cur && c.getLayoutType() == 1) {
                pendingState = 1;
            } else {
                if (prev && this.current.getLayoutType() == 1) {
                    pendingState = 2;
                } else if (prev && this.current.getLayoutType() == 2) {
                    pendingState = 1;
                }
            }
        }
        // Also covers the first call, when the state starts invalid and the stack is still null.
        if (getPendingState() == Integer.MIN_VALUE) {
            initStack(c);
        }
        this.current = c;
    }

    boolean isEntering() {
        // Starts from the current box against the top entry; isExiting starts one level lower,
        // comparing the top entry with the one beneath it. With an empty stack, isExiting returns
        // false.
        return hasMatchBefore(current, stack.size());
    }

    boolean isExiting() {
        return hasMatchBefore(top(), stack.size() - 1);
    }
}
