/*
 * Builds a Container with its flag set to true, then validates the arguments before the
 * constructor returns.
 */
package pdf;

public final class ContextFunction extends Container 
{
	public ContextFunction(FunctionContext context, String name, ArgumentList arguments) 
	{
		super(context, name, arguments, true);
		arguments.validate();
	}
}
