package ca.talralix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * MultiMap implemented as a single map keyed on lists of keys. In principle
 * any number of keys could be used to retrieve a value by subscripting its
 * constituents; e.g. "www", "512.2", "y765.vvf", "p0-26:fix". This API has
 * convenience methods for up to 4 keys, and accepts any number of keys as a
 * List or array.
 */
public class MultiMap implements Map {
	
	// SYMBOLIC CONSTANTS
	/**
	 * The map we will be delegating to.
	 */
	private final Map _deligate = new HashMap();
	
	// CONSTRUCTORS
	/**
	 * default constructor.
	 */
	public MultiMap() {
	}
	
	/**
	 * One-argument constructor
	 *
	 * @param simpleMap_or_mapOfMaps 
	 *        A standard type Java Map (i.e. a mapping from one set of keys to
	 *        the values referred to by those keys) OR a mapping from a
	 *        top-level key to another Map, nested to any depth. Nested maps
	 *        are flattened so that each value is stored under the list of
	 *        keys leading to it.
	 */
	public MultiMap(Map simpleMap_or_mapOfMaps) {
		// Nested maps are flattened on construction, the same as putAll.
		putAll(simpleMap_or_mapOfMaps);
	}
	
	/*
	 * Allow arbitrary lists of keys of this MultiMap in order to retrieve values,
	 * including individual keys and arrays of keys
	 */
	
	// containsKey
	public boolean containsKey(List/*of arbitrary Objects*/ keys) {
		// Wrapping in KeyList keeps lookups on ArrayList equality; an existing KeyList is passed
		// as is.
		return _deligate.containsKey(
				( keys instanceof KeyList ) ? keys : new KeyList(keys) );
	}
	/**
	 * The array elements are copied into the list, so later changes to the array do not affect it.
	 */
	public boolean containsKey(Object[] keys) {
		return this.containsKey(new KeyList(keys));
	}
	/**
	 * A single key is stored as a one-element list, so it never equals a bare key in the delegate.
	 */
	public boolean containsKey(Object key1) {
		return this.containsKey(new KeyList(key1));
	}
	/**
	 * Key order matters: (a, b) and (b, a) are different keys.
	 */
	public boolean containsKey(Object key1, Object key2) {
		return this.containsKey(new KeyList(key1, key2));
	}
	/**
	 * Builds a three-element list key.
	 */
	public boolean containsKey(Object key1, Object key2, Object key3) {
		return this.containsKey(new KeyList(key1, key2, key3));
	}
	/**
	 * Builds a four-element list key.
	 */
	public boolean containsKey(Object key1, Object key2, Object key3,
			Object key4) {
		// More keys need the List or array form.
		return this.containsKey(new KeyList(key1, key2, key3, key4));
	}
	
	// get
	public Object get(List/*of arbitrary Objects*/ keys) {
		// A plain Object passed in is wrapped as a one-element list by the Object overload, not
		// looked up directly.
		return _deligate.get(
				( keys instanceof KeyList ) ? keys : new KeyList(keys) );
	}
	/**
	 * Lookup by an array of keys.
	 */
	public Object get(Object[] keys) {
		return this.get(new KeyList(keys));
	}
	/**
	 * Overloads are chosen at compile time, so a List argument declared as Object goes through
	 * here and is wrapped as a single key.
	 */
	public Object get(Object key1) {
		return this.get(new KeyList(key1));
	}
	/**
	 * Two-key lookup.
	 */
	public Object get(Object key1, Object key2) {
		return this.get(new KeyList(key1, key2));
	}
	/**
	 * Three-key lookup.
	 */
	public Object get(Object key1, Object key2, Object key3) {
		return this.get(new KeyList(key1, key2, key3));
	}
	/**
	 * Four-key lookup.
	 */
	public Object get(Object key1, Object key2, Object key3, Object key4) {
		return this.get(new KeyList(key1, key2, key3, key4));
	}
	
	// put
	public Object put(List/*of arbitrary Objects*/ keys, Object value) {
		// A caller-supplied KeyList is stored without a copy.
		return _deligate.put(
				( keys instanceof KeyList ) ? keys : new KeyList(keys), value );
	}
	/**
	 * Put by an array of keys.
	 */
	public Object put(Object[] keys, Object value) {
		return this.put(new KeyList(keys), value);
	}
	/**
	 * Put with a single key.
	 */
	public Object put(Object key1, Object value) {
		return this.put(new KeyList(key1), value);
	}
	/**
	 * Two keys plus the value; the last argument is always the value.
	 */
	public Object put(Object key1, Object key2, Object value) {
		return this.put(new KeyList(key1, key2), value);
	}
	/**
	 * Three keys plus the value.
	 */
	public Object put(Object key1, Object key2, Object key3, Object value) {
		return this.put(new KeyList(key1, key2, key3), value);
	}
	/**
	 * Four keys plus the value.
	 */
	public Object put(Object key1, Object key2, Object key3, Object key4,
			Object value) {
		// More keys need the List or array form.
		return this.put(new KeyList(key1, key2, key3, key4), value);
	}
	
