/*
 * Contract for a formula: renaming it, its text, an emptiness check and matching text with
 * arguments.
 */
package app.rtf;

public interface Formula {
   Formula named(String name);

   String getText();

   boolean matches(String text, Object[] args);

   boolean isEmpty();
}
