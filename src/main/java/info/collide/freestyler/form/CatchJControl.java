/*
 * Drives the two catchword lists of the assignment dialog: left is the index to pick from, right
 * the assigned catchwords, and newEntries tracks right-side words absent from the index so they
 * can be reported separately; every operation works on the lists' current selection.
 */
package info.collide.freestyler.form;

import java.util.Arrays;

/** Diese Klasse kontrolliert die Interaktion der beiden Listen 
 * (zur Zuordnung der Schlagworte)
 */

public class CatchJControl {

	CWJList left;
	CWJList right;

	// neu angelegte Schlagworte, die nicht im Index stehen
	CWJList newEntries = new CWJList();
	
	public CatchJControl(String[] indexCW, String[] myCW) {

		left = new CWJList(indexCW);
		right = new CWJList(myCW);

	}

	/**
	 * i counts positions in the left selection, so copied items are inserted and selected at index
	 * i in selection order; an item already in right is skipped and stays selected on the left.
	 */
	public void copyLeftToRight() {

		String[] leftSelected = left.getSelectedItems();
		int[] leftSelectedIndexes = left.getSelectedIndices();
		
		for (int i=0;i<leftSelected.length;i++) {
			
			if (!right.containsCW(leftSelected[i])) {
				right.add(leftSelected[i],i);
				right.select(i);
				left.deselect(leftSelectedIndexes[i]);
			}
		}
	}

	public void delRightSel() {
				
		String[] rightSelected = right.getSelectedItems();
		int[] rightSelectedIndexes = right.getSelectedIndices();
			
		// Each removal shifts later items down by one, so subtracting i keeps ascending indices
		// valid: selected 1 and 3 removes index 1, then 3-1=2.
		for (int i = 0; i < rightSelectedIndexes.length; i++) {

			right.removeItem(rightSelectedIndexes[i]-i);
			
			// Only words missing from the index leave newEntries; index words never enter it.
			if (!left.containsCW(rightSelected[i]))
				newEntries.removeItem(rightSelected[i]);
		}
	}

	public boolean addRightItem(String iname) {

		// Rejects the empty string and duplicates, returning true only when the word was added; a
		// null name throws on equals.
		if (!iname.equals("")&&!right.containsCW(iname)) {
			right.add(iname);

			if (!left.containsCW(iname))
				newEntries.add(iname);
			
			return true;
		}

		return false;
	}

	public void invertLeftSel() {
		// Collects unselected indices and trims to their count: four items with index 1 selected
		// give [0, 2, 3].
		int leftCnt = left.getItemCount();
		int[] complement = new int[leftCnt];
		int j=0;
		for (int i=0;i<leftCnt;i++) {
			if (!left.isIndexSelected(i)) {
				complement[j++] = i;
			}
		}

		left.setSelectedIndices(Arrays.copyOf(complement, j));
	}
	
	public void invertRightSel() {
		int rightCnt = right.getItemCount();
		int[] complement = new int[rightCnt];
		int j=0;
		for (int i=0;i<rightCnt;i++) {
			if (!right.isIndexSelected(i)) {
				complement[j++] = i;
			}
		}

		right.setSelectedIndices(Arrays.copyOf(complement, j));
	}
	
	public String[] getRightSideItems() {
		return right.getItems();
	}
	
	public String[] getRightSideSelectedItems() {
		return right.getSelectedItems();
	}
	
	
	public void setRightSideItems(String[] cwlist) {
		right.setItems(cwlist);
	}
		
	public String[] getLeftSideItems() {
		return left.getItems();
	}
	
	public String[] getLeftSideSelectedItems() {
		return left.getSelectedItems();
	}
	
	
	public void setLeftSideItems(String[] cwlist) {
		left.setItems(cwlist);
	}
	
	public String[] getNewRightItems() {
		return newEntries.getItems();
	}
	
}
