/*
 * Checks Paradigm's static finders over a hand-set remote_paradigms array, and checks how adding
 * and removing table keys drive the subscribed flag.
 */
package CyneRel.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParadigmTest {
	private static Paradigm paradigm(String name, String version, int key, int table_key) {
		Paradigm paradigm = new Paradigm(name);
		paradigm.version = version;
		paradigm.key = key;
		paradigm.putTableKey(table_key);
		return paradigm;
	}

	@Test
	public void findersGiveTheFirstMatchOrNull() {
		Paradigm other = paradigm("Brakes", "1.0", 2, 20);
		Paradigm first = paradigm("Steering", "1.0", 1, 10);
		// second duplicates first, so assertSame proves that each finder returns the earlier
		// match.
		Paradigm second = paradigm("Steering", "1.0", 1, 10);
		// Overwrites the shared static array that ARIFViewTest also reads.
		Paradigm.remote_paradigms = new Paradigm[] { other, first, second };
		assertSame(first, Paradigm.find_key(1));
		assertSame(first, Paradigm.find_tablekey(10));
		assertSame(first, Paradigm.find_paradigm("Steering", "1.0"));
		assertNull(Paradigm.find_key(3));
		assertNull(Paradigm.find_tablekey(30));
		assertNull(Paradigm.find_paradigm("Steering", "2.0"));
	}

	@Test
	public void tableKeysKeepTheSubscribedFlag() {
		Paradigm paradigm = new Paradigm("Steering");
		paradigm.putTableKey(4);
		paradigm.putTableKey(7);
		paradigm.putTableKey(9);
		assertTrue(paradigm.subscribed);
		paradigm.removeTableKey(7);
		// Removing the middle key keeps the other keys in their order.
		assertArrayEquals(new int[] { 4, 9 }, paradigm.table_keys);
		assertTrue(paradigm.subscribed);
		paradigm.removeTableKey(4);
		paradigm.removeTableKey(9);
		// subscribed drops to false only once the last key is removed.
		assertFalse(paradigm.subscribed);
	}
}
