/*
 * Pairs a type tag with a value and converts back: decode inverts the one-argument constructor.
 * Example: 50 gives tag 4 and value 47; 300 gives tag 5 and value 44; -1 gives tag 5 and value
 * -257, and decode adds 256 back.
 */
package app.rtf;

class VarIntCode
{
    VarIntCode()
    {
        this(0, 0);
    }

    // Codes 0-2 get a type of their own; the rest are kept as an offset from 3 or 256.
    VarIntCode(int value)
    {
        type = 0;
        this.value = 0;

        switch (value)
        {
            case 0:
                this.type = 1;

                break;
            case 1:
                this.type = 2;

                break;
            case 2:
                this.type = 3;

                break;
            default:
                if ((value >= 3) && (value <= 132))
                {
                    this.type = 4;
                    this.value = value - 3;
                }
                else
                {
                    this.type = 5;
                    this.value = value - 256;
                }
        }
    }

    VarIntCode(int type, int value)
    {
        this.type = 0;
        this.value = 0;
        this.type = type;
        this.value = value;
    }

    int getType()
    {
        return type;
    }

    int getValue()
    {
        return value;
    }

    int decode()
    {
        switch (type)
        {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return value + 3;
            case 5:
                return value + 256;
        }

        // Any other tag, such as 0 from the no-argument constructor, returns the value unchanged.
        return value;
    }

    private int type;
    private int value;
}
