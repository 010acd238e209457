package ca.talralix.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 * An implementation of Map for use with small arrays, in order to minimize
 * memory usage (at the cost of performance).
 * <p>
 * Stores Objects internally as a flat array of key-value pairs. Uses the 
 * Object.equals(Object) method to find keys and values. Not very fast
 * for big maps. Null keys and values are not allowed.
 * <p>
 * The views returned by {@link #keySet()}, {@link #values()} and
 * {@link #entrySet()} are copies and are not backed by this map.
 *
 * @see java.util.Map
 */
public class MiserMap implements Map {

    // -------------------------------------------------------- Instance Members
    /**
     * Maps are stored as elements of an Object[] array. We start out small and
     * expand as necessary (miser). The mappings are stored as pairs within the
     * array, for example:<br/>
     * Key1 = {@link #_mappings _mappings}<code>[ i ]</code>
     * <br/>&nbsp;&nbsp;Value1 = {@link #_mappings _mappings}
     * <code>[ i + 1 ]</code>
     * <br/>Key2 = {@link #_mappings _mappings}<code>[ i + 2 ]</code>
     * <br/>&nbsp;&nbsp;Value2 = {@link #_mappings _mappings}
     * <code>[ i + 3 ]</code>
     * <br/>&nbsp;&nbsp;&nbsp;&nbsp;...
     */
    Object[] _mappings = new Object[ 0 ];

    // -------------------------------------------- Static Initiation Constants
    /**
     * Sort setting indicating that no ordering is applied to the mappings.
     */
    public static final byte SORT_NONE = 0;
    
    /**
     * Sort setting indicating an ascending order. Sorting is not currently
     * applied by this implementation.
     */
    public static final byte SORT_ASCENDING = 1;
    
    /**
     * Sort setting indicating a descending order. Sorting is not currently
     * applied by this implementation.
     */
    public static final byte SORT_DESCENDING = 2;
        
    /**
     * The sort type in order to build the mapping in a predictable order
     * accounting for later updates.
     */
    private byte _sort = SORT_NONE;
    
    // ----------------------------------------------------------------- Methods
    public Object clone( ) {
        // Only the array is duplicated; the keys and values are shared with the original. The sort
        // setting is not copied.
        MiserMap map = new MiserMap( );
        
        map._mappings = new Object[ this._mappings.length ];
        
        // A shallow copy of the whole pair array keeps the key/value layout intact.
        System.arraycopy( this._mappings, 0, map._mappings, 0, this._mappings.length );
        
        return map;
    }
    
    /**
     * Yields the keys in insertion order, taken from the even slots.
     */
    public Enumeration keys( ) {
        // Capacity increment 0 makes the Vector double when it grows; the initial capacity is
        // already exact.
        Vector v = new Vector( size( ), 0 );
        
        for ( int i = 0; i < _mappings.length; i += 2 ) {
            v.addElement( _mappings[ i ] );
        }
        
        return v.elements( );
    }
    
    /**
     * Gets the number of mappings currently stored in this mapping of keys
     * and values. The actual size of the backing array is twice that.
     *
     * @return The number of key/value mappings currently stored in this map.
     */
    public int size( ) {
        // The array always holds whole pairs, so its length is even: 6 slots mean 3 mappings.
        return ( _mappings.length / 2 );
    }
    
    /**
     * <p>
     * Gets whether or not there are any mappings stored in the map.
     * <p>
     * <b>NOTE:</b>
     * This method does not check for mappings to null values. It simply checks
     * for any items stored in the backing array of this {@link Map}.
     *
     * @return Boolean true if there is nothing in the backing array of
     * {@link #_mappings} of this {@link Map} and false otherwise. 
     */
    public boolean isEmpty( ) {
        // Nulls are rejected by put, so an empty array is the only empty state.
        return ( _mappings.length == 0 ? true : false );
    }
    
    /**
     * Checks whether or not we have a mapping for the given key.
     *
     * @param key The key for which a mapping is desired.
     * 
     * @return True if there is a value present for the given key or false 
     * otherwise.
     */
    public boolean containsKey( Object key ) {
        // Nulls are rejected because equals is called on the argument.
        if ( key == null ) {
            throw new NullPointerException( );
        }
        
        // loop through every second item starting with the first
        for ( int i = 0; i < _mappings.length; i += 2 ) {
            // The argument's equals is the one called, so an asymmetric equals can give a
            // different result than in remove, which calls the stored key's equals.
            if ( key.equals( _mappings[ i ] ) ) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Checks whether or not we have a mapping for the given value.
     *
     * @param value The value for which an existence check is desired.
     * @return True if there is a key present for the given value or false 
     * otherwise.
     */
    public boolean containsValue( Object value ) {
        // Same null rule as keys.
        if ( value == null ) {
            throw new NullPointerException( );
        }
        
        // The loop below would already return false for an empty array; this is only a shortcut.
        if ( _mappings.length == 0 ) {
            return false;
        }
        
        // loop through every second item starting with the second
        for ( int i = 1; i < _mappings.length; i += 2 ) {
            // Odd slots hold the values.
            if ( value.equals( _mappings[ i ] ) ) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns the value to which this map maps the specified key, or null if
     * the map contains no mapping for this key.
     */
    public Object get( Object key ) {
        // Lookup is a linear scan, O(n) in the number of mappings.
        int i;
        
        if ( key == null ) {
            // Throws instead of returning null for a null key.
            throw new NullPointerException( );
        }
        
        // loop through every second item starting with the first
        for ( i = 0; i < _mappings.length; i += 2 ) {
            // Keys are unique, so the first match is the only one.
            if ( key.equals( _mappings[ i ] ) ) {
                // Never null, since put rejects null values; null therefore always means the key
                // is absent.
                return _mappings[ i+1 ];
            }
        }
        
        // we have nothing, return null by definition
        return null;
    }
    
    /**
     * Associates the specified value with the specified key in this map. If
     * the map previously contained a mapping for this key, the old value is
     * replaced.
     *
     * @return Returns previous value associated with specified key, or null if 
     * there existed no original mapping from which to return a value.
     */
    public synchronized Object put( Object key, Object value ) {
        // return old value
        Object old_value;
        // Only put is synchronized; the other methods read and replace _mappings without the lock.
        int i;
        
        // disallow null for consistency with Hashtable
        if ( key == null || value == null ) {
            // Nulls are rejected so that null can stand for an absent key in get and remove.
            throw new NullPointerException( );
        }
        
        // This scans twice when the key exists: once here and once in the loop below.
        if ( containsKey( key ) ) {
            // we already have this key, just change its mapped value.
            
            // loop through every second item starting with the first
            for ( i = 0; i < _mappings.length; i += 2 ) {
                // Replacing the value in place keeps the key's position, so insertion order is
                // preserved.
                if ( key.equals( _mappings[ i ] ) ) {
                    // this is the value to return
                    old_value = _mappings[ i + 1 ];
                    
                    // fill it into the array
                    _mappings[ i + 1 ] = value;
                    
                    // return old value
                    return old_value;
                }
            }
            
            // the key vanished between the check and the loop; the mapping
            // was changed concurrently.
            throw new RuntimeException( );
        }
        else {
            // we didn't already have this key, put it in there
            Object[] new_mappings = new Object[ _mappings.length + 2 ];
            
            // copy old mappings to new store
            System.arraycopy( _mappings, 0, new_mappings, 0, _mappings.length );
            
            // fill in new key and value
            new_mappings[ _mappings.length ]        = key;
            // Each insert copies the whole array, so n puts cost O(n squared) in total; this
            // trades time for a minimal footprint.
            new_mappings[ _mappings.length + 1 ]    = value;
            
            // set this array as the current one
            _mappings = new_mappings;
            
            // return null because there was no previous mapping for this key.
            return null;
        }
    }
    
    /**
     * Removes the mapping for this key from this map if present. Returns
     * the previous value associated with specified key, or null if there
     * was no mapping for key.
     */
    public Object remove( Object key ) {
        // return value
        Object old_value;
        
        // Same null rule as get.
        if ( key == null ) {
            throw new NullPointerException( );
        }
        
        // loop over array looking for match
        for ( int i = 0; i < _mappings.length; i += 2 ) {
            // Calls equals on the stored key, which is never null because put rejects null keys.
            if ( _mappings[ i ].equals( key ) ) {
                // create new array 2 items smaller
                Object[] new_mappings = new Object[_mappings.length - 2];
            
                // copy stuff up to this item
                System.arraycopy( _mappings, 0, new_mappings, 0, i );

                // copy stuff after this item
                System.arraycopy(   _mappings, ( i + 2 ), 
                                    new_mappings, i,
                                    ( _mappings.length - i - 2 ) );

                // remember the value for this key
                old_value = _mappings[ i + 1 ];
            
                // set the smaller array
                _mappings = new_mappings;
            
                // return old value
                return old_value;
            }
        }
        
        // nothing to return, wasn't in our array anyway
        return null;
    }
    
    /**
     * Copies all of the mappings from the specified map to this map.
     *
     * @param t The Map containing values that we specifically add to our
     * existing map.
     */
    public void putAll( Map t ) {
        // Copying a map into itself works, because put only replaces existing values.
        if ( t == null ) {
            throw new NullPointerException( );
        }
        
        // place the new mappings into this map
        Iterator iter = t.keySet( ).iterator( );
        // Each key is put one at a time, so a null key or value throws partway through and leaves
        // the earlier ones added.
        while ( iter.hasNext( ) ) {
            // Keys come from t's own key set.
            Object key = iter.next( );
            // A value missing from t makes put throw.
            Object val = t.get( key );
            
            // put the mapping in to this map, possibly
            // overwriting old value.
            put( key, val );
        }
    }
    
    /**
     * Removes all mappings from this map.
     */
    public void clear( ) {
        // just make sure we don't have anything
        _mappings = new Object[0];
    }
    
    /**
     * Returns a set of the keys contained in this map. The set is a copy;
     * changes to it are not reflected in this map.
     */
    public Set keySet( ) {
        // A HashSet copy, so the set's iteration order does not follow insertion order.
        Vector v = new Vector( size( ) );
        HashSet set;
        
        // copy every second item starting with the first
        for ( int i = 0; i < _mappings.length; i += 2 ) {
            // Even slots hold the keys.
            v.addElement( _mappings[ i ] );
        }
        
        // Keys are already unique, so the set has the same size as the map.
        set = new HashSet( v );
        
        return set;
    }
    
    /**
     * Returns a collection of the values contained in this map. The
     * collection is a copy; changes to it are not reflected in this map.
     */
    public Collection values( ) {
        // A List copy that keeps insertion order and any duplicate values.
        Vector v = new Vector( size( ), 0 );
        
        // copy every second item starting the second
        for ( int i = 0; i < _mappings.length; i += 2 ) {
            // i + 1 is always in range because the array holds whole pairs.
            v.addElement( _mappings[ i + 1 ] );
        }
        
        // Changing this list does not change the map.
        return v;
    }
    
    /**
     * <p>
     * A nested class for representing a single mapping within a 
     * {@link MiserMap} instance. Setting the value of an entry also puts
     * the new value into the {@link MiserMap} it came from.
     * <p>
     * This class should match the standards for consistency imposed by
     * the {@link Map.Entry} interface.
     */
    private class MiserEntry implements Map.Entry {
        // ------------------------------------------------------ Instance Members
        /**
         * The key of this entry, captured when the entry was created.
         */
        private Object _key = null;
        
        /**
         * The value of this entry, captured when the entry was created and
         * updated by {@link #setValue(Object)}.
         */
        private Object _value = null;
        
        // ---------------------------------------------------------- Methods
        /**
         * Returns the key corresponding to this entry.
         * @return The key corresponding to this entry.
         */
        public Object getKey( ) {
            // May be out of date if the map changed after the entry was created.
            return _key;
        }
        
        /**
         * Returns the value corresponding to this entry. 
         * @return The value corresponding to this entry.
         */
        public Object getValue( ) {
            // Updated only through setValue on this entry.
            return _value;
        }
        
        /**
         * Replaces the value corresponding to this entry with the specified
         * value, also putting it into the backing {@link MiserMap}.
         * 
         * @return Returns old value corresponding to this entry.
         */
        public Object setValue( Object value ) {
            // If the key was removed meanwhile, this put adds it back.
            MiserMap.this.put( _key, value );
            // The value returned is the one this entry held, which may differ from the map's value
            // if another entry changed it.
            Object val = _value;
            // Keeps the entry in step with the map after the write.
            _value = value;
            // The old value as this entry last held it.
            return val;
        }
        
        /**
         * <p>
         * Compares the specified object with this entry for equality. Returns 
         * true if the given object is also a map entry and the two entries 
         * represent the same mapping. More formally, two entries e1 and e2 
         * represent the same mapping if<br/>
         * <code>
         * (e1.getKey( )==null ? e2.getKey( )==null : e1.getKey( ).equals( e2.getKey( ) ))  &&
         *   (e1.getValue( )==null ? e2.getValue( )==null : e1.getValue( ).equals( e2.getValue( ) ))
         * </code>
         * <p>
         * This ensures that the equals method works properly across different 
         * implementations of the Map.Entry interface.
         * 
         * @param o The object against which the equality test is run.
         * @return Boolean true if the object is a {@link Map.Entry} and the 
         * two objects are functionality the same or false otherwise.
         */
        public boolean equals( Object o ) {
            // we can't return true if we're not a map entry
            if ( 
                o instanceof Map.Entry 
            &&
                ( 
                  getKey( ) == null  
                  ? 
                  ( (Map.Entry)o ).getKey( ) == null
                  :
                  getKey( ).equals( ( (Map.Entry)o ).getKey( ) )
                )
            &&
                (
                  getValue( ) == null 
                  ? 
                  ( (Map.Entry)o ).getValue( ) == null 
                  : 
                  getValue( ).equals( ( (Map.Entry)o ).getValue( ) )
                )
            ) {
                // it's true
                return true;
            }
            else {
                // it's false
                return false;
            }
        }
        
        /**
         * Returns the hash code value for this map entry. The hash code of a 
         * map entry e is defined to be:
         * <br/>
         * <code>
         * (e.getKey( )==null   ? 0 : e.getKey( ).hashCode( ))   ^
         *   (e.getValue( )==null ? 0 : e.getValue( ).hashCode( ))
         * </code>
         * <br/>This ensures that e1.equals( e2 ) implies that 
         * e1.hashCode( )==e2.hashCode( ) for any two Entries e1 and e2, 
         * as required by the general contract of Object.hashCode.
         *
         * @return int The hashCode value for this map entry.
         */
        public int hashCode( ) {
            // XOR matches the Map.Entry contract, so entries hash the same as those of HashMap.
            return ( getKey( ) == null 
                     ? 
                     0 
                     : 
                     getKey( ).hashCode( ) 
                   )
                   ^ 
                   ( getValue( ) == null 
                     ? 
                     0 
                     : 
                     getValue( ).hashCode( ) 
                   )
                   ;
        }
        
        // ---------------------------------------------------------- Servants
        /**
         * Constructor accepting the key and value of this entry.
         */
        public MiserEntry( Object key, Object value ) {
            // Both are held by reference, not copied.
            _key = key;
            // Set once here and changed only through setValue.
            _value = value;
        }
    }
    
    /**
     * Returns a set of the mappings contained in this map. The set is a copy;
     * changes to the set itself are not reflected in this map.
     * <p> 
     * Each element in the returned set is a {@link Map.Entry}.
     */
    public Set entrySet( ) {
        // the entries to return
        Vector v = new Vector( size( ), 0 );
        
        // Builds new entries on every call, so repeated calls cost O(n) each.
        for ( int i = 0; i < _mappings.length; i += 2 ) {
            // create the map element for this key/value pair
            Map.Entry e = new MiserEntry( _mappings[ i ], _mappings[ i + 1 ] );
            
            // fill the entry into the vector
            v.addElement( e );
        }
        
        // Copying into a HashSet makes the result compare equal to the entry sets of other Map
        // types.
        return new HashSet( v );
    }
    
    /**
     * <p>
     * Compares the specified object with this map for equality. Returns 
     * true if the given object is also a map and the two Maps represent the 
     * same mappings. More formally, two maps t1 and t2 represent the same 
     * mappings if t1.entrySet( ).equals( t2.entrySet( ) ).
     * 
     * @param o The object against which the equality test is run.
     * @return Boolean true if the object is a {@link Map} and the 
     * two objects are functionality the same or false otherwise.
     */
    public boolean equals( Object o ) {
        // if it's not a map, it's definitely not the same thing
        if ( o instanceof Map ) {
            // compare entries
            return ( ( (Map)o ).entrySet( ) ).equals( entrySet( ) );
        }
        else {
            // it's not a map, so it's a different thing
            return false;
        }
    }
    
    /**
     * Returns the hash code value for this map. The hash code of a map is defined
     * to be the sum of the hash codes of each entry in the map's entrySet view. 
     * This ensures that t1.equals( t2 ) implies that t1.hashCode( )==t2.hashCode( ) 
     * for any two maps t1 and t2, as required by the general contract of Object.hashCode. 
     *
     * @return int The hashCode for this instance of a {@link Map}.
     */
    public int hashCode( ) {
        // Sums the entry hashes, so any equal Map gives the same total.
        int hashcode = 0;
        Iterator iter;
        
        // add up all of the hashcodes from the entries
        iter = entrySet( ).iterator( );
        // Integer addition may overflow and wrap around; that is consistent for equal maps.
        while ( iter.hasNext( ) ) {
            // get hash code of next component
            hashcode += ( iter.next(  ) ).hashCode( );
        }
        
        return hashcode;
    }
} // END: <class> MiserMap
