package pdf;

/**
 * <code>Resolver</code> turns a source element into an evaluation task.
 */
interface Resolver {
    /**
     * Maps one source element to a single evaluation task.
     */
    SingleEvaluationTask resolve(XmlCursor srcObj);
}
