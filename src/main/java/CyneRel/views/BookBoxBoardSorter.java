package CyneRel.views;

import org.eclipse.jface.viewers.ViewerSorter;

	// Sorter class on the BookBox Board

public class BookBoxBoardSorter extends ViewerSorter {

	// messages first, then tree nodes, then everything else
	public int category(Object element) 
	{
		// ViewerSorter orders lower categories first, so messages come before tree nodes and then
		// all other elements.
		if (element instanceof Message)
			return 1;
		if (element instanceof MessageTreeNode) 
			return 2;
		return 3;
	}
}
