/*
 * Abstract Container subtype that forwards its context, string and argument list unchanged to
 * Container.
 */
package pdf;

public abstract class AbstractStructure extends Container {
    protected AbstractStructure(FunctionContext context, String s, ArgumentList argumentlist) {
        super(context, s, argumentlist);
    }
}
