package app.rtf;

import pdf.CharMap;

/***********************************************************************************
* Class RtfNodeList
* -------------------------
* Collection of style descriptors for RTF processing, implemented as a clonable list.
***********************************************************************************/
class RtfNodeList implements Cloneable
{
     private CharMap map = new CharMap();

     StyleDescriptor get(int i)
    {
      	return (StyleDescriptor)map.get(i);	
	}

    	 RtfNodeList copy()
	 {
	     RtfNodeList ss = (RtfNodeList)this.cloneSelf();
	     ss.map = new CharMap();

		  for (int i=0;i<this.map.size();i++)
		  {
		     StyleDescriptor c = (StyleDescriptor)this.map.getValueAt(i);
		     ss.map.put(this.map.keyAt(i), c.copy());		
		  }
		  return ss;	
	  }

    /***********************************************************************************
    * Method add(StyleDescriptor item)
    * ----------------------------------
    * Adds a style descriptor to this list.
    ==================================================================================*/
    void add(StyleDescriptor item)
    {
        map.put(item.getStyleIdentifier(), item);
    }

    /***********************************************************************************
    * Method getItem(int index)
    * ----------------------------------
    * Returns style item at given list index.
    ==================================================================================*/
    StyleDescriptor getItem(int index)
    {
        return (StyleDescriptor)this.map.getValueAt(index);
    }

    /***********************************************************************************
    * Method clear()
    * ----------------------------------
    * Clears all nodes from the list.
    ==================================================================================*/
    void clear()
    {
        this.map.clear();
    }

    /***********************************************************************************
    * Method size()
    * ----------------------------------
    * Returns number of nodes in this list.
    ==================================================================================*/
    int size()
    {
        return this.map.size();
    }

     protected Object cloneSelf()
    {
     try{
	 return this.clone();

	}catch(CloneNotSupportedException e){throw new IllegalStateException(e);}
    }
}
