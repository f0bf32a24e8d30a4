package CyneRel.views;

	// interface that StructuralModel's elements must have in order to appear in the tree

public interface IModelVisitor {
	/**
	 * Each element type has its own visit method. Arg passes caller data through the visit.
	 */
	public void visitTreeNode(MessageTreeNode m, Object arg);
	public void visitMessage(Message m, Object arg);
}
