/*
 * Its static initializer creates one instance the first time the class is initialized.
 */
package pdf;

public class Bootstrap {
    static {
        new Bootstrap();
    }
}
