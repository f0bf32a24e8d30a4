// Stand-in for the Eclipse workbench, the host of the ARIFView view, which is not rebuilt here:
// it opens a shell, creates the view in it and runs the event loop until the shell is closed.
package workbench;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import CyneRel.views.ARIFView;

public class Workbench {
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("xAIF Viewer");
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 700);
		ARIFView view = new ARIFView();
		view.createPartControl(shell);
		view.setFocus();
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch()) display.sleep();
		display.dispose();
	}
}
