package app;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

/**
 * Not a test (Surefire's default includes skip its name): starts the screen named by -Dactivity under
 * Robolectric and prints what a person would see: the title, every visible text, each list row and the
 * open dialog. -Dfiles=DIR first copies DIR's files onto the emulated external storage;
 * -Dextra=KEY=VALUE and -Ddata=URI go into the starting intent, where a data URI's "{storage}" stands
 * for the external storage folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("activity", args[0]);
        System.exit(JUnitCore.runClasses(ShowScreen.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void show() throws Exception {
        String name = System.getProperty("activity");
        assumeTrue("pass -Dactivity=<class name>", name != null && !name.isEmpty());
        File storage = Environment.getExternalStorageDirectory();
        String files = System.getProperty("files");
        if (files != null && !files.isEmpty()) copyTree(new File(files).toPath(), storage.toPath());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String extra = System.getProperty("extra");
        if (extra != null && extra.contains("=")) {
            String value = extra.substring(extra.indexOf('=') + 1).replace("{storage}", storage.getPath());
            intent.putExtra(extra.substring(0, extra.indexOf('=')), value);
        }
        String data = System.getProperty("data");
        if (data != null && !data.isEmpty()) intent.setData(Uri.parse(data.replace("{storage}", storage.getPath())));
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        System.out.print(describe(a));
    }

    /** What the screen shows now: title, visible texts and list rows, then the open dialog's. */
    public static String describe(Activity a) {
        StringBuilder out = new StringBuilder("== " + a.getClass().getName() + " ==\n");
        if (a.getTitle() != null) out.append("[title] ").append(a.getTitle()).append('\n');
        dump(a.getWindow().getDecorView(), out, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            dump(dialog.getWindow().getDecorView(), out, "  ");
        }
        return out.toString();
    }

    /** The visible texts and list rows under a view, one a line. */
    public static String describe(View v) {
        StringBuilder out = new StringBuilder();
        dump(v, out, "");
        return out.toString();
    }

    /** Robolectric's TabHost keeps its tabs itself: each tab's label, then the view its spec makes. */
    private static void dumpTabs(TabHost tabs, StringBuilder out, String pad) {
        int current = tabs.getCurrentTab();
        for (int i = 0; ; i++) {
            TabHost.TabSpec spec;
            try {
                tabs.setCurrentTab(i);
                spec = shadowOf(tabs).getCurrentTabSpec();
            } catch (IndexOutOfBoundsException end) {
                break;
            }
            out.append(pad).append("[tab] ").append(shadowOf(spec).getIndicatorLabel()).append('\n');
            View content = tabs.getCurrentView();
            shadowOf(Looper.getMainLooper()).idle();
            if (content != null) dump(content, out, pad + "    ");
        }
        if (current >= 0) tabs.setCurrentTab(current);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Lets AsyncTasks finish and their onPostExecute run on the (paused) main looper. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        do {
            main.idle();
            Thread.sleep(20);
        } while ((pool.getTaskCount() > pool.getCompletedTaskCount() || !main.isIdle()) && System.currentTimeMillis() < end);
        main.idle();
    }

    private static void dump(View v, StringBuilder out, String pad) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.append(pad).append(t).append('\n');
        }
        if (v instanceof TabHost) {
            dumpTabs((TabHost) v, out, pad);
            return;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            Adapter ad = list.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                out.append(pad).append("- row ").append(i).append('\n');
                dump(ad.getView(i, null, list), out, pad + "    ");
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, pad);
        }
    }
}
