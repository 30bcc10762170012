package app.rtf;

/// Object that can be merged with another of its kind.
///
interface Mergeable extends Sequence
{
    /**
     * Both methods accept any Mergeable, not only the implementing type.
     */
    void apply(Mergeable arg);

    Mergeable merge(Mergeable right);

}
