/*
 * Three-argument function interface, the three-parameter counterpart of Function and BiFunction.
 */
package collections;

public interface TriFunction<P1, P2, P3, R>{
    R apply(P1 p1, P2 p2, P3 p3);
}