	// remove
	public Object remove(List/*of arbitrary Objects*/ keys) {
		// Same key wrapping as get.
		return _deligate.remove(
				( keys instanceof KeyList ) ? keys : new KeyList(keys) );
	}
	/**
	 * Remove by an array of keys.
	 */
	public Object remove(Object[] keys) {
		return this.remove(new KeyList(keys));
	}
	/**
	 * Remove with a single key.
	 */
	public Object remove(Object key1) {
		return this.remove(new KeyList(key1));
	}
	/**
	 * Named differently because remove(Object, Object) would clash with the Map.remove signature
	 * on newer platforms.
	 */
	public Object remove_2(Object key1, Object key2) {
		// Two-key remove.
		return this.remove(new KeyList(key1, key2));
	}
	/**
	 * Three-key remove.
	 */
	public Object remove(Object key1, Object key2, Object key3) {
		// Builds a three-element list key.
		return this.remove(new KeyList(key1, key2, key3));
	}
	/**
	 * Four-key remove.
	 */
	public Object remove(Object key1, Object key2, Object key3, Object key4) {
		// Builds a four-element list key.
		return this.remove(new KeyList(key1, key2, key3, key4));
	}
	
	
	/**
	 * Transfers all of the mappings from the specified Map to this Map. This
	 * is an overridden method that explicitly handles the possibility of a
	 * Map of Maps as the argument. In the case where there are arbitrary
	 * numbers of levels in the Map of Maps, we need to dive down keeping track
	 * of the keys we encounter, and then place the lowest key:value level into 
	 * the Map with the list of keys we have accumulated as the keyList.
	 * 
	 * @param simpleMap_or_mapOfMaps May be standard non-MultiMap or MultiMap
	 */
	public void putAll(Map simpleMap_or_mapOfMaps) {
		// A MultiMap's keys are already lists, so its mappings are copied without flattening.
		if ( simpleMap_or_mapOfMaps instanceof MultiMap ){
			// call deligate's putAll() method directly
			_deligate.putAll(simpleMap_or_mapOfMaps);
		} else {
			// call private method putAll_helper() to drill down to lowest level
			putAll_helper(simpleMap_or_mapOfMaps, new Stack());
		}
	}
	
	/**
	 * This recursive method will dive down a Map of any depth, keeping track
	 * of the keys encountered. It will place the values from the lowest-level 
	 * Map into this MultiMap, with the key_list that directed there.
	 * 
	 * Empty nested Maps contribute no mappings.
	 * 
	 * @param map The Map to search for entries (which may in turn be Maps).
	 *
	 * @param keyStack The stack of keys that bring us to the current level
	 *        in the recursive search.
	 */
	private void putAll_helper(Map map, Stack keyStack) {
		// The shared stack holds the path from the top level down to the current map.
		Iterator entries = map.entrySet().iterator();
		// stack is LIFO
		
		while (entries.hasNext()) {
			// Entries must be Map.Entry, as any Map's entrySet guarantees.
			Map.Entry e = (Map.Entry) entries.next();
			// Null keys are pushed as they are and become part of the list key.
			Object key = e.getKey();
			// A null value is not a Map, so it is stored as a leaf.
			Object value = e.getValue();
			
			// create a key list from the keyStack and the current key
			keyStack.push(key); // push this key
			
			// Any Map value is treated as nesting, so a map cannot be stored as a leaf value this
			// way.
			if (value instanceof Map) {
				// go look for more depth
				putAll_helper((Map)value, keyStack);
			}
			else {
				// transfer this value to this Map
				put(new KeyList(keyStack.toArray()), value);
			}
			
			// remove this key from the key stack (shallow)
			keyStack.pop();
		}
	}
	
	/*
	 * Methods delegated directly to _deligate:
	 */
	public int size() {
		// Counts the flattened leaf mappings.
		return _deligate.size();
	}
	public boolean isEmpty() {
		// Delegated to the backing map.
		return _deligate.isEmpty();
	}
	public boolean containsValue(Object value) {
		// Searches the leaf values only.
		return _deligate.containsValue(value);
	}
	public void clear() {
		// Removes every mapping.
		_deligate.clear();
	}
	public Collection values() {
		// A live view of the backing map.
		return _deligate.values();
	}
	public Set entrySet() {
		// The entry keys are KeyList instances.
		return _deligate.entrySet();
	}
	public Set keySet() {
		// Keys are lists, not the original single keys.
		return _deligate.keySet();
	}
	public String toString() {
		// Shows the list keys.
		return _deligate.toString();
	}
	
	
	/**
	 * An extension of ArrayList that allows us to define multiple or single key
	 * arrangements, but relies on default ArrayList's equals() method.
	 */
	private class KeyList extends ArrayList {
		/**
		 * Copies the list, so later changes to the caller's list do not change the stored key.
		 */
		KeyList(List keys) {
			// Equality and hashing come from ArrayList.
			super(keys);
		}
		/**
		 * The array is wrapped and then copied into this list.
		 */
		KeyList(Object[] keys) {
			// A null array throws NullPointerException.
			super(Arrays.asList(keys));
		}
		/**
		 * Single-key form.
		 */
		KeyList(Object key1) {
			// A one-element array of the key.
			this(new Object[] { key1 });
		}
		/**
		 * Two-key form.
		 */
		KeyList(Object key1, Object key2) {
			// A two-element array of the keys.
			this(new Object[] { key1, key2 });
		}
		/**
		 * Three-key form.
		 */
		KeyList(Object key1, Object key2, Object key3) {
			// A three-element array of the keys.
			this(new Object[] { key1, key2, key3 });
		}
		/**
		 * Four-key form.
		 */
		KeyList(Object key1, Object key2, Object key3, Object key4) {
			// A four-element array of the keys.
			this(new Object[] { key1, key2, key3, key4 });
		}
	}
}
