/*
 * A Vector that can remove repeated elements in place, keeping the first copy of each in its
 * original order.
 */
package info.collide.freestyler.general;

import java.util.Vector;

public class VectorElementSet extends Vector{
	public void removeDoubleEntries(){
            Vector vectorSet = new Vector();
            int count = size();
            for(int i=0; i<count; i++){
                // contains compares with equals, so [a, b, a, c] becomes [a, b, c]; each check
                // scans the kept list.
                if(!vectorSet.contains(elementAt(i))){
                    vectorSet.addElement(elementAt(i));
                }
            }
            removeAllElements();
            count = vectorSet.size();
            for(int i=0; i<count; i++){
                addElement(vectorSet.elementAt(i));
            }
	}	
}
