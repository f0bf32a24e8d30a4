/*
 * Shows an element only when its parent is a MessageTreeNode with at least three entries, counting
 * messages and child nodes; the element itself is not examined.
 */
package CyneRel.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ThreeItemFilter extends ViewerFilter {
  public boolean select(Viewer viewer, Object parentElement, Object element) {

    if (parentElement instanceof MessageTreeNode)
      if (((MessageTreeNode) parentElement).size() >= 3)
        return true;
      else
        return false;

    return false;
  }
}
