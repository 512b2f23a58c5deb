package com.mivorio.dev413703.app770050;

/**
 * An item an IndexedStore holds; its equals, hashCode and toString make those of the store.
 */
public interface IndexedItem {
}
