// Stand-in for SWT's Windows-only OleListener: receives the control's events.
package org.eclipse.swt.ole.win32;

public interface OleListener {
	void handleEvent(OleEvent event);
}
