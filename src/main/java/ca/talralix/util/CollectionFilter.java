package ca.talralix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A class to filter a collection. Each element of the collection is
 * either included or excluded from the collection which is returned.
 *
 * To use, the method <code>public boolean select (Object o)</code> must be
 * overwritten in a subclass which implements the filter criterion.
 * This method should return <code>true</code> if, and only if,
 * the parameter object meets the filter criterion for
 * inclusion in the returned collection.
 */
public abstract class CollectionFilter
{
  public abstract boolean select (Object o);

  /**
   * Elements keep the iteration order of from, and from itself is not changed.
   */
  public Collection filter (Collection from)
  { return filter (from,new ArrayList (from.size()));
  }

  /**
   * Matching elements are appended to to, and to itself is returned, so anything it already held
   * is kept.
   */
  public Collection filter (Collection from,Collection to)
  { Iterator iter=from.iterator();
    while (iter.hasNext())
    { Object o=iter.next();
      if (select (o)) to.add (o);
    }
    return to;
  }
}
