package k.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import org.junit.After;
import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The Gson (k.v.a) and Jackson (k.v.b) converter factories, through Retrofit against a local server. */
public class ConvertersTest {
    public static class Fruit {
        public String name;
        public int count;
    }

    interface Shop {
        @POST("fruit")
        Call<Fruit> swap(@Body Fruit fruit);
    }

    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private Shop shop(Converter.Factory factory) {
        return new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(factory).build().create(Shop.class);
    }

    private void postsJsonAndReadsTheAnswer(Converter.Factory factory) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"pear\",\"count\":3}"));
        Fruit apple = new Fruit();
        apple.name = "apple";
        apple.count = 2;
        Fruit answer = shop(factory).swap(apple).execute().body();
        assertEquals("pear", answer.name);
        assertEquals(3, answer.count);
        RecordedRequest sent = server.takeRequest();
        assertEquals("application/json; charset=UTF-8", sent.getHeader("Content-Type"));
        assertEquals("{\"name\":\"apple\",\"count\":2}", sent.getBody().readUtf8());
    }

    @Test
    public void gsonPostsJsonAndReadsTheAnswer() throws Exception {
        postsJsonAndReadsTheAnswer(k.v.a.a_2.a());
    }

    @Test
    public void jacksonPostsJsonAndReadsTheAnswer() throws Exception {
        postsJsonAndReadsTheAnswer(k.v.b.a_2.a());
    }

    @Test
    public void gsonRefusesContentAfterTheFirstValue() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"pear\"}{}"));
        try {
            // A strict reader already stops at the second value; a lenient one reads it and the converter refuses it.
            shop(k.v.a.a_2.a(new GsonBuilder().setLenient().create())).swap(new Fruit()).execute();
            fail();
        } catch (JsonIOException e) {
            assertEquals("JSON document was not fully consumed.", e.getMessage());
        }
    }

    @Test
    public void factoriesRefuseNull() {
        try {
            k.v.a.a_2.a(null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("gson == null", e.getMessage());
        }
        try {
            k.v.b.a_2.a(null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("mapper == null", e.getMessage());
        }
    }
}
