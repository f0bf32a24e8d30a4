package CyneRel.views;

	// base of the elements of the analysis report tree

public abstract class Model {
	protected MessageTreeNode parent;
	protected IDeltaListener listener = NullDeltaListener.getSoleInstance();
	protected String msg_;

	public void setMessage(String message) {
		msg_ = message;
	}

	/**
	 * An element has one listener: the new one replaces the old.
	 */
	public void addListener(IDeltaListener listener) {
		this.listener = listener;
	}

	protected void fireAdd(Object added) {
		listener.add(new DeltaEvent(added));
	}

	protected void fireRemove(Object removed) {
		listener.remove(new DeltaEvent(removed));
	}

	public abstract void accept(IModelVisitor visitor, Object passAlongArgument);

	// the text the tree shows for the element
	public String toString() {
		return msg_;
	}
}
