/*
 * Casts both arguments to VersionedSave, so sorting other types throws ClassCastException.
 * Arguments are compared in swapped order to reverse the sort.
 */
package app.paint.model;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders saves by version number, newest first
public final class VersionComparator<T> implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ComparisonsKt.compareValues(((VersionedSave)second).getVersionNumber(), ((VersionedSave)first).getVersionNumber());
   }
}
