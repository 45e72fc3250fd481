/*
 * Collects stream elements into a list, then copies them into a Guava ImmutableSet that keeps
 * first-seen order and drops duplicates.
 */
package app.collect;

import com.google.common.collect.ImmutableSet;

import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class ImmutableSetCollectors {
   public static <T> Collector<T, ?, ImmutableSet<T>> toImmutableSet() {
      return Collectors.collectingAndThen(Collectors.toList(), ImmutableSet::copyOf);
   }
}
