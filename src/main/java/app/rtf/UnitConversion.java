/*
 * Divides integers by 100000 (toFraction(250000) is 2.5) or by 200000 and rounds the quotient
 * through StringUtil.round; toRoundedShiftedHalf first adds 100000 and normalizes the quotient.
 */
package app.rtf;

import pdf.Angles;

class UnitConversion {

    static double toFraction(int value) {
        return value / 100000.0;
    }

    static int toRoundedFraction(int value) {
        return pdf.StringUtil.round(toFraction(value));
    }

    static int toRoundedHalf(int value) {
        return pdf.StringUtil.round(value / 200000.0);
    }

    static int toRoundedShiftedHalf(int value) {
        return pdf.StringUtil.round(FractionMath.normalize((value + 100000) / 200000.0));
    }
}
