/*
 * Wraps an untyped ArrayList of arguments, read back either as an Object array or as strings.
 */
package sccp.fecore.http;

import java.util.ArrayList;

public class FEHttpArgList {
	
	ArrayList objLst = new ArrayList();

	void setObject(int index, Object _object) {
		
	   // ArrayList.add inserts and shifts later entries rather than replacing, and throws for an
	   // index above the current size.
	   objLst.add(index, _object);
	}

	Object[] getObjects() {
		
	   Object[] Objects = new Object[objLst.size()];
	   for (int i = 0; i < Objects.length; i++)
	       Objects[i] = objLst.get(i);
	    return Objects;
	}

	String[] getStrings() {
		
		String[] Strings = new String[objLst.size()];
	    for (int i = 0; i < Strings.length; i++)
	    {
	        // String.valueOf turns a null entry into the text "null".
	        Strings[i] = String.valueOf(objLst.get(i));
	    }
	    return Strings;
	}
	
}
