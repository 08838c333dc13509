/*
 * The host's part of the start (see Start): under Robolectric, the application from the manifest
 * is created, MainActivity launched and resumed against the backend stand-in, the main looper run
 * until the boot settles, then the screen's visible texts printed and a screenshot saved.
 * Run by Start through JUnitCore; its name keeps it out of the build's test runs.
 */
package com.syrino.start;

import static com.syrino.android.support.AppHarness.visibleTexts;
import static com.syrino.android.support.AppHarness.windowRoots;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xhdpi", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUnderRobolectric
{
    /** The boot has settled when the screen stayed the same this long with the stand-in quiet. */
    private static final long SETTLE_MILLIS = 2_000;
    private static final long TIMEOUT_MILLIS = 60_000;

    private static StandInServer standIn;

    /** Before Robolectric creates the application: it reads the server setting on create. */
    @BeforeClass
    public static void startStandIn() throws IOException
    {
        boolean log = Boolean.getBoolean("syrino.log");
        standIn = StandInServer.start(Integer.getInteger("syrino.standin.port", 0));
        standIn.setLog(log ? System.out : null);
        System.setProperty("syrino.server.url", standIn.url());
        System.setProperty("syrino.basic.auth", standIn.basicAuth());
        // the bug reporter's issue tracker: the stand-in serves its calls too
        System.setProperty("syrino.issue.tracker.url", standIn.url());
        standIn.realtime().appSettings().forEach(System::setProperty);
        standIn.realtime().setLog(log ? System.out : null);
        if (log) ShadowLog.stream = System.out;
        System.out.println("Backend stand-in: " + standIn.url());
    }

    @AfterClass
    public static void stopStandIn()
    {
        if (standIn != null) standIn.stop();
    }

    @Test
    public void start() throws IOException
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String shown = "";
        long stableSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
            String now = screenOf(activity) + visibleTexts(activity);
            if (!now.equals(shown))
            {
                shown = now;
                stableSince = System.currentTimeMillis();
            }
            else if (System.currentTimeMillis() - stableSince >= SETTLE_MILLIS && standIn.isQuiet(SETTLE_MILLIS))
            {
                break;
            }
        }

        System.out.println("Requests answered by the stand-in:");
        for (String line : standIn.requestLog())
        {
            System.out.println("  " + line);
        }
        System.out.println("Screen: " + screenOf(activity));
        System.out.println("Visible texts:");
        for (String text : visibleTexts(activity))
        {
            System.out.println("  " + text.replace("\n", " / "));
        }

        File png = new File(System.getProperty("syrino.start.png", "target/start.png"));
        saveScreenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static String screenOf(Activity activity)
    {
        List<String> screens = new ArrayList<>();
        if (activity instanceof androidx.fragment.app.FragmentActivity)
        {
            collectFragments(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), screens);
        }
        return String.join(" > ", screens);
    }

    private static void collectFragments(androidx.fragment.app.FragmentManager manager, List<String> screens)
    {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments())
        {
            if (fragment.isVisible())
            {
                screens.add(fragment.getClass().getSimpleName());
                collectFragments(fragment.getChildFragmentManager(), screens);
            }
        }
    }

    /** The activity's window, with any dialog drawn over it, as a PNG. */
    private static void saveScreenshot(Activity activity, File png) throws IOException
    {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windowRoots(activity))
        {
            canvas.save();
            canvas.translate((width - root.getWidth()) / 2f, root == decor ? 0 : (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File folder = png.getAbsoluteFile().getParentFile();
        if (folder != null) folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
