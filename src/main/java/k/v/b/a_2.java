package k.v.b;

import e.b.a.c.j_2;
import e.b.a.c.s;
import e.b.a.c.t;
import e.b.a.c.u;

import h.b0;
import h.d0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.f_2;

public final class a_2 extends f_2.a_2 {
    public static a_2 a() {
        return a(new s());
    }

    public static a_2 a(s mapper) {
        // A null mapper fails here, at construction, instead of at the first conversion.
        if (mapper == null) throw new NullPointerException("mapper == null");
        return new a_2(mapper);
    }

    private final s a;

    private a_2(s mapper) {
        this.a = mapper;
    }

    @Override
    public f_2<d0, ?> a(Type type, Annotation[] annotations, k.s retrofit) {
        // The type is resolved once here, and a reader (or writer, below) is built for it for each
        // call.
        j_2 javaType = a.i().a(type);

        t reader = a.a(javaType);

        return new c_2<>(reader);
    }

    @Override
    public f_2<?, b0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          k.s retrofit) {
        j_2 javaType = a.i().a(type);

        u writer = a.b(javaType);

        return new b_2<>(writer);
    }
}
