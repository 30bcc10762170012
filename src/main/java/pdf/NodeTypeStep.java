package pdf;

/**
 * A step with a node-type test: node() (any node), comment(), or processing-instruction(target),
 * where a null or empty target accepts every processing instruction.
 */
class NodeTypeStep extends StepBase {
    static final int NODE = 0;
    static final int COMMENT = 1;
    static final int PROCESSING_INSTRUCTION = 2;

    private final int nodeType;
    private final String target;

    NodeTypeStep(IterableBase axis, PredicateList predicates, int nodeType, String target) {
        super(axis, predicates);
        this.nodeType = nodeType;
        this.target = target;
    }

    @Override
    public boolean matches(Object node, ExecContext context) {
        Navigator2 nav = context.getNavigator();
        switch (nodeType) {
            case COMMENT:
                return nav.isComment(node);
            case PROCESSING_INSTRUCTION:
                return nav.isProcessingInstruction(node)
                    && (target == null || target.length() == 0 || target.equals(nav.getProcessingInstructionTarget(node)));
            default:
                return true;
        }
    }

    @Override
    public String getExpression() {
        String test;
        switch (nodeType) {
            case COMMENT:
                test = "comment()";
                break;
            case PROCESSING_INSTRUCTION:
                test = target == null || target.length() == 0 ? "processing-instruction()" : "processing-instruction('" + target + "')";
                break;
            default:
                test = "node()";
        }
        return getAxisName() + "::" + test + super.getExpression();
    }
}
