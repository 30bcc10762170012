package k.v.b;

import e.b.a.c.u;

import h.b0;
import h.v;

import k.f_2;

final class b_2<T> implements f_2<T, b0> {
    /**
     * The declared content type. The bytes from the call below are sent as given.
     */
    private static final v b = v.a("application/json; charset=UTF-8");

    private final u a;

    b_2(u writer) {
        this.a = writer;
    }

    @Override
    public b0 a(T value) {
        byte[] bytes = app.pdflist.K(value);
        return b0.a(b, bytes);
    }
}
