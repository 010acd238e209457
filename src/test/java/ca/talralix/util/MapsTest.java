/*
 * Exercises three map types. DoubleKeyHashtable finds a value by an unordered pair of keys,
 * MiserMap honours the java.util.Map contract against a HashMap reference, and MultiMap flattens
 * nested maps into key paths. The pair table is driven through the order in which keys become
 * outer keys, because the inner table that holds a pair depends on that order. Its clone is also
 * checked to be independent of the original.
 */
package ca.talralix.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The two-key table, the small-array map and the multi-key map. */
public class MapsTest {

	@Test
	public void doubleKeyHashtableFindsPairsInEitherOrderAndClonesApart() {
		DoubleKeyHashtable t = new DoubleKeyHashtable();
		t.put("a", "b", "ab");
		// a is now an outer key, so this pair is stored in a's table under c
		t.put("c", "a", "ca");
		// The pair is found with its keys in either order, whichever table stores it.
		assertEquals("ab", t.get("b", "a"));
		assertEquals("ca", t.get("a", "c"));
		assertTrue(t.containsKey("a", "c"));
		assertFalse(t.containsKey("b", "c"));
		assertTrue(t.contains("ca"));
		// values counts stored pairs across all inner tables: ab and ca make 2.
		assertEquals(2, t.values().size());

		// After the clone, puts and clears on either table must not show in the other.
		DoubleKeyHashtable copy = (DoubleKeyHashtable) t.clone();
		copy.put("b", "a", "changed");
		assertEquals("ab", t.get("a", "b"));
		assertEquals("changed", copy.get("a", "b"));
		t.clear();
		assertTrue(t.isEmpty());
		assertNull(t.get("a", "b"));
		assertEquals("changed", copy.get("a", "b"));
		// b becomes an outer key after the pair (a, b) was stored in a's table
		copy.put("b", "d", "bd");
		assertEquals("changed", copy.get("b", "a"));
		assertTrue(copy.containsKey("b", "a"));
		copy.put("b", "a", "again");
		assertEquals("again", copy.get("a", "b"));
		// The copy holds (a,b)=again, (c,a)=ca and (b,d)=bd, which makes 3. Putting (b,a) after b
		// became an outer key updated the existing pair instead of adding a second one.
		assertEquals(3, copy.values().size());
		try {
			// A null key in a pair is rejected with IllegalArgumentException.
			t.put("a", null, "v");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void miserMapKeepsTheMapContract() {
		MiserMap m = new MiserMap();
		Map<Object, Object> h = new HashMap<>();
		for (String k : new String[] { "x", "y", "z" }) {
			assertNull(m.put(k, k.toUpperCase()));
			h.put(k, k.toUpperCase());
		}
		assertEquals("Y", m.put("y", "why"));
		h.put("y", "why");
		// Replacing y keeps its place, so values stay in insertion order: X, why, Z.
		assertEquals(Arrays.asList("X", "why", "Z"), m.values());
		assertEquals("X", m.remove("x"));
		h.remove("x");
		assertNull(m.remove("x"));
		// Equality is checked both ways and hash codes must match, as the Map contract requires.
		assertEquals(h, m);
		assertEquals(m, h);
		assertEquals(h.hashCode(), m.hashCode());
		assertEquals(h.keySet(), m.keySet());
		assertEquals(Arrays.asList("y", "z"), Collections.list(m.keys()));
		assertTrue(m.containsValue("Z"));
		assertEquals(2, m.size());

		Map.Entry e = (Map.Entry) m.entrySet().iterator().next();
		// A value set through an entry writes through to the map.
		e.setValue("set");
		assertEquals("set", m.get(e.getKey()));
		try {
			// A null value is refused with NullPointerException, unlike HashMap.
			m.put("k", null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void multiMapFlattensNestedMapsIntoKeyLists() {
		Map<Object, Object> inner = new HashMap<>();
		inner.put("h", "cgh");
		inner.put("i", "cgi");
		Map<Object, Object> middle = new HashMap<>();
		middle.put("d", "cd");
		middle.put("g", inner);
		Map<Object, Object> top = new HashMap<>();
		top.put("a", "a");
		top.put("c", middle);

		MultiMap mm = new MultiMap(top);
		// Only leaves are counted: a, c/d, c/g/h and c/g/i make 4.
		assertEquals(4, mm.size());
		assertEquals("a", mm.get("a"));
		assertEquals("cd", mm.get("c", "d"));
		assertEquals("cgi", mm.get("c", "g", "i"));
		assertEquals("cgh", mm.get(new Object[] { "c", "g", "h" }));
		assertTrue(mm.containsKey(Arrays.asList("c", "g", "h")));
		// A key path is ordered, so g then c finds nothing.
		assertNull(mm.get("g", "c"));

		// In a varargs put the last argument is the value and the rest form the path.
		mm.put("1", "2", "3", "4", "four");
		assertEquals("four", mm.get(Arrays.asList("1", "2", "3", "4")));
		assertEquals("cd", mm.remove_2("c", "d"));
		assertFalse(mm.containsKey("c", "d"));

		MultiMap copy = new MultiMap(mm);
		assertEquals(mm.keySet(), copy.keySet());
	}
}
