/*
 * Reverses the natural Long order of Pair keys by swapping the arguments, so 9 precedes 4;
 * loadLegacyContent sorts with it.
 */
package app.paint.model;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// orders versioned directories newest first
public final class FinishedVersionComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T a, T b) {
      return ComparisonsKt.compareValues((Long) ((Pair) b).getFirst(), (Long) ((Pair) a).getFirst());
   }
}
