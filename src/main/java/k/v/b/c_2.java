package k.v.b;

import e.b.a.c.t;

import h.d0;

import k.f_2;

final class c_2<T> implements f_2<d0, T> {
    private final t a;

    c_2(t reader) {
        this.a = reader;
    }

    @Override
    public T a(d0 value) {
        try {
            return a.a(value.f());
        } finally {
            value.close();
        }
    }
}
