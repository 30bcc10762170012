/*
 * Drives field layout through a list of item handlers, a list of filter evaluators and a map of
 * per-stage HandlerRegistry objects keyed by stage number. layout lets each handler vet a field
 * before it is computed and notifies the handlers again when the result is flagged. Tasks and
 * fields queue on a stage's registry; switchStage makes a stage current and runs what it has
 * queued, and a task queued for the current stage runs at once. reset, resetAll and runPhases
 * switch through the stages in ascending order.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import pdf.ListUtils;

class LayoutPipeline {
    private int currentIndex;
    private ArrayList handlers = new ArrayList();
    private ArrayList filters = new ArrayList();
    private HashMap stages = new HashMap();

    LayoutPipeline() {
    }

    /**
     * Seeds stage 0 with a registry built over the paragraphs; nothing runs until a stage switch.
     */
    LayoutPipeline(FieldList paragraphs) {
        this.stages.put(0, new HandlerRegistry(this, paragraphs));
    }

    /**
     * Queues the single field on a newly created stage 0 registry.
     */
    LayoutPipeline(Field field) {
        getOrCreateStage(0).addField(field);
    }

    // Tells every handler about the new stage, then runs the registry queued for it.
    private void switchStage(int index) throws Exception {
        this.currentIndex = index;
        Iterator iterator = this.handlers.iterator();
        while (iterator.hasNext()) {
            ((ItemHandler) iterator.next()).setLevel(index);
        }
        HandlerRegistry registry = (HandlerRegistry) this.stages.get(index);
        if (registry != null) {
            registry.runTasks();
        }
    }

    private HandlerRegistry getOrCreateStage(int index) {
        if (this.stages.get(index) == null) {
            this.stages.put(index, new HandlerRegistry(this));
        }
        return (HandlerRegistry) this.stages.get(index);
    }

    /**
     * Handler results: 0 passes the field on, 1 stops with a stream carrying IntFlagPair(1,
     * false), 2 stops with a stream carrying null, and any other value throws
     * IllegalArgumentException. The first handler that stops ends the loop.
     */
    StreamHolder layout(Field field, EvalFrame frame) throws Exception {
        int size = this.handlers.size();
        NodeHolder holder = null;
        if (size > 0) {
            boolean hasParent = frame != null && frame.hasParent();
            holder = new NodeHolder(field, hasParent);
            Iterator iterator = this.handlers.iterator();
            while (iterator.hasNext()) {
                ItemHandler handler = (ItemHandler) iterator.next();
                int result = handler.indexOf(holder);
                if (result != 0) {
                    if (result != 1) {
                        if (result != 2) {
                            throw new IllegalArgumentException();
                        }
                        return new StreamHolder(field.getDisplayRange(), null, false);
                    }
                    return new StreamHolder(field.getDisplayRange(), new IntFlagPair(1, false), false);
                }
            }
        }
        // The holder may return a different node from the one passed in, so layout continues with
        // that node; with no handlers, holder stays null and the field is used as given.
        if (holder != null) {
            field = holder.getNode();
        }
        if (frame == null) {
            frame = new EvalFrame(field, this);
        }
        StreamHolder stream = field.computeWithLocale(frame);
        // Handlers see the holder again only for a flagged result; holder is null here only when
        // the handler list is empty, so visit never receives null.
        if (stream.isFlagged()) {
            Iterator iterator = this.handlers.iterator();
            while (iterator.hasNext()) {
                ((ItemHandler) iterator.next()).visit(holder);
            }
        }
        return stream;
    }

    void runPhases() throws Exception {
        switchStage(2);
        switchStage(3);
        switchStage(4);
    }

    void handle(ThrowingTask task) throws Exception {
        handleAt(task, this.currentIndex);
    }

    void handleAt(ThrowingTask task, int index) throws Exception {
        // The task runs immediately only when addTask accepts it and its stage is already current;
        // otherwise it waits until switchStage reaches that stage.
        if (getOrCreateStage(index).addTask(task)) {
            if (index == this.currentIndex) {
                task.run();
            }
        }
    }

    /**
     * Replaces stage 0 with a fresh registry and removes stage 1 so its earlier tasks do not run
     * again, then switches through 0 and 1, leaving stage 1 current.
     */
    void reset(FieldList paragraphs) throws Exception {
        this.stages.put(0, new HandlerRegistry(this, paragraphs));
        this.stages.remove(1);
        switchStage(0);
        switchStage(1);
    }

    void addFilter(NodeEvaluator evaluator) {
        ListUtils.append(this.filters, evaluator);
    }

    void addHandler(ItemHandler handler) {
        ListUtils.append(this.handlers, handler);
    }

    void process(Field field) throws Exception {
        layout(field, null);
    }

    boolean canProcessAt(Field field, int index) {
        // A field aimed at the current stage is refused; for any other stage the answer is
        // whatever that stage's registry returns from addField, creating the registry if needed.
        if (index == this.currentIndex) {
            return false;
        }
        return getOrCreateStage(index).addField(field);
    }

    /**
     * Filters are asked in the order they were added, and the first non-null Expression is
     * returned; null means no filter produced one.
     */
    Expression findFilterResult(Field field) throws Exception {
        Iterator iterator = this.filters.iterator();
        while (iterator.hasNext()) {
            Expression value = ((NodeEvaluator) iterator.next()).evaluate(field);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    void resetAll() throws Exception {
        switchStage(0);
        switchStage(1);
        switchStage(2);
        switchStage(3);
        switchStage(4);
    }

    /**
     * Runs the same first-non-null search as findFilterResult, but through evaluateToObject.
     */
    Object findResult(Field field) {
        Iterator iterator = this.filters.iterator();
        while (iterator.hasNext()) {
            Object o = ((NodeEvaluator) iterator.next()).evaluateToObject(field);
            if (o != null) {
                return o;
            }
        }
        return null;
    }
}
