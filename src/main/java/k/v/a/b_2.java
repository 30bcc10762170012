package k.v.a;

import e.d.c.e_2;
import e.d.c.t;

import h.b0;
import h.v;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import k.f_2;

final class b_2<T> implements f_2<T, b0> {
    /**
     * The declared charset has to match the writer's charset below. Change the two together.
     */
    private static final v c = v.a("application/json; charset=UTF-8");
    private static final Charset d = Charset.forName("UTF-8");

    private final e_2 a;
    private final t<T> b;

    b_2(e_2 gson, t<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public b0 a(T value) throws IOException {
        i.c_2 buffer = new i.c_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.o(), d);
        e.d.c.y.c_2 jsonWriter = a.a(writer);
        b.a(jsonWriter, value);
        // This must run before the buffer is read, so that everything written so far is in it.
        jsonWriter.close();
        return b0.a(c, buffer.q());
    }
}
