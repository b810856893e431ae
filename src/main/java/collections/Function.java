/*
 * One-argument function interface serving as predicate, key or mapper in CollectionUtil.
 */
package collections;

public interface Function<I, O>{
    O apply(I i);
}
