package CyneRel.views;

	// listener of elements that are in no viewer: ignores every change

public class NullDeltaListener implements IDeltaListener {
	private static NullDeltaListener soleInstance = new NullDeltaListener();

	public static NullDeltaListener getSoleInstance() {
		return soleInstance;
	}

	public void add(DeltaEvent event) {}
	public void remove(DeltaEvent event) {}
}
