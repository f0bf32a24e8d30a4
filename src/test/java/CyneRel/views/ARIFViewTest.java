package CyneRel.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The view as the workbench opens it, with the Backplane stand-in over a folder made here. The view
 * is created once: ARIFView, Layout and TimingCanvas keep static state.
 */
public class ARIFViewTest {
	private static Display display;
	private static Path backplane;
	private static Path subscribed;
	private static Path working_directory;
	private static Layout layout;

	@ClassRule
	public static TemporaryFolder folders = new TemporaryFolder();

	@BeforeClass
	public static void openView() throws Exception {
		backplane = folders.newFolder("backplane").toPath();
		subscribed = Files.createDirectories(backplane.resolve("Steering/1.0"));
		Files.createFile(subscribed.resolve("subscribable"));
		Files.createDirectories(backplane.resolve("Brakes/2.0"));
		working_directory = folders.newFolder("work").toPath();
		System.setProperty("backplane.dir", backplane.toString());
		display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		new ARIFView().createPartControl(shell);
		shell.open();
		Field view_layout = ARIFView.class.getDeclaredField("layout");
		view_layout.setAccessible(true);
		layout = (Layout) view_layout.get(null);
		Layout.working_directory_text.setText(working_directory + File.separator);
	}

	private static void connect() {
		// The property is reset because aMissingBackplaneIsReported points it at a missing folder,
		// and JUnit fixes no test order.
		System.setProperty("backplane.dir", backplane.toString());
		ARIFView.backplane.initialize(new String[] { "" });
	}

	private static void publish(String name) throws Exception {
		// Files.copy throws when the target exists, so each name can be published only once per
		// run; the tests therefore use distinct names.
		Files.copy(Paths.get(MessageTreeNodeTest.REPORT), subscribed.resolve(name));
	}

