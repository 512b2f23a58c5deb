/*
 * Fixed-capacity sparse array of IndexedItem that allocates its backing array on the first set;
 * size is one past the highest index ever given a non-null item, and get returns null at or past
 * size.
 */
package com.mivorio.dev413703.app770050;

import java.util.Arrays;

public final class IndexedArray implements IndexedStore {

	private IndexedItem[] items;
	private int size;
	private int capacity;

	public IndexedArray() {
		this(10);
	}

	public IndexedArray(int capacity) {
		super();
		this.capacity = capacity;
	}

	@Override
	public IndexedItem get(int index) {
		if (index >= 0 && index < size && items != null) {
			return items[index];
		}
		return null;
	}

	@Override
	public void set(int index, IndexedItem item) {
		// Writes outside 0 to capacity-1 are silently dropped; capacity never grows.
		if (index < 0 || index >= capacity) {
			return;
		}
		if (items == null) {
			items = new IndexedItem[capacity];
		}
		items[index] = item;
		if (item != null && index >= size) {
			// Example: with capacity 10, set(4, x) on an empty array makes size 5; a later set(4,
			// null) leaves size at 5.
			size = index + 1;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!getClass().equals(obj.getClass())) {
			return false;
		}

		final IndexedArray other = (IndexedArray) obj;
		return EqualsUtil.areEqual(size, other.size) && Arrays.equals(items, other.items);
	}

	@Override
	public int hashCode() {
		int result = HashCodeUtil.hash(23, size);
		result = HashCodeUtil.hash(result, items);
		return result;
	}

	@Override
	public String toString() {
		String result = getClass().getName() + "{";
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				result += ", ";
			}
			if (items[i] == null) {
				result += i + ":null";
			}
			else {
				result += i + ":" + items[i].toString();
			}
		}
		result += "}";
		return result;
	}
}
