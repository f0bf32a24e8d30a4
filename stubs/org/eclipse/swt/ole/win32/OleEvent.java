// Stand-in for SWT's Windows-only OleEvent: an event of the control with its arguments.
package org.eclipse.swt.ole.win32;

public class OleEvent {
	public Variant[] arguments;
}
