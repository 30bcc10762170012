package app.rtf;

//
//  /// Adds a handler to a pipeline when run as a task.
class CallbackAdapter implements ThrowingTask {
	private LayoutPipeline target;
	private NodeEvaluator handler;

	CallbackAdapter(LayoutPipeline target, NodeEvaluator handler) {
		this.target = target;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Running the task only registers the handler with the pipeline.
		target.addFilter(handler);
	}
}
