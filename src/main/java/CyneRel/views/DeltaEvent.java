package CyneRel.views;

	// tells an IDeltaListener which element was added or removed

public class DeltaEvent {
	public final Object source;

	public DeltaEvent(Object receiver) {
		source = receiver;
	}
}
