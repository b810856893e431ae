/*
 * Two-argument function interface used by CollectionUtil's removeMatching and fold.
 */
package collections;

public interface BiFunction<P1, P2, R> {
    R apply(P1 p1, P2 p2);
}
