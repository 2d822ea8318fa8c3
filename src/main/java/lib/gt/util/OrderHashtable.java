/*
 * Keeps a key list beside the Hashtable that records insertion order. put, insert, remove and
 * clear update both under the table's own lock, and getOrderList walks the key list to return
 * values in that order.
 */
package lib.gt.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A Hashtable that keeps its keys in the order they were put. Putting a key again moves it to the
 * end, so putting known keys in a wanted order sorts the table.
 */
public class OrderHashtable<K, V> extends Hashtable<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds each key exactly once, in step with the table through the overridden methods.
	 */
	private final List<K> order = new ArrayList<K>();

	@Override
	public synchronized V put(K key, V value) {
		// Removing first keeps each key once; with order [a, b, c], putting a again gives [b, c,
		// a].
		order.remove(key);
		order.add(key);
		return super.put(key, value);
	}

	/**
	 * Puts the entry at the given place of the order (0 is the first); a known key leaves its old
	 * place.
	 */
	public synchronized V insert(K key, V value, int index) {
		order.remove(key);
		// The index counts after the old place is removed: with [a, b, c], insert(a, v, 2) gives
		// [b, c] and then [b, c, a].
		order.add(index, key);
		return super.put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		order.remove(key);
		return super.remove(key);
	}

	@Override
	public synchronized void clear() {
		order.clear();
		super.clear();
	}

	/**
	 * The values in order, in a new list.
	 */
	public synchronized List<V> getOrderList() {
		List<V> list = new ArrayList<V>(order.size());
		for (K key : order) {
			// Read under the same lock, so the values match the keys at the time of the call.
			list.add(get(key));
		}
		return list;
	}
}
