/*
 * Class whose only member is a constructor taking an int.
 */
package pdf;

class IntKey {
    IntKey(int value) {
    }
}
