package CyneRel.views;

	// a leaf message of the analysis report tree

public class Message extends Model {
	public Message(String message) {
		msg_ = message;
	}

	public void accept(IModelVisitor visitor, Object passAlongArgument) {
		visitor.visitMessage(this, passAlongArgument);
	}
}
