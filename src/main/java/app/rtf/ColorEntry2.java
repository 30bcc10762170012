/*
 * Plain holder pairing an ArgbColor with its integer index.
 */
package app.rtf;

import pdf.ArgbColor;

class ColorEntry2 {
  ArgbColor color;
  int index;
}
