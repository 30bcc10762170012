/*
 * Keeps an integer style code, and accept turns it into settings on a DashedPen: some codes pick a
 * numbered dash style, others a fixed dash array, and any other code is rejected.
 */
package pdf;

class DashedStroke extends RenderElement
{
    @Override
    public RenderElement copy()
    {
        DashedStroke result = new DashedStroke();
        result.setStyle(getStyle());

        return result;
    }

    @Override
    public void accept(DashedPen style)
    {
        // Codes 0, 7, 10, 8 and 9 map to dash styles 0 to 4 and reach setDashStyle below; for
        // example, style 7 gives setDashStyle(1).
        int dashType = 0;

        switch(getStyle())
        {
            case 0:
                dashType = 0;
                break;

            case 7:
                dashType = 1;
                break;

            case 10:
                dashType = 2;
                break;

            case 8:
                dashType = 3;
                break;

            case 9:
                dashType = 4;
                break;

            // Codes 1 to 6 set a dash array and return at once, so setDashStyle is never called
            // for them; code 2 passes {4, 3, 1, 3}.
            case 2:
                style.setDashPattern(dashDot);
                return;

            case 1:
                style.setDashPattern(dash);
                return;

            case 3:
                style.setDashPattern(sysDot);
                return;

            case 6:
                style.setDashPattern(dashDotDot);
                return;

            case 5:
                style.setDashPattern(sysDashDot);
                return;

            case 4:
                style.setDashPattern(sysDash);
                return;

            // Every code from 0 to 10 is handled above, so any code outside that range throws
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException();
        }

        style.setDashStyle(dashType);
    }

    public void setStyle(int value)
    {
        style = value;
    }

    public int getStyle()
    {
        return style;
    }

    DashedStroke()
    {
    }

    private static float dashDot[] = {
        4F, 3F, 1.0F, 3F
    };
    private static float dash[] = {
        4F, 3F
    };
    private static float sysDot[] = {
        1.0F, 3F
    };
    private static float dashDotDot[] = {
        8F, 3F, 1.0F, 3F, 1.0F, 3F
    };
    private static float sysDashDot[] = {
        8F, 3F, 1.0F, 3F
    };
    private static float sysDash[] = {
        8F, 3F
    };
    private int style;

}
