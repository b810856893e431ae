/*
 * Every method passes its arguments unchanged to a static method of b0, or of a0_2 for those
 * taking a java.lang.reflect.Type, and returns that result as it is; the class holds no state and
 * makes no checks of its own.
 */
package kotlinx.serialization;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.Metadata;
import kotlin.a1_2;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that delegate to the serializer lookup parts.
 */
@Metadata(bv = {}, d1 = {"kotlinx/serialization/a0", "kotlinx/serialization/b0"}, d2 = {}, k = 4, mv = {1, 7, 1})
public final class z_2 {
    // The single String goes straight to b0.c.
    @a1_2
    @NotNull
    public static final i_2<?> a(@NotNull String name) {
        return b0.c(name);
    }

    @a1_2
    @NotNull
    public static final i_2<?> b(@NotNull kotlinx.serialization.modules.f_2 module, @NotNull kotlin.reflect.d_2<?> classRef) {
        return b0.d(module, classRef);
    }

    @a1_2
    @NotNull
    public static final i_2<?> c(@NotNull kotlinx.serialization.modules.f_2 module, @NotNull kotlin.reflect.d_2<?> classRef,
            @NotNull i_2<?>[] serializers) {
        return b0.e(module, classRef, serializers);
    }

    // Marked nullable, so callers must handle null; l, m, n, o, p and q carry the same mark.
    @Nullable
    public static final i_2<? extends Object> d(@NotNull kotlin.reflect.d_2<Object> classRef,
            @NotNull List<? extends kotlin.reflect.s_2> types, @NotNull List<? extends i_2<Object>> serializers) {
        return b0.g(classRef, types, serializers);
    }

    // Takes no arguments, so T comes only from the call site; the result carries no nullness mark.
    public static final <T> i_2<T> e() {
        return b0.h();
    }

    // The lookups that take a Type, namely f, j, l and o, all go to a0_2 rather than b0; f and j
    // are marked non-null, while l and o are marked nullable.
    @f_2
    @NotNull
    public static final i_2<Object> f(@NotNull Type type) {
        return a0_2.d(type);
    }

    @h_2
    @NotNull
    public static final <T> i_2<T> g(@NotNull kotlin.reflect.d_2<T> classRef) {
        return b0.i(classRef);
    }

    @NotNull
    public static final i_2<Object> h(@NotNull kotlin.reflect.s_2 typeRef) {
        return b0.j(typeRef);
    }

    // Like e, this method has no nullness marks, and the module argument is passed on unmarked.
    public static final <T> i_2<T> i(kotlinx.serialization.modules.f_2 module) {
        return b0.k(module);
    }

    @f_2
    @NotNull
    public static final i_2<Object> j(@NotNull kotlinx.serialization.modules.f_2 module, @NotNull Type type) {
        return a0_2.e(module, type);
    }

    @NotNull
    public static final i_2<Object> k(@NotNull kotlinx.serialization.modules.f_2 module, @NotNull kotlin.reflect.s_2 typeRef) {
        return b0.l(module, typeRef);
    }

    @f_2
    @Nullable
    public static final i_2<Object> l(@NotNull Type type) {
        return a0_2.h(type);
    }

    @h_2
    @Nullable
    public static final <T> i_2<T> m(@NotNull kotlin.reflect.d_2<T> classRef) {
        return b0.n(classRef);
    }

    @Nullable
    public static final i_2<Object> n(@NotNull kotlin.reflect.s_2 typeRef) {
        return b0.o(typeRef);
    }

    @f_2
    @Nullable
    public static final i_2<Object> o(@NotNull kotlinx.serialization.modules.f_2 module, @NotNull Type type) {
        return a0_2.i(module, type);
    }

    @Nullable
    public static final i_2<Object> p(@NotNull kotlinx.serialization.modules.f_2 module, @NotNull kotlin.reflect.s_2 typeRef) {
        return b0.p(module, typeRef);
    }

    // The strict flag is passed on untouched, so its effect depends only on b0.q.
    @Nullable
    public static final List<i_2<Object>> q(@NotNull kotlinx.serialization.modules.f_2 module,
            @NotNull List<? extends kotlin.reflect.s_2> types, boolean strict) {
        return b0.q(module, types, strict);
    }
}
