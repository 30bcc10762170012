/*
 * Plain holder of four name strings and a Footnote reference, with no behavior.
 */
package app.rtf;

class RunStyleInfo {
    String firstName;
    String secondName;
    String thirdName;
    String fourthName;
    Footnote styleRef;
}
