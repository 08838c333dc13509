/*
 * Walks from the profile editor through the camera screen's library picker back to a saved avatar.
 * Robolectric records the gallery intent instead of opening anything, so the test writes a small
 * PNG itself and answers the intent with that file's URI. The order matters: the avatar is only
 * marked as new once the preview is confirmed. The upload and the profile update reach the backend
 * only after save, and then the backend's stored avatar URL and the client's current user must
 * agree.
 */
package com.syrino.android.views.fragments;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * My avatar in the profile editor opens the camera screen; a photo picked from the
 * library there, once confirmed and saved, is uploaded and becomes my avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class CameraFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aPhotoPickedOnTheCameraScreenBecomesMyAvatar() throws Exception
    {
        // The camera permission is granted on the application before launch, so it already holds
        // when the avatar tap opens the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);

        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/app-settings/profile"));
        assertTrue("profile editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        // The editor has to be fully built before its avatar is tapped; the request log is printed
        // if that never happens.
        assertTrue(standIn().requestLog().toString(), idleUntilProfileEditorBuilt());
        assertTrue(tap(shownView(activity, R.id.stacked_avatar)));
        assertTrue("camera: " + currentScreen(), idleUntilScreen(CameraFragment.class));

        View picker = shownView(activity, R.id.picker_button);
        assertTrue("picker " + (picker == null ? "missing" : picker.getWidth() + "x" + picker.getHeight()), tap(picker));
        // Tapping the picker starts an activity for a result; its intent is read back from the
        // shadow activity and must ask for content.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        File photo = File.createTempFile("avatar", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            // A blank 60 by 60 bitmap is compressed to PNG at quality 100, giving a readable image
            // file for the preview.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK to the pending request with the file's URI as its data, as a gallery
        // app would.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue("preview: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.okay)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, string(R.string.okay))));

        assertTrue("back in the editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        // Before save, the picked photo is only marked on the current user as a new avatar.
        assertTrue(User.current().hasNewAvatar());

        // saved: the photo is uploaded and my avatar is the uploaded file
        assertTrue(tap(viewWithText(activity, string(R.string.save))));
        // The asset POST is checked only after the profile PUT has been served, so the upload must
        // be finished by the time the profile is saved.
        assertTrue(idleUntil(() -> served("PUT", networkPath("/current_user"), 200), TIMEOUT_MILLIS));
        assertTrue(served("POST", "/assets", 200));
        String avatar = standIn().store().profileField("omar@riverside.example", "avatar_url");
        // The backend's stored avatar must be a URL under its own assets path, that is
        // standIn().url() followed by assets/.
        assertTrue(avatar, avatar.startsWith(standIn().url() + "assets/"));
        assertTrue(idleUntil(() -> avatar.equals(User.current().getAvatarUrl()), TIMEOUT_MILLIS));
    }
}
