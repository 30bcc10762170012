package pdf;

/**
 * Base of the writers that put their output into a character sink: the sink, the name of the
 * output's encoding, the writer's settings and a mode flag its subclass chooses.
 */
public abstract class Container {
    protected final FunctionContext sink;
    protected final String encoding;
    protected final ArgumentList settings;
    protected final boolean flag;

    protected Container(FunctionContext sink, String encoding, ArgumentList settings) {
        this(sink, encoding, settings, false);
    }

    protected Container(FunctionContext sink, String encoding, ArgumentList settings, boolean flag) {
        this.sink = sink;
        this.encoding = encoding;
        this.settings = settings;
        this.flag = flag;
    }
}
