/*
 * Contract for reading and writing IndexedItem values by integer position.
 */
package com.mivorio.dev413703.app770050;

public interface IndexedStore {

	public IndexedItem get(int index);

	public void set(int index, IndexedItem item);
}
