/*
 * Pairs a position range with an IntFlagPair target and a boolean flag. All three are set in the
 * constructor and only read afterwards.
 */
package app.rtf;

class StreamHolder {

    private PositionRange stream;
    private boolean flag;
    private IntFlagPair target;

    StreamHolder(PositionRange stream, IntFlagPair target,
                         boolean flag) {
        this.stream = stream;
        this.target = target;
        this.flag = flag;
    }

    PositionRange getStream() {
        return stream;
    }

    IntFlagPair getTarget() {
        return target;
    }

    boolean isFlagged() {
        return flag;
    }
}
