/*
 * Abstract base that holds an optional LinkedNodeList and forwards dispatch calls to it, doing
 * nothing while none is set. Subclasses supply readiness and content, getBounds reads its bounds
 * from that content, and onAsync throws unless a subclass overrides it.
 */
package app.rtf;

abstract class AsyncHandler{

    private LinkedNodeList handler;

    void setHandler(LinkedNodeList handler){

        this.handler = handler;

    }

    void handleMessage(StoryLayout argument) {

    }

    void dispatch( Object target, FunctionCall eventType ){

        if (getHandler() != null){

            getHandler().dispatch(target, eventType);

        }

    }

    abstract boolean isReady();

    DocumentLayout getBounds(){

        return this.getContent().getBounds();

    }

    void onAsync( Object target, FunctionCall eventType ){

        throw new UnsupportedOperationException("Async message not handled.");

    }

    abstract StoryLayout getContent();

    LinkedNodeList getHandler() {
        return handler;
    }
}
