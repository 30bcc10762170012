/*
 * Callback interface that receives an owner, located messages, text, comments and named events,
 * and gives back a source location.
 */
package pdf;

public interface Reporter
{
    void setOwner(NamedNode owner);
    
    void report(SourceInfo loc, String message, String contextMsg, 
        Object arg1, Object arg2);
    
    void onText(String text);
 
    void fire(String eventName, Object sender, Object args);
    
    void onComment(String text); 
  
    
    SourceInfo getNode();
    
}
