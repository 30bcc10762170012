/*
 * Passes three shape options to setOrRemove, flagging each only when it differs from a fixed
 * value; kind returns 15.
 */
package app.rtf;

class ShapeOptionWriter extends ShapeDefaults
{


void writeShadowOffset(int offset)
{
   setOrRemove(15300, offset, offset != 0);
}

void writeLineOption(final int kind)
{
   setOrRemove(15290, kind, kind != 1);
}

void writeCharOption(final char opt)
{
   setOrRemove(15280, opt, opt != '\u23df');
}

@Override
int kind()
{
   return 15;
}
}
