/*
 * Runs the app as one long session. run() follows a chain of intents and starts one activity per
 * step, and show() prints and saves each screen. DeviceApplication.onCreate copies the stored data
 * into the app before it starts, and run() copies it back out at the end. tap() is also used by
 * SignInTest.
 */
package pl.solsano.agenda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import pl.solsano.agenda.appactivities.DeepLinkActivity;
import pl.solsano.agenda.appactivities.LogToADFSActivity;
import pl.solsano.agenda.utils.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host (see README): it starts the
 * launcher and each activity the app starts, plays the browser for the sign-in page (through the
 * stand-in, as -Demail; without it the user taps "continue without signing in"), delivers the deep
 * link back, prints each screen and saves a PNG of it in target/screens, and stops at the first
 * screen that waits for the user. The app's storage is kept in target/app-data between runs, as a
 * device keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = StartApp.DeviceApplication.class)
public class StartApp {

    /**
     * The root.dir property defaults to the working directory, and every output goes under its
     * target folder.
     */
    static final File ROOT = new File(System.getProperty("root.dir", "."), "target");
    static final File STORED = new File(ROOT, "app-data");

    /** The app with the storage that the last run left. */
    public static class DeviceApplication extends MyApplication {
        @Override
        public void onCreate() {
            // The copy runs before super.onCreate so the app finds its earlier files at start-up;
            // on a first run copy finds no source and returns, so the app starts empty.
            copy(new File(STORED, "data"), new File(getApplicationInfo().dataDir));
            copy(new File(STORED, "external"), Environment.getExternalStorageDirectory());
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        // Called before any activity starts, so the agenda.api.url and agenda.adfs.url properties
        // are already set.
        StubServer.start();
        // An empty email leads to the "continue without signing in" path below.
        String email = System.getProperty("email", "");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The device clock shows the real time: the stand-in dates its cycles from today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Android starts the providers that the manifest declares; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(PicassoProvider.class, "pl.solsano.agenda.com.squareup.picasso");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean tapped = false;
        int screen = 0;
        // Each pass starts one activity, and the loop ends on the first activity that starts
        // nothing.
        while (next != null) {
            // An http VIEW intent is the sign-in page: the email is posted the way a browser
            // would, and next becomes the deep link from the redirect's Location header.
            if (Intent.ACTION_VIEW.equals(next.getAction()) && next.getData().getScheme().startsWith("http")) {
                String link = StubServer.signIn(next.getData().toString(), email);
                System.out.println("browser: " + next.getData() + " -> signed in as " + email + " -> " + link);
                next = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }
            // The deep link names no class, so it is resolved through the app's manifest the way
            // Android picks an activity.
            if (next.getComponent() == null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The deep-link screen gets 60 s because it talks to the server before it starts the
            // next screen; other screens get 1 s.
            long wait = activity instanceof DeepLinkActivity ? 60000 : 1000;
            // idleUntil runs the main looper and stops as soon as an activity has been started;
            // peek leaves that intent in the queue so getNextStartedActivity below can take it.
            StubServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, wait);
            show(activity, ++screen);
            next = shadowOf(app).getNextStartedActivity();
            // The sign-in screen is tapped only the first time it starts nothing, so a second
            // visit ends the loop instead of repeating the sign-in.
            if (next == null && activity instanceof LogToADFSActivity && !tapped) {
                tapped = true;
                if (email.isEmpty()) {
                    activity.findViewById(R.id.textView5).performClick();
                } else {
                    tap(activity.findViewById(R.id.button1));
                }
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        // The storage is saved only after the loop ends.
        copy(new File(app.getApplicationInfo().dataDir), new File(STORED, "data"));
        copy(Environment.getExternalStorageDirectory(), new File(STORED, "external"));
    }

    /** A finger's press and release on the view. */
    static void tap(View view) {
        // Press and release share one time and the point (1,1), which lies inside any view at
        // least 2 px wide and tall.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void show(Activity activity, int screen) throws IOException {
        // The support action bar's title takes precedence when the activity has one.
        CharSequence title = activity.getTitle();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        List<String> texts = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        collectTexts(decor, texts);
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " \"" + title + "\" " + texts
                + (ShadowToast.getTextOfLatestToast() != null ? " toast: " + ShadowToast.getTextOfLatestToast() : ""));
        // Math.max keeps the size at least 1×1, because Bitmap.createBitmap throws for a zero
        // width or height, as with a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, screen 3 on DeepLinkActivity is saved as
        // target/screens/3-DeepLinkActivity.png.
        File png = new File(ROOT, "screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Texts are collected depth-first in child order, and empty texts are dropped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void copy(File from, File to) {
        // listFiles returns null when the source is missing or is not a folder; copy then does
        // nothing and creates no target.
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        to.mkdirs();
        for (File child : children) {
            try {
                if (child.isDirectory()) {
                    copy(child, new File(to, child.getName()));
                } else {
                    // Existing target files are overwritten, and files found only in the target
                    // are kept.
                    Files.copy(child.toPath(), new File(to, child.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                // The first failure stops the whole copy with an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
