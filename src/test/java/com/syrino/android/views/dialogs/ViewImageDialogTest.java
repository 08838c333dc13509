/*
 * Writes a 400 by 200 PNG into a temporary folder, opens it with ViewImageDialog.createUsingUrl on
 * its file path, and waits for the spinner to leave. scale reads the image's scale from its image
 * matrix, and doubleTap sends the view two synthetic taps with real timings. The expected fitted
 * scale is computed from the view's laid-out size and the drawable's intrinsic size. The checks
 * therefore hold whatever screen size Robolectric lays out.
 */
package com.syrino.android.views.dialogs;

import static com.syrino.android.support.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Viewing an image full screen: the dialog loads the image (a local file here) fitted to the
 * screen; a double tap zooms it in, a second double tap fits it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ViewImageDialogTest
{
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aDoubleTapZoomsTheImageInAndBackOut() throws Exception
    {
        MainActivity activity = launch();
        // The app is not signed in: the dialog opens over the sign-up screen the app starts on.
        assertTrue("boot: " + visibleTexts(activity), idleUntilScreen(SignUpNameFragment.class));

        File image = folder.newFile("photo.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", image);
        FragmentNavigator.showDialog(ViewImageDialog.createUsingUrl(image.getAbsolutePath()));
        assertTrue("image loaded", idleUntil(() -> shownView(activity, R.id.spinner) == null, TIMEOUT_MILLIS));

        ImageView view = (ImageView) shownView(activity, R.id.full_image_view);
        Drawable drawable = view.getDrawable();
        assertNotNull(drawable);
        // Fit is the smaller of the two ratios, so the whole image shows. For a view 1080 by 1920
        // and a drawable 400 by 200, fit = min(2.7, 9.6) = 2.7.
        float fit = Math.min((float) view.getWidth() / drawable.getIntrinsicWidth(), (float) view.getHeight() / drawable.getIntrinsicHeight());
        assertTrue("laid out: " + view.getWidth() + "x" + view.getHeight(), fit > 0);
        assertEquals(fit, scale(view), 0.01f);

        doubleTap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        // A double tap at the center scales the image to 2.5 times the fitted scale, within 0.01.
        assertEquals(fit * 2.5f, scale(view), 0.01f);

        // The second double tap lands off center, which shows that fitting back does not depend on
        // where the tap lands.
        doubleTap(view, view.getWidth() / 3f, view.getHeight() / 3f);
        assertEquals(fit, scale(view), 0.01f);

        // its close button shows and closes it
        ImageView close = view.getRootView().findViewById(R.id.back_button);
        assertNotNull(close.getDrawable());
        assertTrue(tap(close));
        assertTrue(idleUntil(() -> shownView(activity, R.id.full_image_view) == null, TIMEOUT_MILLIS));
    }

    /**
     * Returns the horizontal scale from the image matrix. The checks take the scale as uniform, so
     * the vertical scale is never read.
     */
    private static float scale(ImageView view)
    {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two taps 150 ms apart at the same point, as a finger would. */
    private static void doubleTap(View view, float x, float y)
    {
        // Each event's down time is the time of its own tap's DOWN: i / 2 * 2 maps 0 and 1 to
        // times[0], and 2 and 3 to times[2]. The second tap is therefore a new gesture that starts
        // 150 ms after the first.
        long start = SystemClock.uptimeMillis();
        long[] times = {start, start + 50, start + 150, start + 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < times.length; i++)
        {
            MotionEvent event = MotionEvent.obtain(times[i / 2 * 2], times[i], actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling 400 ms lets the view settle before the scale is read.
        idle(400);
    }
}
