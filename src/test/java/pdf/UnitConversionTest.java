package pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConversionTest {

    @Test
    public void fixedPointAndTwipConversionsRoundAndClamp() {
        assertEquals(98304, Angles.toFixedPoint(1.5));
        assertEquals(1.5, Angles.fromFixedPoint(98304), 0);
        // Beyond the 16.16 range the value is clamped to the largest int.
        assertEquals(Integer.MAX_VALUE, Angles.toFixedPoint(40000));
        // One inch at 96 dpi is 1440 twips.
        assertEquals(1440, Angles.toTwips(96, 96));
        // Halves round to even: 1.25 pt is 2.5 half points, written as 2; 1.75 pt gives 4.
        assertEquals(2, Angles.toHalfPoints(1.25));
        assertEquals(4, Angles.toHalfPoints(1.75));
    }

    @Test
    public void pixelCountsRoundUpAndNeverFallBelowOne() {
        // 10 points at 96 dpi are 13.33 pixels.
        assertEquals(14, Angles.toPixelCount(10, 96));
        assertEquals(1, Angles.toPixelCount(0, 96));
        assertEquals(2.0, Angles.emuToPoints(25400), 0);
    }

    @Test
    public void rotationsInSixtyThousandthsOfADegreeBecomeRadians() {
        assertEquals(Math.PI / 2, Angles.rotationToRadians(5400000), 1e-12);
        assertEquals(5400000, Angles.radiansToRotation(Math.PI / 2), 1e-6);
    }
}
