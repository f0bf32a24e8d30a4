// Stand-in for SWT's Windows-only OLE package (org.eclipse.swt.ole.win32), which no Linux SWT jar holds:
// only the members that the viewer calls.
package org.eclipse.swt.ole.win32;

public class OLE {
	public static final int OLEIVERB_SHOW = -1;
}
