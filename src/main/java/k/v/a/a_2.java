/*
 * A Retrofit converter factory that hands out GsonRequestBodyConverter and
 * GsonResponseBodyConverter, each with the Gson type adapter for the requested type. The Gson
 * instance is fixed when the factory is created, and a() with no argument uses a default one.
 */
package k.v.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class a_2 extends Converter.Factory {
    public static a_2 a() {
        return a(new Gson());
    }

    public static a_2 a(Gson gson) {
        // Fails when the factory is created instead of at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new a_2(gson);
    }

    private final Gson gson;

    private a_2(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Annotations are not consulted, so this factory takes every body type and converts it
        // with Gson.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
