/*
 * Builds the viewer's widgets in a two-column grid inside the given parent: the working-directory
 * and subscribed-paradigm fields, a status line, a checkbox that switches a tree filter on and
 * off, an About button, then the report tree beside the timing diagram. The tree shows the shared
 * root from MessageTreeNode.get_root(), and TimingCanvas draws into its singleton. displayArea and
 * working_directory_text are static and are overwritten by each construction, so getShell reads
 * whichever Layout was built last.
 */
package CyneRel.views;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

	/**
	 * The GUI of the xAIF Viewer: the settings fields, the report tree and the timing diagram.
	 */

public class Layout {

	// area holding all widgets of the view, and the ActiveX frame
	public static Composite displayArea;
	// directory the received reports are fetched into
	public static Text working_directory_text;
	public static String xslt_script_path = "";
	public Text paradigm_text;
	public Text status_text;
	private TreeViewer viewer;
	/**
	 * One filter instance is kept, so removeFilter takes away the very object that addFilter put
	 * in.
	 */
	private ThreeItemFilter filter = new ThreeItemFilter();

	public Layout(ARIFView view, Composite parent) {
		displayArea = new Composite(parent, SWT.NONE);
		// Equal-width columns filled row by row: label and field, label and field, the status line
		// across both, checkbox and About, then tree and canvas.
		displayArea.setLayout(new GridLayout(2, true));
		GridData span = new GridData(GridData.FILL_HORIZONTAL);
		span.horizontalSpan = 2;

		new Label(displayArea, SWT.NONE).setText("Working directory:");
		working_directory_text = new Text(displayArea, SWT.BORDER);
		// The JVM's temp directory with a separator appended, for example "/tmp/" on a typical
		// Linux setup.
		working_directory_text.setText(System.getProperty("java.io.tmpdir") + File.separator);
		working_directory_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(displayArea, SWT.NONE).setText("Subscribed paradigm:");
		paradigm_text = new Text(displayArea, SWT.BORDER | SWT.READ_ONLY);
		paradigm_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		status_text = new Text(displayArea, SWT.READ_ONLY);
		// The two-column span keeps the status line on a row of its own, so the checkbox starts
		// the next row.
		status_text.setLayoutData(span);

		final Button filter_button = new Button(displayArea, SWT.CHECK);
		filter_button.setText("Show only children of nodes with three or more items");
		filter_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The listener reads viewer only when clicked, after the constructor has assigned
				// it below. The selection it reads is already the new state.
				if (filter_button.getSelection())
					viewer.addFilter(filter);
				else
					viewer.removeFilter(filter);
			}
		});

		Button about_button = new Button(displayArea, SWT.PUSH);
		about_button.setText("About");
		about_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ARIFView.backplane.aboutBox();
			}
		});

		// report tree on the left, timing diagram on the right
		viewer = new TreeViewer(displayArea, SWT.BORDER);
		viewer.setContentProvider(new MessageTreeContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		viewer.setSorter(new BookBoxBoardSorter());
		// Setting the input makes the content provider register itself as the root's listener, so
		// changes to the root refresh this tree.
		viewer.setInput(MessageTreeNode.get_root());
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		TimingCanvas.instance().initialize(new ScrolledComposite(displayArea, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL));
	}

	/**
	 * displayArea is null until a Layout has been constructed.
	 */
	public static Shell getShell() {
		return displayArea.getShell();
	}

	public TreeViewer getViewer() {
		return viewer;
	}
}
