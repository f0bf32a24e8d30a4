// Stand-in for SWT's Windows-only Variant: a string or a number handed to or from the control.
package org.eclipse.swt.ole.win32;

public final class Variant {
	private final Object value;

	public Variant(String string) {
		value = string;
	}

	public Variant(int val) {
		value = val;
	}

	public Variant(long val) {
		value = val;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public int getInt() {
		return ((Number) value).intValue();
	}
}
