/*
 * Opens the profile editor through an app link, opens the cover photo dialog, and picks a photo
 * from the library. The picker round trip is simulated by reading the intent the activity started
 * and handing back a real PNG file as its result. The test checks that the dialog's text has
 * enough contrast, that the picker asks for any image type, and that the current user then has a
 * pending new cover that is not a canned one.
 */
package com.syrino.android.views.dialogs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.data.User;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.profile.ProfileEditFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The profile editor, opened by its app-settings link, opens the cover
 * photo dialog from its "Add a Photo" button; a photo picked from the library becomes the pending
 * new cover and the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class CoverPhotoDialogTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheLibraryBecomesTheNewCover() throws Exception
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // This gives sign-in a second to finish before the link is opened.
        idle(1_000);

        // The link path includes the network id taken from the backend's store.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/app-settings/profile"));
        assertTrue("profile editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        // On timeout, the backend's request log shows which loads the editor was waiting on.
        assertTrue(standIn().requestLog().toString(), idleUntilProfileEditorBuilt());
        assertTrue(visibleTexts(activity).toString(), tap(scrollToText(activity, string(R.string.add_a_photo))));

        assertTrue("cover dialog: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, CoverPhotoDialog.class), TIMEOUT_MILLIS));
        assertNotNull(visibleTexts(activity).toString(), topViewWithText(activity, string(R.string.cancel)));
        // The label's text must reach a contrast ratio of at least 4.5:1 against its window's
        // background.
        assertTrue("the dialog's words read on its page", textContrastOverItsWindow((TextView) topViewWithText(activity, string(R.string.photo_library))) >= 4.5);
        assertTrue(tap(topViewWithText(activity, string(R.string.photo_library))));

        // The dialog starts the picker for a result, so the intent is taken from the activity's
        // record of started activities.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A real 40 by 20 PNG is written so the app can decode the file it is given, and the file
        // is removed when the JVM exits.
        File photo = File.createTempFile("cover", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is delivered as RESULT_OK with the file's Uri as the data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue("dialog closes: " + visibleTexts(activity), idleUntil(() -> !dialogShowing(activity, CoverPhotoDialog.class), TIMEOUT_MILLIS));
        assertTrue(User.current().hasNewBackground());
        // A photo from the library counts as a new background, not a canned one.
        assertFalse(User.current().hasNewCannedBackground());
    }
}
