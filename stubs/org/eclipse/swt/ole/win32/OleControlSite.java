// Stand-in for SWT's Windows-only OleControlSite: creates the control registered under a ProgID.
// The only control here is the Generic Tool Adaptor stand-in (gta.GenericToolAdaptorActiveXCtrl).
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;

import gta.GenericToolAdaptorActiveXCtrl;

public class OleControlSite {
	final GenericToolAdaptorActiveXCtrl control;

	public OleControlSite(Composite parent, int style, String progId) {
		if (!GenericToolAdaptorActiveXCtrl.PROG_ID.equals(progId))
			throw new SWTException("Class ID not found in registry: " + progId);
		control = new GenericToolAdaptorActiveXCtrl(parent.getShell());
	}

	public int doVerb(int verb) {
		return 0;
	}

	public void addEventListener(OleAutomation automation, int eventID, OleListener listener) {
		control.addEventListener(eventID, listener);
	}
}
