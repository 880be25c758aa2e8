/*
 * Gives immutable sets their shared behavior: equality and hashing by contents, iteration handed
 * to the subclass's createIterator, and a lazily built list view. Subclasses supply
 * createIterator. asList keeps its view in a transient field and reuses it after the first build.
 */
package com.google.android.gms.internal.play_billing;

import java.util.Iterator;
import java.util.Set;

import javax.annotation.CheckForNull;

public abstract class AbstractImmutableSet extends AbstractImmutableCollection implements Set {
  /**
   * Filled on the first asList call; being transient, it is not serialized and gets rebuilt after
   * deserialization.
   */
  @CheckForNull private transient ImmutableListView asListCache;

  AbstractImmutableSet() {}

  @Override
  public final boolean equals(@CheckForNull Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof Set) {
      Set set = (Set) obj;
      try {
        // Equal sizes plus containing every element of the other set means both hold the same
        // elements, e.g. {1,2} vs {2,1} is true while {1,2} vs {1,2,3} fails on size.
        if (size() == set.size() && containsAll(set)) {
          return true;
        }
      } catch (NullPointerException | ClassCastException e) {
        // A set that rejects null or foreign elements is treated as not equal.
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return SetHashing.hashCodeOf(this);
  }

  @Override
  public Iterator iterator() {
    return createIterator();
  }

  @Override
  public ImmutableListView asList() {
    // Reads the field once into a local so the null check and the return see the same reference.
    ImmutableListView asListCache = this.asListCache;
    if (asListCache == null) {
      this.asListCache = asListCache = createAsList();
    }
    return asListCache;
  }

  ImmutableListView createAsList() {
    Object[] array = toArray();
    return ImmutableListView.fromArray(array, array.length);
  }

  @Override
  public abstract UnmodifiableIterator createIterator();
}
