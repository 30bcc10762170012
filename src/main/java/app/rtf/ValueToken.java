/*
 * Token type built from a code and a text; it exposes no members.
 */
package app.rtf;

public class ValueToken {
    ValueToken(int code, String text) {
    }
}
