package CyneRel.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

	/**
	 * A View for the xAIF V 2.0 Viewver, implementing the actual GUI and functionality.
	 */


public class ARIFView extends ViewPart {


	public static Backplane backplane;
	private static Layout layout;	
	// no paradigms are subscribed by default
	public static String default_subscribed_paradigms = "";
	
	

	
	public void createPartControl(Composite parent) {
		// The layout is created first because Layout.displayArea parents the ActiveX frame, and
		// Backplane writes status messages through the layout.
		layout = new Layout(this, parent);
		
		// initialize the backplane
		OleFrame backplane_frame = new OleFrame(Layout.displayArea, SWT.NONE);	// front-end of the GTA ActiveX component
		GridData gridData_7 = new GridData();
		// Zero width and height hints keep the ActiveX frame from taking visible space in the
		// display area.
		gridData_7.widthHint = 0;
		gridData_7.heightHint = 0;
		backplane_frame.setLayoutData(gridData_7);
		backplane = new Backplane(backplane_frame, layout);
		String[] arg = {""};
		backplane.initialize(arg);
	}
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		layout.getViewer().getControl().setFocus();
	}
	
}
