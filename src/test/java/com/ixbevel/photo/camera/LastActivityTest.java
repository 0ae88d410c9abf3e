/*
 * Checks the final screen shown after a story is saved, under Robolectric; each test starts from
 * mounted storage holding MyStory1.png, a save counter of 2 and a recorded unfinished story.
 * Opening the screen is expected to toast the story's path, copy it to TSData/share.jpg, clear the
 * unfinished story and build six share buttons, and destroying the screen removes the copy. The
 * share tests read the next started intent and install packages in the shadow package manager to
 * turn install prompts into direct sends. The back test reads the interstitial flag in the default
 * preferences.
 */
package com.ixbevel.photo.camera;

import static com.ixbevel.photo.camera.LaunchActivityTest.click;
import static com.ixbevel.photo.camera.LaunchActivityTest.latestDialog;
import static com.ixbevel.photo.camera.LaunchActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LastActivityTest {
    /**
     * The folder where the editor saves stories as numbered MyStory files.
     */
    private final File storyDir = new File(Environment.getExternalStorageDirectory(), "SplitCamera/SplitCameraStories");
    /**
     * The folder for the share.jpg copy that the share intents attach.
     */
    private final File shareDir = new File(Environment.getExternalStorageDirectory(), "TSData");

    /** The editor has saved MyStory1.png and moved the counter on to 2. */
    @Before
    public void saveAStory() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the counter at 2, the screen is expected to show and share MyStory1.png, the number
        // one below it.
        EditingActivityTest.writePng(new File(storyDir, "MyStory1.png"), 375, 302, EditingActivityTest.PHOTO_COLOR);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("savestorypreference", Context.MODE_PRIVATE).edit().putString("counter", "2").commit();
        // Records an unfinished story for the final screen to clear.
        LaunchActivityTest.recordUnfinishedStory("2");
    }

    private static ActivityController<DecoderMindCameraLastActivity> open() {
        // Creates, starts and resumes the screen and makes it visible.
        return Robolectric.buildActivity(DecoderMindCameraLastActivity.class).setup();
    }

    private static void install(String packageName) {
        // Makes the shadow package manager report the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Intent share(DecoderMindCameraLastActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Clicks a share button and returns what it started, or null when it started nothing, such
        // as when it only shows a dialog or a toast.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void finalScreenTellsWhereTheStoryIsAndSharesItsCopy() {
        ActivityController<DecoderMindCameraLastActivity> controller = open();
        DecoderMindCameraLastActivity activity = controller.get();
        assertTrue(ShadowToast.showedToast("Image saved to " + storyDir.getPath() + "/MyStory1.png"));
        assertTrue(new File(shareDir, "share.jpg").exists());
        assertFalse(activity.getSharedPreferences("storypreference", Context.MODE_PRIVATE).contains("savedStories"));
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.share_imageLayout_container)).getChildCount());

        Intent whatsapp = share(activity, R.id.whatsapp);
        assertEquals(Intent.ACTION_CHOOSER, whatsapp.getAction());
        // The chooser wraps a send aimed at one app's package, with the share.jpg copy as its
        // stream.
        Intent send = whatsapp.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(new File(shareDir, "share.jpg")).getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The generic share button opens a chooser too.
        assertEquals(Intent.ACTION_CHOOSER, share(activity, R.id.others).getAction());

        // No target app is installed yet: one button's dialog is checked by its message, another
        // dialog's positive button opens a market link, and two buttons only toast.
        share(activity, R.id.instagram);
        assertTrue(message(latestDialog()).startsWith("Please Install the Instagram"));
        share(activity, R.id.facebook);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.facebook.katana", shadowOf(activity).getNextStartedActivity().getDataString());
        share(activity, R.id.messenger);
        assertEquals(activity.getString(R.string.install_messenger_app_msg), ShadowToast.getTextOfLatestToast());
        share(activity, R.id.twitter);
        assertEquals(activity.getString(R.string.install_twitter_app_msg), ShadowToast.getTextOfLatestToast());

        // Once the packages are installed, those buttons send straight to them instead of
        // prompting.
        install("com.facebook.katana");
        install("com.twitter.android");
        assertEquals("com.facebook.katana", share(activity, R.id.facebook).getPackage());
        assertEquals("com.twitter.android", share(activity, R.id.twitter).getPackage());

        // Destroying the screen deletes the share folder.
        controller.pause().stop().destroy();
        assertFalse(shareDir.exists());
    }

    @Test
    public void firstBackTriesAnInterstitialAndStaysTheNextLeaves() {
        DecoderMindCameraLastActivity activity = open().get();
        // The first back stays on the screen and stores show_interstitial as true; the second back
        // finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_interstitial", false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A new screen's first back stores the flag as false again.
        open().get().onBackPressed();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_interstitial", true));
    }

    @Test
    public void withoutTheStoryFileOrAnAdTheScreenStillWorks() {
        File story = new File(storyDir, "MyStory1.png");
        // Without the saved file, no copy is made, and the share falls back to the story file's
        // own path.
        story.delete();
        DecoderMindCameraLastActivity activity = open().get();
        assertFalse(new File(shareDir, "share.jpg").exists());
        Intent send = share(activity, R.id.whatsapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(story.getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // A click on the ad image starts nothing here.
        activity.findViewById(R.id.imageViewnative1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
