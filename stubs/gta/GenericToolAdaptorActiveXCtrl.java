// Stand-in for the Generic Tool Adaptor ActiveX control, a Windows component that can't be had here,
// with a folder-based Backplane behind it in place of the Backplane server.
// The Backplane is the folder named by the system property backplane.dir (default stubs/backplane).
// Each paradigm is a folder <name>/<version>/ in it, subscribable when it holds a file named
// "subscribable"; each *.xml file in a paradigm's folder is a document that the paradigm published.
// Each member takes the call's arguments and answers a Variant, as OleAutomation calls it.
package gta;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class GenericToolAdaptorActiveXCtrl {
	public static final String PROG_ID = "GENERICTOOLADAPTORACTIVEX.GenericToolAdaptorActiveXCtrl.1";
	static final int DOCUMENT_EVENT = 1;

	private final Shell shell;
	private final Map<Integer, List<OleListener>> listeners = new HashMap<>();
	private File backplane;
	private String xslt_script_path;
	// subscription id -> paradigm folder
	private final Map<Integer, File> subscriptions = new LinkedHashMap<>();
	private int last_subscription_id;
	// document id - 1 -> delivered document
	private final List<File> documents = new ArrayList<>();

	// delivers each not yet delivered document of the subscribed paradigms once, every second
	private final Runnable delivery = new Runnable() {
		public void run() {
			if (subscriptions.isEmpty()) return;
			for (Map.Entry<Integer, File> subscription : new ArrayList<>(subscriptions.entrySet()))
				for (File document : sorted(subscription.getValue().listFiles((dir, name) -> name.endsWith(".xml"))))
					if (!documents.contains(document)) {
						documents.add(document);
						deliver(document, documents.size(), subscription.getKey());
					}
			shell.getDisplay().timerExec(1000, this);
		}
	};

	public GenericToolAdaptorActiveXCtrl(Shell shell) {
		this.shell = shell;
	}

	public void addEventListener(int eventID, OleListener listener) {
		listeners.computeIfAbsent(eventID, id -> new ArrayList<>()).add(listener);
	}

	private void deliver(File document, int docId, int subscriptionId) {
		OleEvent event = new OleEvent();
		event.arguments = new Variant[] { new Variant(document.getName()), new Variant(String.valueOf(docId)),
				new Variant(new Date(document.lastModified()).toString()), new Variant((int) document.length()),
				new Variant(docId), new Variant(subscriptionId) };
		for (OleListener listener : listeners.getOrDefault(DOCUMENT_EVENT, List.of()))
			listener.handleEvent(event);
	}

	private static File[] sorted(File[] files) {
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}

	private File paradigm(Variant[] args) {
		return new File(new File(backplane, args[0].getString()), args[1].getString());
	}

	// "name\nversion\n\n" for each paradigm, or only for the subscribable ones
	private String paradigms(boolean subscribable_only) {
		String result = "";
		for (File name : sorted(backplane.listFiles(File::isDirectory)))
			for (File version : sorted(name.listFiles(File::isDirectory)))
				if (!subscribable_only || new File(version, "subscribable").isFile())
					result += name.getName() + "\n" + version.getName() + "\n\n";
		return result;
	}

	public Variant initialize(Variant[] args) {
		backplane = new File(System.getProperty("backplane.dir", "stubs/backplane"));
		subscriptions.clear();
		if (!backplane.isDirectory()) {
			backplane = null;
			return new Variant(5);
		}
		return new Variant(0);
	}

	public Variant loginToolAdaptor(Variant[] args) {
		return new Variant(backplane == null ? 1 : 0);
	}

	public Variant remoteParadigms(Variant[] args) {
		return new Variant(backplane == null ? null : paradigms(false));
	}

	public Variant getSubscribable(Variant[] args) {
		return new Variant(backplane == null ? "null" : paradigms(true));
	}

	public Variant subscribeParadigm(Variant[] args) {
		if (backplane == null || !paradigm(args).isDirectory()) return new Variant(1);
		subscriptions.put(++last_subscription_id, paradigm(args));
		shell.getDisplay().timerExec(1000, delivery);
		return new Variant(0);
	}

	public Variant unsubscribeParadigm(Variant[] args) {
		return new Variant(subscriptions.values().remove(paradigm(args)) ? 0 : 1);
	}

	// copies the document to working_dir + filename + ".xml", the path those strings spell
	public Variant fetchDocument(Variant[] args) throws IOException {
		int docId = args[1].getInt();
		if (docId < 1 || docId > documents.size()) return new Variant(1);
		Files.copy(documents.get(docId - 1).toPath(), Paths.get(args[2].getString() + args[3].getString() + ".xml"),
				StandardCopyOption.REPLACE_EXISTING);
		return new Variant(0);
	}

	public Variant setXSLTScriptPath(Variant[] args) {
		xslt_script_path = args[0].getString();
		return new Variant(0);
	}

	public Variant getXSLTScriptPath(Variant[] args) {
		return new Variant(xslt_script_path);
	}

	public Variant AboutBox(Variant[] args) {
		MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		box.setText("About Generic Tool Adaptor");
		box.setMessage("Generic Tool Adaptor stand-in: a folder-based Backplane, no ActiveX control.");
		box.open();
		return new Variant(0);
	}
}
