package ca.talralix.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Special type of hashtable that acts as a "scoreboard".
 * Each object in the matrix is indexed by two keys and can be
 * retrieved with the keys given in either order.
 */
public class DoubleKeyHashtable {
	/**
	 * Maps a key to an inner table of partner keys and values. Each pair is stored only once,
	 * under whichever key is already an outer key.
	 */
	private Hashtable _hash;

	public DoubleKeyHashtable() {
		_hash = new Hashtable();
	}

	/**
	 * key1 is looked up first, then key2. A pair whose keys are both new goes under key1, and a pair
	 * already stored in key2's table is replaced there. Example:
	 * put(a,b,v) makes a an outer key, so put(c,a,w) stores w in a's table under c.
	 */
	public void put(Object key1, Object key2, Object value) {
		if (key1 == null || key2 == null || value == null)
			throw new IllegalArgumentException("Cannot have null value as key(s) or value.");

		Hashtable hash = (Hashtable) _hash.get(key1);
		if (hash == null || (_hash.get(key2) != null && ((Hashtable) _hash.get(key2)).containsKey(key1))) {
			// key1 does not exist or key2 holds the pair, check if key2 is an existing key
			hash = (Hashtable) _hash.get(key2);
			if (hash == null) {
				// key2 is not an existing key. Create a new key1
				hash = new Hashtable();
				// put key2 into that key1
				hash.put(key2, value);
				// add key1
				_hash.put(key1, hash);
			}
			else
				// key2 is an existing key. Put key1 into that key2.
				hash.put(key1, value);
		}
		else
			// key1 is an existing key. Put key2 into that key1.
			hash.put(key2, value);
	}

	/**
	 * Looks in key1's table, then in key2's. Returns null when neither key is an outer key or when
	 * the pair is absent.
	 */
	public Object get(Object key1, Object key2) {
		Hashtable hash = (Hashtable) _hash.get(key1);
		if (hash == null || !hash.containsKey(key2)) {
			// the pair is not in key1's table, check if key2 is an existing key
			hash = (Hashtable) _hash.get(key2);
			if (hash == null)
				// key2 is not an existing key.
				return null;
			else
				// key2 is an existing key. Get key1 from that key2.
				return hash.get(key1);
		}
		else
			// key1 is an existing key. Get key2 from that key1.
			return hash.get(key2);
	}

	/**
	 * Inner tables are emptied before the outer map is cleared.
	 */
	public void clear() {
		Iterator iter = _hash.values().iterator();
		while(iter.hasNext())
			((Hashtable) iter.next()).clear();
		_hash.clear();
	}

	/**
	 * Each inner table gets its own shallow copy. Keys and values are shared with this table.
	 */
	public Object clone() {
		DoubleKeyHashtable dkh = new DoubleKeyHashtable();

		dkh._hash = new Hashtable();

		Enumeration enumeration = _hash.keys();
		while (enumeration.hasMoreElements())
		{
			Object obj = enumeration.nextElement();
			dkh._hash.put(obj, ((Hashtable) _hash.get(obj)).clone());
		}

		return(dkh);
	}

	public boolean contains(Object value) {
		Enumeration enumeration = _hash.elements();
		while (enumeration.hasMoreElements())
			if (((Hashtable) enumeration.nextElement()).contains(value))
				return (true);
		return(false);
	}

	/**
	 * Checks key1's table, then key2's, in the same order as get.
	 */
	public boolean containsKey(Object key1, Object key2) {
		if (_hash.containsKey(key1) && ((Hashtable) _hash.get(key1)).containsKey(key2)) {
			return true;
		} else if (_hash.containsKey(key2))
			return (((Hashtable) _hash.get(key2)).containsKey(key1));
		else
			return false;
	}

	public boolean containsValue(Object value) {
		return contains(value);
	}

	/**
	 * Enumerates a snapshot. Later puts or clears are not reflected.
	 */
	public Enumeration elements() {
		Vector v = new Vector();
		Enumeration enumeration = _hash.elements();
		while(enumeration.hasMoreElements())
			v.addAll(((Hashtable) enumeration.nextElement()).values());
		return(v.elements());
	}

	public boolean isEmpty() {
		return(_hash.isEmpty());
	}

  /**
   * Returns a new Vector snapshot. Equal values stored under different pairs all appear.
   */
  public Collection values()
  { Vector v=new Vector();
    Enumeration enumeration = _hash.elements();
    while(enumeration.hasMoreElements())
      v.addAll(((Hashtable) enumeration.nextElement()).values());
    v.trimToSize();
    return v;
  }
}
