package CyneRel.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

	/**
	 * Content provider of the analysis report tree. It listens to the tree it shows and refreshes
	 * the viewer when elements are added or removed.
	 */

public class MessageTreeContentProvider implements ITreeContentProvider, IDeltaListener {
	private Viewer viewer;

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		List children = new ArrayList();
		if (parentElement instanceof MessageTreeNode) {
			children.addAll(((MessageTreeNode) parentElement).getTreeNodes());
			children.addAll(((MessageTreeNode) parentElement).getMessages());
		}
		return children.toArray();
	}

	public Object getParent(Object element) {
		return ((Model) element).parent;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		if (newInput != null) ((Model) newInput).addListener(this);
	}

	public void add(DeltaEvent event) {
		viewer.refresh();
	}

	public void remove(DeltaEvent event) {
		viewer.refresh();
	}
}
