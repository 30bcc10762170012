/*
 * Pairs a key string with a value string, both set by the constructor and left as package-visible,
 * mutable fields; equals and hashCode are not overridden, so two pairs compare by identity.
 */
package app.rtf;

//***********************************************************
// KeyValue
//==========================================================
// Key/value pair.
//***********************************************************

class KeyValue2
{
  //=========================================================
  // Instance Fields
  //=========================================================
  
  String key;
  String value;
    
  //=========================================================
  // Construction
  //=========================================================
  
  KeyValue2( String key, String value) { this.key = key; this.value = value; }
}
