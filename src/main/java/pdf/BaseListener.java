/*
 * Abstract MarkupHandler base that gives subclasses only a protected no-argument constructor.
 */
package pdf;

public abstract class BaseListener implements MarkupHandler
{
   protected BaseListener()
   {
   }
}
