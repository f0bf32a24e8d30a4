// Stand-in for SWT's Windows-only OleAutomation: calls the control's member of the given name,
// each member taking the call's Variant[] arguments and answering a Variant.
package org.eclipse.swt.ole.win32;

import java.util.ArrayList;
import java.util.List;

public class OleAutomation {
	private final Object control;
	private final List<String> names = new ArrayList<>();

	public OleAutomation(OleControlSite site) {
		control = site.control;
	}

	public int[] getIDsOfNames(String[] rgszNames) {
		if (!names.contains(rgszNames[0]))
			names.add(rgszNames[0]);
		return new int[] { names.indexOf(rgszNames[0]) };
	}

	public Variant invoke(int dispIdMember) {
		return invoke(dispIdMember, new Variant[0]);
	}

	/** Answers null when the call fails, as OLE does. */
	public Variant invoke(int dispIdMember, Variant[] rgvarg) {
		try {
			return (Variant) control.getClass().getMethod(names.get(dispIdMember), Variant[].class).invoke(control, (Object) rgvarg);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return null;
		}
	}
}