	// spins the event loop until done, for three seconds at the most: three deliveries of the Backplane
	private static boolean spin(BooleanSupplier done) {
		long until = System.currentTimeMillis() + 3000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < until)
			if (!display.readAndDispatch()) {
				// The 20 ms timer wakes sleep, so done and the deadline are rechecked even when no
				// event arrives.
				display.timerExec(20, () -> {});
				display.sleep();
			}
		// Checked again after the loop, so a timeout reports false unless done has just become
		// true.
		return done.getAsBoolean();
	}

	private static boolean fetched(String name) {
		// Matches by suffix, so a fetched file counts when its name only ends with the published
		// name.
		for (String file : working_directory.toFile().list())
			if (file.endsWith(name)) return true;
		return false;
	}

	private static Button button(int style) {
		for (Control control : Layout.displayArea.getChildren())
			if (control instanceof Button && (control.getStyle() & style) != 0) return (Button) control;
		throw new AssertionError("no button");
	}

	private static void click(Button button, boolean selection) {
		// setSelection sends no Selection event, so one is fired by hand afterwards. The checkbox
		// listener reads getSelection, which is why the selection is set first.
		button.setSelection(selection);
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static List<String> texts(TreeItem[] items) {
		List<String> texts = new ArrayList<>();
		for (TreeItem item : items)
			texts.add(item.getText());
		return texts;
	}

	private static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items)
			if (item.getText().equals(text)) return item;
		throw new AssertionError("no item " + text + " in " + texts(items));
	}

	private static Vector scheduled_items() throws Exception {
		Field items = TimingCanvas.class.getDeclaredField("scheduled_items_");
		items.setAccessible(true);
		return (Vector) items.get(TimingCanvas.instance());
	}

	private static RGB rgb(ImageData data, int x, int y) {
		// getPixel gives a pixel value, and the palette turns it into RGB for both direct and
		// indexed image data.
		return data.palette.getRGB(data.getPixel(x, y));
	}

	@Test
	public void opensConnectedToTheBackplaneAndSubscribedToTheSubscribableParadigm() {
		connect();
		assertEquals("connected to the Backplane. Type: xAIF_RECEIVER", layout.status_text.getText());
		assertEquals(2, Paradigm.remote_paradigms.length);
		Paradigm brakes = Paradigm.remote_paradigms[0];
		Paradigm steering = Paradigm.remote_paradigms[1];
		assertEquals(List.of("Brakes", "2.0", "Steering", "1.0"), List.of(brakes.name, brakes.version, steering.name, steering.version));
		assertFalse(brakes.subscribable);
		assertTrue(steering.subscribable);
		assertEquals("Steering", layout.paradigm_text.getText());
	}

	@Test
	public void aPublishedReportIsFetchedIntoTheWorkingDirectoryAndShownInTheTreeAndTheTimingDiagram() throws Exception {
		connect();
		// Cleared so that the count of 2 below holds only the items of this report.
		scheduled_items().clear();
		publish("received.xml");
		assertTrue(spin(() -> fetched("received.xml")));
		assertEquals(2, scheduled_items().size());
		TreeViewer viewer = layout.getViewer();
		viewer.expandAll();
		TreeItem errors = item(viewer.getTree().getItems(), "Errors");
		assertEquals(List.of("late"), texts(item(errors.getItems(), "Scheduling Errors").getItems()));
	}

	@Test
	public void unsubscribeAllStopsTheDeliveryOfTheSubscribedParadigms() throws Exception {
		connect();
		// putTableKey marks Steering as subscribed, as ParadigmTest shows, so unsubscribeAll has a
		// subscription to drop.
		Paradigm.find_paradigm("Steering", "1.0").putTableKey(1);
		Paradigm.unsubscribeAll();
		publish("late.xml");
		// This assertion holds only after spin has waited out its full three seconds.
		assertFalse(spin(() -> fetched("late.xml")));
	}

	@Test
	public void aMissingBackplaneIsReported() {
		System.setProperty("backplane.dir", backplane.resolve("missing").toString());
		ARIFView.backplane.initialize(new String[] { "" });
		assertEquals("Could not find the Backplane. Please check that the Backplane is running!", layout.status_text.getText());
	}

	@Test
	public void messagesComeFirstAndTheFilterHidesTheChildrenOfNodesWithFewerThanThree() {
		// The root is filled straight from the report, with no Backplane involved.
		MessageTreeNode.update_contents(MessageTreeNodeTest.REPORT);
		TreeViewer viewer = layout.getViewer();
		viewer.expandAll();
		assertEquals(List.of("untyped information", "Component Allocation", "Load"), texts(item(viewer.getTree().getItems(), "Information").getItems()));

		// Errors has 2 children (Scheduling and Structural Errors), so they are hidden. Algorithms
		// has 5 (four folders plus one message), so they stay.
		click(button(SWT.CHECK), true);
		viewer.expandAll();
		assertEquals(0, item(viewer.getTree().getItems(), "Errors").getItems().length);
		assertEquals(5, item(viewer.getTree().getItems(), "Algorithms").getItems().length);

		click(button(SWT.CHECK), false);
		viewer.expandAll();
		assertEquals(2, item(viewer.getTree().getItems(), "Errors").getItems().length);
	}

	@Test
	public void theTimingDiagramDrawsABarPerItemOnEveryPaint() throws Exception {
		// Loads the report's scheduled items into the singleton canvas that is drawn below.
		TimingCanvas.update_from_file(MessageTreeNodeTest.REPORT);
		Image image = new Image(display, 700, 100);
		GC gc = new GC(image);
		// the GC that initialize makes is disposed once the first paint replaces it
		TimingCanvas canvas = new TimingCanvas();
		canvas.initialize(new ScrolledComposite(new Shell(display), SWT.NONE));
		Field my_gc = TimingCanvas.class.getDeclaredField("my_gc");
		my_gc.setAccessible(true);
		GC first = (GC) my_gc.get(canvas);
		canvas.draw_diagram(gc);
		assertTrue(first.isDisposed());
		// Painting twice onto the same GC checks that repeated paints still draw every bar.
		TimingCanvas.instance().draw_diagram(gc);
		TimingCanvas.instance().draw_diagram(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		RGB white = new RGB(255, 255, 255), black = new RGB(0, 0, 0);
		// first item, start 30: its bar begins at x = 120 + 30*5, from y 20 to 30
		assertEquals(List.of(white, black), List.of(rgb(data, 269, 25), rgb(data, 270, 25)));
		// At x 400, rows 20 to 30 are black and rows 19 and 31 are white: the bar spans rows 20 to
		// 30 inclusive.
		assertEquals(List.of(white, black, black, white), List.of(rgb(data, 400, 19), rgb(data, 400, 20), rgb(data, 400, 30), rgb(data, 400, 31)));
		// second item, start 80: x = 120 + 80*5, one row lower
		assertEquals(List.of(white, black), List.of(rgb(data, 519, 55), rgb(data, 520, 55)));
		// The second bar spans rows 50 to 60, 30 pixels below the first.
		assertEquals(List.of(white, black, black, white), List.of(rgb(data, 600, 49), rgb(data, 600, 50), rgb(data, 600, 60), rgb(data, 600, 61)));
	}

	@Test
	public void aboutOpensTheControlsAboutBox() {
		boolean[] shown = { false };
		// The about box blocks in its own event loop, so this timer fires while the box is open
		// and closes it with Escape. If no box opens, the click returns before 500 ms and shown
		// stays false.
		display.timerExec(500, () -> {
			shown[0] = true;	// about box still open: close it
			Event escape = new Event();
			escape.type = SWT.KeyDown;
			escape.keyCode = SWT.ESC;
			display.post(escape);
			escape.type = SWT.KeyUp;
			display.post(escape);
		});
		click(button(SWT.PUSH), true);
		assertTrue(shown[0]);
	}
}
