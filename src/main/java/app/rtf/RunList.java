package app.rtf;

import java.util.ArrayList;

class RunList extends ArrayList {

    public RunEntry getRun(int index) {
        return (RunEntry) super.get(index);
    }

    /**
     * Every stored element must be a RunEntry. Otherwise get throws ClassCastException.
     */
    @Override
    public Object get(int index) {
        return getRun(index);
    }

    int totalLength() {
        int total = 0;
        for (int index = 0; index < size(); index++) {
            total += getRun(index).getItems().length;
        }
        return total;
    }

    /**
     * On an empty list this calls get(-1) and throws IndexOutOfBoundsException.
     */
    RunEntry last() {
        return getRun(size() - 1);
    }

    /**
     * The node three parent levels above the last run.
     */
    ParentNode getLastOwner() {
        return last().getParent().getParent().getParent();
    }
}
