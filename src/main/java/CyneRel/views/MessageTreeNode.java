/*
 * Holds a tree of analysis-report messages and rebuilds it from an XML report. One static root
 * carries a fixed skeleton of folder nodes: Algorithms, Errors and Information, with their
 * subfolders. Static fields keep direct references to those folders, so the SAX handler can drop
 * each parsed message into the right one. update_contents clears the tree and the lookup maps,
 * recreates the skeleton, parses the file and then fires one add event. add and remove use the
 * visitor pattern: accept picks visitMessage or visitTreeNode, which calls the matching add or
 * remove method with events enabled. get_root must run before update_contents, because it creates
 * the maps that update_contents clears first.
 */
package CyneRel.views;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageTreeNode extends Model {
	/**
	 * Child folder nodes and leaf messages are kept in separate lists; size counts both.
	 */
	protected List treeNodes = new ArrayList();
	protected List messages = new ArrayList();

	/**
	 * Shared visitors that hold no state; the node passed as the argument is the parent being
	 * changed.
	 */
	private static IModelVisitor adder = new Adder();
	private static IModelVisitor remover = new Remover();

	private static MessageTreeNode root = null;
	private static MessageTreeNode algorithms = null;
	private static MessageTreeNode errors = null;
	private static MessageTreeNode information = null;
	private static MessageTreeNode algComponentAllocation = null;
	private static MessageTreeNode algTimingAssignment = null;
	private static MessageTreeNode algRTAnalysis = null;
	private static MessageTreeNode algRefinement = null;
	private static MessageTreeNode timingErrors = null;
	private static MessageTreeNode structuralErrors = null;

	/**
	 * Lookup maps that let repeated report entries reuse a node: Information subfolders by type,
	 * processor nodes by processor name, and thread nodes by a processor:thread key. They are
	 * created in get_root and cleared on each update.
	 */
	private static HashMap informationNodes = null;
	private static HashMap processorNodes = null;
	private static HashMap threadNodes = null;

	// Singleton access
	static public MessageTreeNode get_root() {
		// Lazily creates the root with a placeholder label, which set_initial_structure later
		// replaces.
		if (root == null) {
			root = new MessageTreeNode("Waiting for results");
			informationNodes = new HashMap();
			processorNodes = new HashMap();
			threadNodes = new HashMap();
		}
		return root;
	}

	private static class Adder implements IModelVisitor {
		Adder() {}

		public void visitMessage(Message message, Object argument) {
			((MessageTreeNode) argument).addMessage(message, false);
		}

		public void visitTreeNode(MessageTreeNode treeNode, Object argument) {
			((MessageTreeNode) argument).addTreeNode(treeNode, false);
		}

	}

	private static class Remover implements IModelVisitor {
		Remover() {}

		public void visitMessage(Message message, Object argument) {
			((MessageTreeNode) argument).removeMessage(message, false);
		}

		public void visitTreeNode(MessageTreeNode treeNode, Object argument) {
			((MessageTreeNode) argument).removeTreeNode(treeNode, false);
			treeNode.addListener(NullDeltaListener.getSoleInstance());
		}

	}

	public MessageTreeNode() {}

	public MessageTreeNode(String message) {
		this();
		msg_ = message;

	}

	public List getTreeNodes() {
		return treeNodes;
	}

	/**
	 * Adopts the child by setting its parent and attaching this node's listener. quiet suppresses
	 * fireAdd; the parser adds quietly, so a whole report does not fire one event per node.
	 */
	protected void addTreeNode(MessageTreeNode treeNode, boolean quiet) {
		treeNodes.add(treeNode);
		treeNode.parent = this;
		treeNode.addListener(listener);
		if (!quiet) fireAdd(treeNode);

	}

	protected void addMessage(Message message, boolean quiet) {
		messages.add(message);
		message.parent = this;
		message.addListener(listener);
		if (!quiet) fireAdd(message);

	}

	public List getMessages() {
		return messages;
	}

	public void remove(Model toRemove) {
		toRemove.accept(remover, this);
	}

	/**
	 * Detaches by swapping the message's listener for the shared no-op listener; the parent field
	 * is left as it is.
	 */
	protected void removeMessage(Message message, boolean quiet) {
		messages.remove(message);
		message.addListener(NullDeltaListener.getSoleInstance());
		if (!quiet) fireRemove(message);

	}

	protected void removeTreeNode(MessageTreeNode treeNode, boolean quiet) {
		treeNodes.remove(treeNode);
		treeNode.addListener(NullDeltaListener.getSoleInstance());
		if (!quiet) fireRemove(treeNode);
	}

	/**
	 * Double dispatch: a Message is routed to addMessage and a MessageTreeNode to addTreeNode,
	 * both with events enabled.
	 */
	public void add(Model toAdd) {
		toAdd.accept(adder, this);
	}

	public int size() {
		return getMessages().size() + getTreeNodes().size();
	}

	/**
	 * Part of that dispatch: a tree node always reports itself through visitTreeNode.
	 */
	public void accept(IModelVisitor visitor, Object passAlongArgument) {
		visitor.visitTreeNode(this, passAlongArgument);
	}

	private static void clear_contents() {

		MessageTreeNode root = get_root();
		root.clear_treeNode();
	}

	private void clear_treeNode() {
		// Always takes index 0 until the list is empty, since each removal shifts the rest down.
		// Removals are quiet, so clearing fires no events.
		while (messages.size() > 0) {
			Message msg = (Message) messages.get(0);
			removeMessage(msg, true);
		}
		while (treeNodes.size() > 0) {
			MessageTreeNode node = (MessageTreeNode) treeNodes.get(0);
			// Depth-first: a child's own subtree is emptied before the child itself is detached.
			node.clear_treeNode();
			removeTreeNode(node, true);
		}
	}

	public static void update_contents(String filename) {
		// The folder shortcuts are dropped before the tree is cleared; set_initial_structure then
		// assigns fresh nodes to all of them.
		algComponentAllocation = null;
		algTimingAssignment = null;
		algRTAnalysis = null;
		algRefinement = null;
		structuralErrors = null;
		timingErrors = null;
		information = null;

		// Clearing the maps makes Information type folders, processor nodes and thread nodes get
		// created anew for the new report, instead of reusing nodes from the discarded tree.
		informationNodes.clear();
		processorNodes.clear();
		threadNodes.clear();

		clear_contents();
		set_initial_structure();

		// The parser adds every message quietly, so this single event follows the whole parse.
		root.build_from_file(filename);
		root.fireAdd(errors);

	}

	private void build_from_file(String filename) {
		DefaultHandler handler = new MessageTreeNode.xAIFHandler(this, this);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// do not resolve external entities from the report file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new File(filename), handler);
		} catch (Exception e) {
			// Failures are printed to standard error with the file name and are not rethrown.
			// Messages added before a parse failure stay in the tree.
			System.err.println("File input error");
			System.err.println(filename);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static class xAIFHandler extends DefaultHandler {
		MessageTreeNode root;
		final MessageTreeNode owner;

		public xAIFHandler(MessageTreeNode node, MessageTreeNode parent) {
			owner = node;
			root = parent;
		}

		public void startDocument() throws SAXException {

		}

		public void endDocument() throws SAXException {

		}

		public void startElement(String namespaceURI, String sName, // simple
																	// name
				String qName, // qualified name
				Attributes attrs) throws SAXException {

			String eName = sName; // element name
			if ("".equals(eName)) eName = qName; // namespaceAware = false

			MessageTreeNode target_node = null;
			// RootFolder and AnalysisReport add nothing. Elements with any other unlisted name
			// fall through every branch and are ignored too.
			if (eName.equals("RootFolder")) return;

			if (eName.equals("AnalysisReport")) return;

			if (eName.equals("Algorithm")) {
				if (attrs != null) {
					//  Initialize
					Message new_msg = new Message("");
					target_node = algorithms; // error default: drop at root of
												// algorithms

					// loop through all attribues
					for (int i = 0; i < attrs.getLength(); i++) {
						// Falls back to the qualified name when the parser supplies no local name.
						String aName = attrs.getLocalName(i); // Attr name
						if ("".equals(aName)) aName = attrs.getQName(i);

						// message text
						if (aName.equals("Message")) {
							// Message and Type are handled independently, so attribute order does
							// not matter. Without a Message attribute the text stays empty.
							String msg = attrs.getValue(i);
							new_msg = new Message(msg);
						}

						// message type
						if (aName.equals("Type")) {
							// Type values other than the four listed leave target_node at the
							// algorithms default.
							String msg = attrs.getValue(i);

							// Determine subfolder
							if (msg.equals("Alg_Component_Allocation")) {
								target_node = algComponentAllocation;
							}
							if (msg.equals("Alg_Timing_Assignment")) {
								target_node = algTimingAssignment;
							}
							if (msg.equals("Alg_RTAnalysis")) {
								target_node = algRTAnalysis;
							}
							if (msg.equals("Alg_Refinement")) {
								target_node = algRefinement;
							}
						}
					}
					// add message
					target_node.addMessage(new_msg, true);
				}
			}

			if (eName.equals("Error")) {
				if (attrs != null) {
					//  Initialize
					Message new_msg = new Message("");
					// Only Scheduling moves an error out of the structural folder; any other or
					// missing Type keeps this default.
					target_node = structuralErrors; // error default: drop at
													// root of errors

					// loop through all attributes
					for (int i = 0; i < attrs.getLength(); i++) {
						String aName = attrs.getLocalName(i); // Attr name
						if ("".equals(aName)) aName = attrs.getQName(i);

						// message text
						if (aName.equals("Message")) {
							String msg = attrs.getValue(i);
							new_msg = new Message(msg);
						}

						// message type
						if (aName.equals("Type")) {
							String msg = attrs.getValue(i);

							// Determine subfolder
							if (msg.equals("Structural")) {
								target_node = structuralErrors;
							}
							if (msg.equals("Scheduling")) {
								target_node = timingErrors;
							}
						}
					}
					// add message
					target_node.addMessage(new_msg, true);
				}
			}

			if (eName.equals("Information")) {
				if (attrs != null) {
					//  Initialize
					Message new_msg = new Message("");
					target_node = information; // error default: drop at root of
												// information
					String typeAttribute = "";
					String messageAttribute = "";

					// loop through all attributes
					for (int i = 0; i < attrs.getLength(); i++) {
						String aName = attrs.getLocalName(i); // Attr name
						if ("".equals(aName)) aName = attrs.getQName(i);

						// message text
						if (aName.equals("Message")) {
							messageAttribute = attrs.getValue(i);
							new_msg = new Message(messageAttribute);
						}

						// message type
						if (aName.equals("Type")) {
							// Each distinct Type gets one subfolder under Information, labelled
							// with the type text and reused through informationNodes for later
							// elements of the same type.
							typeAttribute = attrs.getValue(i);


							// Determine subfolder

							if (informationNodes.containsKey(typeAttribute)) {
								target_node = (MessageTreeNode) informationNodes.get(typeAttribute);
							} else {
								target_node = new MessageTreeNode(typeAttribute);
								information.addTreeNode(target_node, true);
								informationNodes.put(typeAttribute, target_node);
							}
						}
					}


					// special messages
					if (typeAttribute.equals("Component Allocation")) {

						//  parse 3 tokens
						Pattern p = Pattern.compile(":");
						// Splits into at most three parts, so any colons after the second stay in
						// the text: "P1:T2:done:ok" gives P1, T2 and "done:ok". With fewer than
						// three parts, as for a message with no colon, the message goes to the
						// type folder instead.
						String[] parts = p.split(messageAttribute, 3);
						if (parts.length < 3) {
							target_node.addMessage(new_msg, true);
							return;
						}

						// get / create processor node
						MessageTreeNode proc_node;
						// Processor nodes are keyed by the processor name alone, so every entry
						// for P1 lands under one "Processor : P1" node.
						if (processorNodes.containsKey(parts[0])) {
							proc_node = (MessageTreeNode) processorNodes.get(parts[0]);

						} else {
							// make it
							MessageTreeNode comp_alloc_node = (MessageTreeNode) informationNodes.get(typeAttribute);
							String label = "Processor : " + parts[0];
							proc_node = new MessageTreeNode(label);
							comp_alloc_node.addTreeNode(proc_node, true);
							processorNodes.put(parts[0], proc_node);
						}

						// get / create thread node
						MessageTreeNode thread_node;
						// The key joins processor and thread, so a thread name repeated under two
						// processors gets two separate nodes.
						String thread_name = parts[0] + ":" + parts[1];
						if (threadNodes.containsKey(thread_name)) {
							thread_node = (MessageTreeNode) threadNodes.get(thread_name);

						} else {
							// make it
							String label = "Thread : " + parts[1];
							thread_node = new MessageTreeNode(label);
							proc_node.addTreeNode(thread_node, true);
							threadNodes.put(thread_name, thread_node);
						}

						// add message
						new_msg = new Message(parts[2]);
						thread_node.addMessage(new_msg, true);

						// Returning here keeps the message from also being added to the type
						// folder below.
						return;
					}



					target_node.addMessage(new_msg, true);
				}
			}
		}

		public void endElement(String namespaceURI, String sName, // simple
																	// name
				String qName // qualified name
		) throws SAXException {
		}

		public void characters(char buf[], int offset, int len) throws SAXException {
		}

	}

	public static void set_initial_structure() {
		// Rebuilds the fixed skeleton on the existing root and relabels it. These adds are not
		// quiet, so each skeleton node fires an add event.
		MessageTreeNode rt = get_root();

		//  root node
		rt.setMessage("Analysis Report");

		//  algorithms subfolder 
		algorithms = new MessageTreeNode("Algorithms");
		rt.addTreeNode(algorithms, false);

		//  errors node
		errors = new MessageTreeNode("Errors");
		rt.addTreeNode(errors, false);

		//  information node
		information = new MessageTreeNode("Information");
		rt.addTreeNode(information, false);

		//  algorithms subfolder
		algComponentAllocation = new MessageTreeNode("Component Allocation");
		algorithms.addTreeNode(algComponentAllocation, false);
		algTimingAssignment = new MessageTreeNode("Timing Assignment");
		algorithms.addTreeNode(algTimingAssignment, false);
		algRTAnalysis = new MessageTreeNode("Schedulability Analysis");
		algorithms.addTreeNode(algRTAnalysis, false);
		algRefinement = new MessageTreeNode("Design Refinement");
		algorithms.addTreeNode(algRefinement, false);

		//  errors subfolder
		timingErrors = new MessageTreeNode("Scheduling Errors");
		errors.addTreeNode(timingErrors, false);
		structuralErrors = new MessageTreeNode("Structural Errors");
		errors.addTreeNode(structuralErrors, false);
	}
}
