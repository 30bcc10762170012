/*
 * Clamps a character into fixed code point ranges and stores it with setOrRemove under key 15040,
 * passing false as the third argument only for the value 770; kind() reports 2.
 */
package app.rtf;

class CombiningMarkFilter extends ShapeDefaults
{
    // Clamps the character into the combining diacritical mark ranges.
    private static char clampChar(char combiningCode) {
        if(combiningCode < '̀') {
            combiningCode = '̀';
        }
        else {
            // In the gap between the ranges, values below U+121F drop to U+036F and the rest rise
            // to U+20D0, so U+0400 becomes U+036F.
            if(combiningCode > '\u036F' && combiningCode < '\u20D0') {
                if(combiningCode < '\u121F') {
                    combiningCode = '\u036F';
                }
                else {
                    combiningCode = '\u20D0';
                }
            }
            else {
                if(combiningCode > '\u20EF') {
                    combiningCode = '\u20EF';
                }
            }
        }
        return combiningCode;
    }

    void writeChar(char c) {
        c = clampChar(c);
        setOrRemove(15040, c, c != 770);
    }

    @Override
    int kind() {
        return 2;
    }
}
