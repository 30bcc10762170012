/*
 * Wraps a map and exposes one list stored in it.
 */
package pdf;

import java.util.ArrayList;
import java.util.HashMap;

class TableHolder
{
    private HashMap table = new HashMap();
    

    TableHolder(HashMap table)
    {
        this.table = table; 
    }

    
    ArrayList getEntries()
    {    
	    // The int key is boxed to Integer, and an absent key gives null.
	    Object obj = table.get(1230);        

        return 	(ArrayList)obj;
    }   
}
