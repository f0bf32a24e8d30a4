package CyneRel.views;

	// interface to detect delta changes in the viewer

public interface IDeltaListener {
	/**
	 * Receives the event for an added element, and remove receives the event for a removed one.
	 */
	void add(DeltaEvent event);
	void remove(DeltaEvent event);
}
