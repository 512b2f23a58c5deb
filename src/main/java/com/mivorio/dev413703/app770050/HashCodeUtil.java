/*
 * Callers chain the calls, feeding each result in as the seed of the next.
 */
package com.mivorio.dev413703.app770050;

import java.lang.reflect.Array;

/**
 * Builds a hash code field by field: each step multiplies the running result by an odd prime and
 * adds the field's hash.
 */
final class HashCodeUtil {
	private static final int ODD_PRIME = 37;

	private HashCodeUtil() {
	}

	static int hash(int seed, int value) {
		// This is plain int arithmetic, so large results wrap around silently.
		return ODD_PRIME * seed + value;
	}

	/**
	 * Null counts as 0; an array is hashed element by element, so arrays with equal contents hash
	 * alike.
	 */
	static int hash(int seed, Object value) {
		if (value == null) {
			return hash(seed, 0);
		}
		if (!value.getClass().isArray()) {
			return hash(seed, value.hashCode());
		}
		// For example, hash(17, new int[] {1, 2}) gives 37 * (37 * 17 + 1) + 2 = 23312. Array.get
		// boxes each int, whose hash is its own value; nested arrays recurse the same way, and an
		// empty array returns the seed unchanged.
		int result = seed;
		for (int i = 0; i < Array.getLength(value); i++) {
			result = hash(result, Array.get(value, i));
		}
		return result;
	}
}
