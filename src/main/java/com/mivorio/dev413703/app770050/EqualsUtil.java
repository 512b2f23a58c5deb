/*
 * Compares two int values with ==, so no boxing takes place.
 */
package com.mivorio.dev413703.app770050;

final class EqualsUtil {
	private EqualsUtil() {
	}

	static boolean areEqual(int first, int second) {
		return first == second;
	}
}
