package converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import g.V;
import g.aa;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.Z;
import k.k_2;
import k.l;

/**
 * A converter factory which uses Gson for JSON.
 * <p>
 * Every type is handed to Gson, so this factory assumes that it can handle all types.
 */
public final class GsonConverterFactory extends k_2 {

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        // Rejects a null Gson at construction instead of on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public l<aa, ?> a(Type type, Annotation[] annotations, Z retrofit) {
        // The adapter is looked up once per converter and reused for every body it reads; the
        // annotations are ignored.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public l<?, V> a(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Z retrofit) {
        // Same lookup for request bodies.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
