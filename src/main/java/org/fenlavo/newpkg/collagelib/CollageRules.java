/*
 * Holds a fixed table that maps a photo count key to the layout ids it permits, filled once in a
 * static block, and answers membership queries against that table.
 */
package org.fenlavo.newpkg.collagelib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CollageRules {

	/**
	 * The map is public and mutable, so any caller can add or replace entries. A key with no entry
	 * permits no layout at all; among keys 2 to 13, the keys 6, 11 and 12 have no entry.
	 */
	public static HashMap<Integer, ArrayList<Integer>> rules = new HashMap<Integer, ArrayList<Integer>>();

	static {
		rules.put(2, new ArrayList<Integer>(Arrays.asList(2, 5)) {
		});

		rules.put(3, new ArrayList<Integer>(Arrays.asList(2, 3, 4)) {
		});

		rules.put(4, new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)) {
		});

		rules.put(5, new ArrayList<Integer>(Arrays.asList(1, 2)) {
		});

		rules.put(7, new ArrayList<Integer>(Arrays.asList(1, 4)) {
		});

		rules.put(8, new ArrayList<Integer>(Arrays.asList(1)) {
		});

		rules.put(9, new ArrayList<Integer>(Arrays.asList(1, 2)) {
		});
		
		rules.put(10, new ArrayList<Integer>(Arrays.asList(220)) {
		});

		rules.put(13, new ArrayList<Integer>(Arrays.asList(6)) {
		});
	}

	/**
	 * Returns true only when the key has a list and that list holds layoutId. For example,
	 * isAllowed(3, 4) is true, while isAllowed(3, 5) and isAllowed(6, 1) are both false.
	 */
	public static Boolean isAllowed(int photoSize, int layoutId) {

		if (rules.get(photoSize) != null && rules.get(photoSize).contains(layoutId)) {

			return true;
		}

		return false;
	}

}
