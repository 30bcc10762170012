package app.rtf;

import pdf.Angles;

/**
 * Rotation angles between drawing markup and shape properties.
 */
final class RotationConverter
{
    private RotationConverter()
    {
    }

    /**
     * A markup rotation, in 60000ths of a degree, as the shape property stores it: degrees in
     * 16.16 fixed point. 5400000 (90 degrees) gives 5898240.
     */
    static int convertRotation(int rotation)
    {
        return Angles.toFixedPoint(rotation / 60000D);
    }
}
