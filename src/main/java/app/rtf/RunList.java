package app.rtf;

import java.util.ArrayList;

class RunList extends ArrayList {

    public CharSlice getRun(int index) {
        return (CharSlice) super.get(index);
    }

    /**
     * Every stored element must be a CharSlice. Otherwise get throws ClassCastException.
     */
    @Override
    public Object get(int index) {
        return getRun(index);
    }

    int totalLength() {
        int total = 0;
        for (int index = 0; index < size(); index++) {
            total += getRun(index).getChars().length;
        }
        return total;
    }

    /**
     * On an empty list this calls get(-1) and throws IndexOutOfBoundsException.
     */
    CharSlice last() {
        return getRun(size() - 1);
    }

    /**
     * The piece that holds the last run.
     */
    ListLevelInfo getLastOwner() {
        return last().getPosition().getOwner();
    }
}
