package com.syrino.android.views.dialogs.bugreporter;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.dialogsShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Job 15.1: with the configuration's bug reporter on, shaking the phone a fourth time takes a
 * screenshot and opens the bug report (nothing is sent to the tracker here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class BugReportDialogTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theFourthShakeOpensOneBugReport()
    {
        standIn().store().setConfigurationSwitch("enable_bug_reporter", true);
        // the phone's accelerometer (the shadow's sensors are shared by every SensorManager)
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        MainActivity activity = launch();
        assertTrue(idleUntilScreen(SignUpNameFragment.class));

        for (int shake = 1; shake <= 3; shake++) shake(sensors, accelerometer);
        assertFalse("three shakes are not enough", dialogShowing(activity, BugReportDialog.class));

        shake(sensors, accelerometer);
        assertTrue("dialogs: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, BugReportDialog.class), TIMEOUT_MILLIS));
        idle(300);

        // the report page (with the screenshot taken before it opened) and the logs page
        View report = dialogsShowing(activity, BugReportDialog.class).get(0).requireView();
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "Bug Report"));
        assertEquals("Reporter", ((TextView) report.findViewById(R.id.user_button)).getText().toString());
        assertNotNull(report.findViewById(R.id.title_edit_text));
        assertNotNull(report.findViewById(R.id.description_edit_text));
        ImageView screenshot = report.findViewById(R.id.screenshot_image_view);
        assertEquals(View.VISIBLE, screenshot.getVisibility());
        assertNotNull(screenshot.getDrawable());
        assertEquals(2, ((ViewPager) report.findViewById(R.id.view_pager)).getAdapter().getCount());

        // shaking on while the report is open opens no second one
        shake(sensors, accelerometer);
        assertEquals(1, dialogsShowing(activity, BugReportDialog.class).size());
    }

    /** A jolt of about 4 g, then a pause longer than the detector's half second between shakes. */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer)
    {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                                                   .setSensor(accelerometer)
                                                   .setValues(new float[] {0f, 0f, 40f})
                                                   .setTimestamp(System.nanoTime())
                                                   .build());
        idle(800);
    }
}
