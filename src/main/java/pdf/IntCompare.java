/*
 * Three-way int comparison returning -1, 0 or 1, without subtraction.
 */
package pdf;

public class IntCompare {
    public static int compare(int a, int b) {
        if (a < b) {
            return -1;
        }
        if (a > b) {
            return 1;
        }
        return 0;
    }
}
