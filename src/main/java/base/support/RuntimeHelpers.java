package base.support;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * The Kotlin runtime checks that the ad classes call from Java: null checks on values and
 * parameters, and lazily built values.
 */
public final class RuntimeHelpers {
    private RuntimeHelpers() {
    }

    public static void checkValueNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Throws the NullPointerException of a null non-null parameter. */
    public static void throwParameterIsNull(String name) {
        Intrinsics.checkNotNullParameter(null, name);
    }

    public static void throwNpe() {
        Intrinsics.throwNpe();
    }

    public static <T> Lazy<T> lazyOf(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        return LazyKt.lazy(mode, initializer);
    }
}
