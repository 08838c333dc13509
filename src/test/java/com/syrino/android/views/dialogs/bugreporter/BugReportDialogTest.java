/*
 * Turns on the enable_bug_reporter switch in the store, registers an accelerometer with
 * Robolectric's SensorManager shadow, and feeds it shake events through shake. The count matters:
 * three shakes leave no dialog, the fourth opens BugReportDialog, and a fifth while it is open
 * must not add a second. The open dialog queries the tracker's assignable-user search, which
 * supplies the reporter list. Send posts an issue whose fields and attachments are then read back
 * from the store through TrackerArea, and the issue's key must then show in the app.
 */
package com.syrino.android.views.dialogs.bugreporter;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.dialogsShowing;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.google.gson.JsonObject;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.standin.TrackerArea;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * With the configuration's bug reporter on, a member shakes the phone a fourth time: a
 * screenshot is taken and the bug report opens with the tracker's assignable users; Send wants a
 * title, and with one and a picked reporter the issue is filed in the tracker (the stand-in) with
 * the screenshot and the logs attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class BugReportDialogTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    // NATIVE graphics mode makes Robolectric draw real pixels, which the screenshot bitmap and its
    // size checks rely on.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFourthShakeOpensOneBugReportWhichIsFiledWithItsAttachments()
    {
        standIn().store().setConfigurationSwitch("enable_bug_reporter", true);
        // the phone's accelerometer (the shadow's sensors are shared by every SensorManager)
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before launch, so it is present whenever the app registers for the
        // accelerometer.
        sensors.addSensor(accelerometer);

        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");

        for (int shake = 1; shake <= 3; shake++) shake(sensors, accelerometer);
        // Each shake idles 800 ms, so after three shakes any dialog would already be showing; the
        // check is made at once.
        assertFalse("three shakes are not enough", dialogShowing(activity, BugReportDialog.class));

        shake(sensors, accelerometer);
        assertTrue("dialogs: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, BugReportDialog.class), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> served("GET", "/rest/api/3/user/assignable/search", 200), TIMEOUT_MILLIS));
        idle(300);

        // the report page (with the screenshot taken before it opened) and the logs page
        View report = dialogsShowing(activity, BugReportDialog.class).get(0).requireView();
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "Bug Report"));
        TextView reporter = report.findViewById(R.id.user_button);
        assertEquals("Reporter", reporter.getText().toString());
        // The reporter label must reach a contrast ratio of at least 4.5 to 1 against what is
        // drawn beneath it.
        assertTrue("the report reads on its page", textContrastOverItsWindow(reporter) >= 4.5);
        assertNotNull(report.findViewById(R.id.description_edit_text));
        ImageView screenshot = report.findViewById(R.id.screenshot_image_view);
        assertEquals(View.VISIBLE, screenshot.getVisibility());
        assertNotNull(screenshot.getDrawable());
        // shown whole, across its page in its own proportions
        Bitmap taken = ((BitmapDrawable) screenshot.getDrawable()).getBitmap();
        assertEquals(((View) screenshot.getParent()).getWidth(), screenshot.getWidth());
        // The height must follow the bitmap's aspect ratio within one pixel. A 540 by 1200
        // screenshot shown 500 wide should stand 500 * 1200 / 540, about 1111 high.
        assertEquals(screenshot.getWidth() * taken.getHeight() / (float) taken.getWidth(), screenshot.getHeight(), 1);
        assertEquals(2, ((ViewPager) report.findViewById(R.id.view_pager)).getAdapter().getCount());

        // shaking on while the report is open opens no second one
        shake(sensors, accelerometer);
        // Counted right after the extra shake, which itself idles 800 ms, so a second dialog would
        // have opened by now.
        assertEquals(1, dialogsShowing(activity, BugReportDialog.class).size());

        // Send without a title is held back: the title field takes the focus, nothing is filed
        EditText title = report.findViewById(R.id.title_edit_text);
        assertTrue(tap(topViewWithText(activity, string(R.string.send))));
        assertTrue(title.hasFocus());
        assertFalse(requested("POST", "/rest/api/2/issue"));

        // a title, a reporter picked from the tracker's assignable users, Send
        type(title, "The feed jumps back to the top");
        assertTrue(tap(reporter));
        assertTrue("users: " + visibleTexts(activity), tap(topViewWithText(activity, "Sam Ito")));
        assertEquals("Sam Ito", reporter.getText().toString());
        assertTrue(tap(topViewWithText(activity, string(R.string.send))));

        assertTrue("filed: " + standIn().requestLog(), idleUntil(() -> !dialogShowing(activity, BugReportDialog.class), TIMEOUT_MILLIS));
        // Exactly one issue in the store means Send filed once, not once per tap.
        List<JsonObject> issues = TrackerArea.issues(standIn().store());
        assertEquals(1, issues.size());
        JsonObject fields = issues.get(0).getAsJsonObject("fields");
        assertEquals("The feed jumps back to the top", fields.get("summary").getAsString());
        // The picked name must come back as that user's account id, acc-sam, in the filed reporter
        // field.
        assertEquals("acc-sam", fields.getAsJsonObject("reporter").get("accountId").getAsString());
        String key = issues.get(0).get("key").getAsString();
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, key), TIMEOUT_MILLIS));
        Map<String, byte[]> files = TrackerArea.attachments(standIn().store(), key);
        // Set equality demands exactly these four files, with none missing and none extra.
        assertEquals(Set.of("screenshot.png", "logcat.txt", "app_logs.txt", "stack_trace.txt"), files.keySet());
        assertTrue(files.get("screenshot.png").length > 0);
    }

    /** A jolt of about 4 g, then a pause longer than the detector's half second between shakes. */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer)
    {
        // A z value of 40 m/s² is the jolt. System.nanoTime gives each event a later nanosecond
        // timestamp than the last, and the 800 ms idle both runs queued work and spaces the shakes
        // apart.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                                                   .setSensor(accelerometer)
                                                   .setValues(new float[] {0f, 0f, 40f})
                                                   .setTimestamp(System.nanoTime())
                                                   .build());
        idle(800);
    }
}
