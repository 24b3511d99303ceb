/*
 * Collects SQL bind arguments by position and hands them out as objects or as text.
 */
package sccp.fecore.storage;

import java.util.ArrayList;

class SqlArgList 
{
	ArrayList objLst;
    SqlArgList()
    {
    	objLst = new ArrayList();
    }
    
    void setObject(int idx , Object object)
    {
    	// add inserts at idx, so callers must pass 0, 1, 2 in order.
    	objLst.add(idx, object);
    }
    
    Object[] getObjects()
    {
    	int size = objLst.size();	
    	Object []Objects = new Object[size];    	
    	for(int i =0 ; i < size ; i++)
    	{
    		Objects[i] = objLst.get(i);
    	}
    	return Objects;
    }
    
    String[] getStrings()
    {
    	int size = objLst.size();
    	String []Strings = new String[size];
    	for( int i = 0 ; i < size ; i++)
    	{
    		// null becomes the text "null".
    		Strings[i] = String.valueOf(objLst.get(i));
    	}
    	return Strings;
    }    
}
