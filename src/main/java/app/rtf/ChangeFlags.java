/*
 * Holds three change flags and a counter that reset clears together; the constructor calls reset,
 * so a new instance starts with every flag false and the count at zero.
 */
package app.rtf;

class ChangeFlags
{
  //============================================================
  // Instance Fields
  //============================================================

  boolean changedA;
  boolean changedB;
  /**
   * hasChanges looks only at changedA and changedB, so this flag and count never affect its
   * result.
   */
  boolean changedC;
  
  int count;

  //============================================================
  // Construction
  //============================================================

  ChangeFlags() { reset(); }

  //============================================================
  // Instance Methods
  //============================================================
  
  boolean hasChanges() { return( changedA || changedB); }
  
  void reset()
  {
    changedA = false;
    changedB = false;
    changedC = false;
    
    count = 0;
  }
}
