/*
 * Describes the generic type ResultData<T> at run time for a T chosen by the caller. Reflective
 * code can then be given ResultData parameterised with that argument.
 */
package app.support;

import com.android.vpn.connect.api.entity.ResultData;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResultDataType implements ParameterizedType {

    @NotNull
    public final Type typeArgument;

    public ResultDataType(@NotNull Type type) {
        if (type == null) {
            Intrinsics.checkNotNullParameter(type, "type");
            throw null;
        }

        this.typeArgument = type;
    }

    @Override
    @NotNull
    public Type[] getActualTypeArguments() {
        // A fresh array is returned on each call, so callers can't change the stored argument
        // through it.
        return new Type[]{this.typeArgument};
    }

    @Override
    @NotNull
    public Type getRawType() {
        return ResultData.class;
    }

    @Override
    @Nullable
    public Type getOwnerType() {
        // A null owner marks ResultData as a top-level type in this description.
        return null;
    }
}
