/*
 * Implements BinaryContent on an IndexedStore3, keeping text under property 4104 and bytes under
 * property 4102; every read and write goes straight to the store.
 */
package app.rtf;

import pdf.StringUtil;

//****************************************************************
// Binary Content
//================================================================
// Binary and text content kept in a property store.
//****************************************************************

class PropertyBinaryContent implements BinaryContent
{
  //================================================================
  // Instance Fields
  //================================================================

  private IndexedStore3 store;
  
  //================================================================
  // Construction
  //================================================================
  
  PropertyBinaryContent( IndexedStore3 store) { this.store = store; }
  
  //================================================================
  // Binary Content Implementation
  //================================================================

  @Override
  public void setText( String text)
  {
    StringUtil.requireNonNull( text, "value");
    store.setProperty( 4104, text);
  }

  //----------------------------------------------------------------
  
  @Override
  public void setBytes( byte[] content)
  {
    // A null or zero-length array removes property 4102 instead of being stored, so the store
    // never holds an empty byte array there.
    if ((content == null) || (content.length == 0))
    {
      store.removeProperty( 4102);
    }
    else
    {
      store.setProperty( 4102, content);
    }
  }
  
  //----------------------------------------------------------------
  
  @Override
  public byte[] getBytes()
  { 
    // Casts whatever is stored under 4102; a value of another type would raise ClassCastException.
    return( (byte[]) store.getProperty( 4102));
  }

  //----------------------------------------------------------------
  
  @Override
  public String getText()
  { 
    return( (String) store.getProperty( 4104));
  }
}
