/*
 * Maps one string value to another through a single method.
 */
package app.rtf;

interface StringMapper {
    String map(String value);
}
