/*
 * Checks that OrderHashtable lists values in the order they were put, that insert places an entry
 * at an index, and that putting a known key again moves it.
 */
package lib.gt.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class OrderHashtableTest {

	private OrderHashtable<String, String> table(String... keys) {
		OrderHashtable<String, String> table = new OrderHashtable<String, String>();
		for (String key : keys) {
			table.put(key, key.toUpperCase());
		}
		return table;
	}

	@Test
	public void keepsTheOrderOfPutting() {
		OrderHashtable<String, String> table = table("c", "a", "b");
		table.remove("a");

		assertEquals(Arrays.asList("C", "B"), table.getOrderList());
	}

	@Test
	public void insertPutsAtTheIndex() {
		OrderHashtable<String, String> table = table("a", "b", "c");
		table.insert("d", "D", 0);
		// Inserting the known key c at index 1 removes its old entry first, so D, A, B, C becomes
		// D, C2, A, B with still four entries.
		table.insert("c", "C2", 1);

		assertEquals(Arrays.asList("D", "C2", "A", "B"), table.getOrderList());
		assertEquals(4, table.size());
	}

	@Test
	public void putOfAKnownKeyMovesItToTheEnd() {
		OrderHashtable<String, String> table = table("a", "b", "c");
		table.put("a", "A2");

		assertEquals(Arrays.asList("B", "C", "A2"), table.getOrderList());
		assertEquals(3, table.size());
	}
}
