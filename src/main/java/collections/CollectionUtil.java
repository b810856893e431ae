/*
 * Static list, collection and array helpers built on the package's Function and BiFunction
 * interfaces. Methods returning a list or map build a fresh ArrayList or HashMap in input order,
 * except removeMatching, which hands back its input when either list is empty.
 */
package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtil {
    public static List subtract(List a, List b) {
        // Collections.copy needs a target at least as long as the source, so the list is first
        // filled with a.size() nulls, e.g. [x, y] becomes [null, null] then [x, y].
        List result = new ArrayList(Arrays.asList(new Object[a.size()]));
        Collections.copy(result, a);
        // removeAll drops every copy of each element of b, e.g. [1, 2, 1] minus [1] gives [2].
        result.removeAll(b);
        return result;
    }
    public static <E> List<E> filter(Collection<E> collection, Function<E, Boolean> predicate) {
        List<E> filtered = new ArrayList<>();
        for(E elm: collection) {
            if(predicate.apply(elm)) {
                filtered.add(elm);
            }
        }
        return filtered;
    }

    public static <E> E findFirst(Collection<E> collection, Function<E, Boolean> predicate) {
        for(E elm: collection) {
            if(predicate.apply(elm)) {
                return elm;
            }
        }
        return null;
    }

    /* Groups the elements of the list by the key that function returns for each of them
    */
    public static <E, T> Map<T, List<E>>groupBy(List<E> a, Function<E, T> function) {
        Map<T, List<E>> result = new HashMap<>();
        for(E e:a) {
            T key = function.apply(e);
            if(result.get(key) != null) {
                result.get(key).add(e);
            } else {
                List<E> t = new ArrayList<>();
                t.add(e);
                result.put(key, t);
            }
        }
        return result;
    }

    /**
     * Compares with e.equals, so a null e gives false even when the array holds null.
     */
    public static <E> boolean contains(E e, E... a) {
        if(e == null || isEmptyArray(a)) return false;
        for(E f: a) {
            if(e.equals(f)) return true;
        }
        return false;
    }

    public static List intersect(List a, List b) {
        List result = new ArrayList(Arrays.asList(new Object[a.size()]));
        Collections.copy(result, a);
        // Duplicates in a survive: [1, 1, 2] with [1] gives [1, 1].
        result.retainAll(b);
        return result;
    }

    public static <E> boolean isEmpty(Collection<E> elements) {
        return elements == null || elements.isEmpty();
    }

    public static <E> boolean isEmptyArray(E[] array) {
        return array == null || array.length == 0;
    }

    // Returns a copy of a without the elements that match any element of b
    public static <T, P> List<T> removeMatching(List<T> a, List<P> b, BiFunction<T, P, Boolean> predicate) {
        // With a null or empty list on either side, a itself is returned, not a copy.
        if(isEmpty(a) || isEmpty(b)) return a;
        List<T> c = new ArrayList<T>(a);
        for(T t: a) {
            for(P o : b) {
                if(predicate.apply(t, o)) {
                    // remove(t) drops the first element equal to t in c, so each equal copy in a
                    // removes one copy from c.
                    c.remove(t);
                    break;
                }
            }
        }
        return c;

    }

    // e.g CollectionUtil.listOf(1, 2, 3)
    @SafeVarargs
    public static <E> ArrayList<E> listOf(E...arr) {
        ArrayList<E> result = new ArrayList<>();
        if(arr != null) {
            Collections.addAll(result, arr);
        }
        return result;
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    public static <E> E randomElement(List<E> list) {
        if(list == null || list.size() == 0) return null;
        int size = list.size();
        // Math.random is below 1.0, so r falls in 0 to size - 1; with size 3, 0.99 * 3 = 2.97
        // truncates to 2.
        int r = (int)(Math.random() * size);
        return list.get(r);
    }

    public static <ELE, OUT> OUT fold(List<ELE> elements, OUT initial, BiFunction<ELE, OUT, OUT> apply) {
        if(isEmpty(elements)) return initial;
        for(ELE e : elements) {
           // The running value is passed second; summing [1, 2, 3] from 0 gives 1, 3, then 6.
           initial = apply.apply(e, initial);
        }
        return initial;
    }

    public static <K, V> Map<K, V> indexBy(Collection<V> collection, Function<V, K> function) {
        Map<K, V> result = new HashMap<>();
        for(V v : collection) {
            result.put(function.apply(v), v);
        }
        return result;
    }

    public static <I, O> List<O> map(Collection<I> elements, Function<I, O> function) {
        if(isEmpty(elements)) return new ArrayList<>();
        List<O> result = new ArrayList<>();
        for (I i : elements) {
            result.add(function.apply(i));
        }
        return result;
    }

    public static List union(List a, List b){
        List result = new ArrayList(Arrays.asList(new Object[a.size()]));
        Collections.copy(result, a);
        result.addAll(b);
        return result;
    }

}
