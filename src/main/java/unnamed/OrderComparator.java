/*
 * Orders items in descending order of one number picked by kind: ad config priority, file
 * modification time, or constructor parameter count. Each mode casts both arguments to its own
 * type, so a comparator must sort only items of that mode.
 */
package unnamed;

import app.ad.config.AdConfigDbHelper;
import base.model.BaseModel;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Comparator;

public final class OrderComparator<T> implements Comparator<T> {

    public final int kind;

    @Override
    public final int compare(T first, T second) {
        // Modes 0 and 1 negate the values so that ascending compareValues yields descending order:
        // priorities 5 and 2 compare as -5 and -2, so 5 sorts first.
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                // newest file first
                return ComparisonsKt.compareValues(Long.valueOf(-((File) first).lastModified()), Long.valueOf(-((File) second).lastModified()));
            } else if (kind == 2) {
                BaseModel baseModel = (BaseModel) second;
                throw null;
            } else if (kind != 3) {
                throw null;
            } else {
                // constructors with more parameters first
                Constructor constructor = (Constructor) second;
                Intrinsics.checkNotNullExpressionValue(constructor, "it");
                Integer parameterCount = Integer.valueOf(constructor.getParameterTypes().length);
                Constructor otherConstructor = (Constructor) first;
                Intrinsics.checkNotNullExpressionValue(otherConstructor, "it");
                // Swapping the operands gives descending order: with a three-parameter constructor
                // as first and a one-parameter one as second, this compares 1 with 3, returns
                // negative, and the three-parameter one sorts first.
                return ComparisonsKt.compareValues(parameterCount, Integer.valueOf(otherConstructor.getParameterTypes().length));
            }
        } else {
            // higher priority first
            return ComparisonsKt.compareValues(Integer.valueOf(-((AdConfigDbHelper.AdConfigItem) first).getPriority()), Integer.valueOf(-((AdConfigDbHelper.AdConfigItem) second).getPriority()));
        }
    }

    public OrderComparator(int kind) {
        this.kind = kind;
    }
}
