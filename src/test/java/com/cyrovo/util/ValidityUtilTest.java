/*
 * Checks which values ValidityUtil treats as empty: special strings, one or several objects,
 * arrays, collections and the catch-all isEmptyALL.
 */
package com.cyrovo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

/**
 * 合法性检查测试
 */
public class ValidityUtilTest {

	@Test
	public void emptinessOfStringsObjectsArraysAndCollections() {
		// Padded "null" and "undefined" count as empty, while "nil" does not.
		for (String s : new String[] {null, " ", " null ", "undefined"}) {
			assertTrue(s, ValidityUtil.isEmptySpecialString(s));
		}
		assertFalse(ValidityUtil.isEmptySpecialString("nil"));

		assertTrue(ValidityUtil.isEmptyObj((Object) null));
		assertTrue(ValidityUtil.isEmptyObj((Object) "  "));
		// An empty array passed as a single Object is not empty for isEmptyObj, though isEmptyALL
		// treats the same kind of value as empty further down.
		assertFalse(ValidityUtil.isEmptyObj((Object) new Object[0]));
		// With several arguments, the result is true as soon as any one of them is empty.
		assertTrue(ValidityUtil.isEmptyObj("a", " "));
		assertFalse(ValidityUtil.isEmptyObj("a", 1));

		assertTrue(ValidityUtil.isEmptyArray((Object[]) null));
		assertTrue(ValidityUtil.isEmptyArray(new Object[] {1}, new Object[0]));
		assertFalse(ValidityUtil.isEmptyArray(new Object[] {1}, new Object[] {2}));

		Collection<Object> full = new ArrayList<Object>(Arrays.asList((Object) 1));
		Collection<Object> empty = new ArrayList<Object>();
		assertFalse(ValidityUtil.isEmptyArray(full));
		assertTrue(ValidityUtil.isEmptyArray(empty));
		// One empty collection among several makes the whole call true.
		assertTrue(ValidityUtil.isEmptyArray(full, empty));

		assertTrue(ValidityUtil.isEmptyALL(empty));
		assertTrue(ValidityUtil.isEmptyALL((Object) new String[0]));
		assertTrue(ValidityUtil.isEmptyALL((Object) new int[0]));
		assertFalse(ValidityUtil.isEmptyALL((Object) full));
		// A null in any position makes isEmptyALL true, yet the number 0 is not empty.
		assertTrue(ValidityUtil.isEmptyALL("a", full, null));
		assertFalse(ValidityUtil.isEmptyALL("a", full, 0));
	}
}
