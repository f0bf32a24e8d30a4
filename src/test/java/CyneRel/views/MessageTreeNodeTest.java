/*
 * Loads report.xml into the shared root with MessageTreeNode.update_contents and checks which
 * folder each message lands in. It also checks that add and remove change the children and report
 * to the listener. readReport registers a recording listener before loading. Because a Model keeps
 * only one listener, this replaces whatever listener the root had before. The helpers folder and
 * messages look up children by their toString text.
 */
package CyneRel.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MessageTreeNodeTest {
	/**
	 * A file path to the test resource, also used by ARIFViewTest.
	 */
	static final String REPORT = MessageTreeNodeTest.class.getResource("/report.xml").getPath();

	private final List<String> told = new ArrayList<>();
	private MessageTreeNode root;

	@Before
	public void readReport() {
		// get_root hands back the same root in every test, and aSecondReportReplacesTheFirst
		// relies on this. Each test therefore reloads that root rather than starting from a fresh
		// one.
		root = MessageTreeNode.get_root();
		root.addListener(new IDeltaListener() {
			public void add(DeltaEvent event) {
				told.add("add " + event.source);
			}

			public void remove(DeltaEvent event) {
				told.add("remove " + event.source);
			}
		});
		MessageTreeNode.update_contents(REPORT);
	}

	static MessageTreeNode folder(MessageTreeNode node, String name) {
		for (Object child : node.getTreeNodes())
			if (child.toString().equals(name)) return (MessageTreeNode) child;
		throw new AssertionError("no folder " + name + " in " + node);
	}

	static List<String> messages(MessageTreeNode node) {
		List<String> texts = new ArrayList<>();
		for (Object message : node.getMessages())
			texts.add(message.toString());
		return texts;
	}

	@Test
	public void algorithmsLandInTheFolderTheirTypeNames() {
		MessageTreeNode algorithms = folder(root, "Algorithms");
		assertEquals(List.of("allocated"), messages(folder(algorithms, "Component Allocation")));
		assertEquals(List.of("timed"), messages(folder(algorithms, "Timing Assignment")));
		assertEquals(List.of("analysed"), messages(folder(algorithms, "Schedulability Analysis")));
		assertEquals(List.of("refined"), messages(folder(algorithms, "Design Refinement")));
		// An algorithm without a type stays directly under Algorithms and gets no folder of its
		// own.
		assertEquals(List.of("untyped algorithm"), messages(algorithms));
	}

	@Test
	public void errorsLandInSchedulingOrStructuralErrors() {
		MessageTreeNode errors = folder(root, "Errors");
		assertEquals(List.of("late"), messages(folder(errors, "Scheduling Errors")));
		// An error without a type joins Structural Errors, after "unconnected".
		assertEquals(List.of("unconnected", "untyped error"), messages(folder(errors, "Structural Errors")));
	}

	@Test
	public void informationGetsAFolderPerType() {
		MessageTreeNode information = folder(root, "Information");
		assertEquals(List.of("untyped information"), messages(information));
		assertEquals(List.of("72%"), messages(folder(information, "Load")));
	}

	@Test
	public void componentAllocationGoesUnderProcessorAndThread() {
		MessageTreeNode allocation = folder(folder(root, "Information"), "Component Allocation");
		// "plain:text" stays on the allocation folder itself, while the other entries go under a
		// Processor folder and then a Thread folder.
		assertEquals(List.of("plain:text"), messages(allocation));
		MessageTreeNode p1 = folder(allocation, "Processor : P1");
		assertEquals(List.of("run:ok"), messages(folder(p1, "Thread : T1")));
		assertEquals(List.of("idle"), messages(folder(p1, "Thread : T2")));
		assertEquals(List.of("wait"), messages(folder(folder(allocation, "Processor : P2"), "Thread : T1")));
	}

	@Test
	public void aSecondReportReplacesTheFirst() {
		// Loading into the same root again gives three top folders, not six, and Load still holds
		// a single message.
		MessageTreeNode.update_contents(REPORT);
		assertEquals("Analysis Report", root.toString());
		assertEquals(3, root.getTreeNodes().size());
		assertEquals(List.of("72%"), messages(folder(folder(root, "Information"), "Load")));
		assertEquals(2, folder(folder(root, "Information"), "Component Allocation").getTreeNodes().size());
	}

	@Test
	public void addAndRemoveChangeTheChildrenAndTellTheListener() {
		MessageTreeNode errors = folder(root, "Errors");
		Message message = new Message("added");
		MessageTreeNode node = new MessageTreeNode("added folder");
		// Clearing drops the events that update_contents fired in readReport, so only these four
		// calls are recorded.
		told.clear();
		errors.add(message);
		errors.add(node);
		assertTrue(errors.getMessages().contains(message));
		assertTrue(errors.getTreeNodes().contains(node));
		errors.remove(message);
		errors.remove(node);
		assertFalse(errors.getMessages().contains(message));
		assertFalse(errors.getTreeNodes().contains(node));
		// Each event's source is the element itself, whose toString is its text; the order follows
		// the calls.
		assertEquals(List.of("add added", "add added folder", "remove added", "remove added folder"), told);
	}
}
