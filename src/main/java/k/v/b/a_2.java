/*
 * A Retrofit converter factory backed by one Jackson ObjectMapper. For each requested type it
 * resolves a JavaType, builds a reader or writer bound to that type and wraps it in the matching
 * converter. a() with no argument uses a default ObjectMapper.
 */
package k.v.b;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class a_2 extends Converter.Factory {
    public static a_2 a() {
        return a(new ObjectMapper());
    }

    public static a_2 a(ObjectMapper mapper) {
        // Rejects a null mapper when the factory is created, not at the first conversion.
        if (mapper == null) throw new NullPointerException("mapper == null");
        return new a_2(mapper);
    }

    private final ObjectMapper mapper;

    private a_2(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The JavaType keeps generic arguments, so a type such as List<User> is read as a list of
        // User objects and not as a list of maps.
        JavaType javaType = mapper.getTypeFactory().constructType(type);

        ObjectReader reader = mapper.readerFor(javaType);

        return new JacksonResponseBodyConverter<>(reader);
    }

    /**
     * Annotations are not consulted, so every request body type gets a Jackson converter.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);

        ObjectWriter writer = mapper.writerFor(javaType);

        return new JacksonRequestBodyConverter<>(writer);
    }
}
