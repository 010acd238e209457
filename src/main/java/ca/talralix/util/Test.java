/*
 * Builds three nested maps, wraps the outer one in a MultiMap and prints it to standard error
 * before and after changes.
 */
package ca.talralix.util;

import java.util.HashMap;
import java.util.Map;

public class Test
{
    public static void main( String[] args )
    {
        Map   map1 = new HashMap();
        Map   map2 = new HashMap();
        Map   map3 = new HashMap();
        
        map1.put( "a", "a" );
        map1.put( "b", "b" );
        // map1 holds map2 under "c", and map2 holds map3 under "g", giving three levels.
        map1.put( "c", map2 );
        
        map2.put( "d", "cd" );
        map2.put( "e", "ce" );
        map2.put( "f", "cf" );
        map2.put( "g", map3 );
        
        map3.put( "h", "cgh" );
        map3.put( "i", "cgi" );
        map3.put( "j", "cgj" );
        
        MultiMap    multiMap = new MultiMap( map1 );
        
        System.err.println( "Testing MultiMap ..." );
        System.err.println( "original map: " + map1 );
        System.err.println( "multiMap:     " + multiMap );
        
        System.err.println( "\nChanging two elements of the MultiMap ..." );
        
        // The keys "c", "g", "i" follow the nesting to the entry that held "cgi".
        multiMap.put( "c", "g", "i", "new cgi" );
        multiMap.put( "a", "new a" );
        
        System.err.println( "multiMap:     " + multiMap );
        System.err.println( "\nAll keys:     " + multiMap.keySet() );
        System.err.println( "\nmultiMap.get( \"c\", \"f\" ): " + multiMap.get( "c", "f" ) );
    }
}
