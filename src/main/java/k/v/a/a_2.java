package k.v.a;

import e.d.c.e_2;
import e.d.c.t;

import h.b0;
import h.d0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.f_2;
import k.s;

/**
 * Adapters are looked up per call from the given type. The gson instance is shared by every
 * converter this factory returns.
 */
public final class a_2 extends f_2.a_2 {
    public static a_2 a() {
        return a(new e_2());
    }

    public static a_2 a(e_2 gson) {
        // A null gson fails here, at construction, instead of at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new a_2(gson);
    }

    private final e_2 a;

    private a_2(e_2 gson) {
        this.a = gson;
    }

    @Override
    public f_2<d0, ?> a(Type type, Annotation[] annotations, s retrofit) {
        t<?> adapter = a.a(e.d.c.x.a_2.a(type));
        return new c_2<>(a, adapter);
    }

    @Override
    public f_2<?, b0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
        t<?> adapter = a.a(e.d.c.x.a_2.a(type));
        return new b_2<>(a, adapter);
    }
}
