package k.v.a;

import e.d.c.e_2;
import e.d.c.k_2;
import e.d.c.t;

import h.d0;

import k.f_2;

final class c_2<T> implements f_2<d0, T> {
    private final e_2 a;
    private final t<T> b;

    c_2(e_2 gson, t<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T a(d0 value) {
        e.d.c.y.a_2 jsonReader = a.a(value.f());
        try {
            T result = b.a(jsonReader);
            // Trailing content after the first value is rejected, so a body carrying extra data is
            // not accepted silently.
            if (jsonReader.z() != e.d.c.y.b_2.END_DOCUMENT) {
                throw new k_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
