/*
 * Holds a name together with an untyped list of items; both fields are package-visible.
 */
package app.rtf;

import java.util.ArrayList;

class NamedItemList {
   String name;
   ArrayList items = new ArrayList();
}
