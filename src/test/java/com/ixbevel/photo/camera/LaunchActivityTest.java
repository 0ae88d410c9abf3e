/*
 * Drives the launcher screen under Robolectric and checks what it does on each start: the image
 * loader is set up, the tutorial opens on the first run only, a run counter is kept in default
 * preferences, start-up dialogs change with the run count, and storage permission is requested. It
 * also checks where the setting, new-story and resume buttons and the dialog buttons lead. Tests
 * build the screen with launch(), then read what it did through started(), latestDialog() and
 * message(). Within one test, preferences written by one launch are read by the next, and
 * recordUnfinishedStory seeds the story preference that later launches read.
 */
package com.ixbevel.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixbevel.photo.camera.tut.DecoderMindCameraTutorialActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so every start-up effect
     * (dialogs, started activities, permission request) has already happened when this returns.
     */
    static DecoderMindCameraLaunchActivity launch() {
        return Robolectric.buildActivity(DecoderMindCameraLaunchActivity.class).setup().get();
    }

    /** Every activity the given one started, oldest first. */
    static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes and returns the newest recorded intent each time, so
        // inserting at index 0 restores oldest-first order; a later call on the same activity sees
        // only intents started since this one.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            intents.add(0, intent);
        }
        return intents;
    }

    static String className(Intent intent) {
        // An implicit intent has no component, so null is returned for it instead of throwing.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static AlertDialog latestDialog() {
        // Gives the most recently shown AlertDialog, so after several launches in one test it is
        // the newest launch's dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        // getMessage gives a CharSequence; it is turned into a String for startsWith.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void runsAreCountedTutorialOpensOnceAndDialogsAlternate() {
        // First run: the tutorial is the first activity started, and the first kind of start-up
        // dialog shows.
        DecoderMindCameraLaunchActivity first = launch();
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(DecoderMindCameraTutorialActivity.class.getName(), className(started(first).get(0)));
        assertTrue(message(latestDialog()).startsWith("We are constantly working"));

        // Runs one and two show the same message and run three shows the other, so the dialog
        // follows the run count rather than flipping on every launch.
        DecoderMindCameraLaunchActivity second = launch();
        assertTrue(message(latestDialog()).startsWith("We are constantly working"));
        DecoderMindCameraLaunchActivity third = launch();
        assertTrue(message(latestDialog()).startsWith("I'm sure, you would love"));
        // None of the second run's started activities is the tutorial.
        for (Intent intent : started(second)) {
            assertFalse(DecoderMindCameraTutorialActivity.class.getName().equals(className(intent)));
        }
        // Each launch adds one to appRunCounter, so three launches leave 3.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(third).getInt("appRunCounter", 0));
    }

    @Test
    public void storagePermissionIsAskedAndARefusalIsToldOf() {
        DecoderMindCameraLaunchActivity activity = launch();
        // Request code 1 is the code the storage request uses, and the code the result below is
        // delivered with.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // An empty permission array with a single denied result is enough to produce the refusal
        // toast.
        activity.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialClosesBackToTheLauncher() {
        DecoderMindCameraTutorialActivity tutorial = Robolectric.setupActivity(DecoderMindCameraTutorialActivity.class);
        // isFinishing being true shows that the got_it click called finish().
        tutorial.findViewById(R.id.got_it).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void settingButtonOpensSettingsAndBackClosesThem() {
        DecoderMindCameraLaunchActivity activity = launch();
        // Discards the intents that launching started, such as the tutorial, so that get(0) below
        // is the one the click started.
        started(activity);
        activity.findViewById(R.id.setting).performClick();
        assertEquals(DecoderSettingActivity.class.getName(), className(started(activity).get(0)));
        // Robolectric records the started intent but does not create its activity, so the settings
        // screen is built separately.
        DecoderSettingActivity settings = Robolectric.setupActivity(DecoderSettingActivity.class);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void newStoryOpensThePhotoScreenAfterConfirmingAnUnfinishedOne() {
        DecoderMindCameraLaunchActivity activity = launch();
        started(activity);
        activity.findViewById(R.id.newstory).performClick();
        Intent intent = started(activity).get(0);
        assertEquals(DecoderMindCameraPicTakenActiity.class.getName(), className(intent));
        assertEquals("newstory", intent.getStringExtra("identifier"));

        // A saved count of "2" in storypreference makes the next launch treat a story as
        // unfinished.
        recordUnfinishedStory("2");
        activity = launch();
        started(activity);
        activity.findViewById(R.id.newstory).performClick();
        AlertDialog confirm = latestDialog();
        assertTrue(message(confirm).startsWith("Your previous story was not completed"));
        // Until the confirmation is answered, nothing is started.
        assertTrue(started(activity).isEmpty());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("newstory", started(activity).get(0).getStringExtra("identifier"));
    }

    @Test
    public void resumeShowsOnlyWithAnUnfinishedStoryAndOpensIt() {
        // With no saved story, the resume button is hidden.
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.old).getVisibility());
        recordUnfinishedStory("2");
        DecoderMindCameraLaunchActivity activity = launch();
        started(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.old).getVisibility());
        activity.findViewById(R.id.old).performClick();
        Intent intent = started(activity).get(0);
        assertEquals(DecoderMindCameraPicTakenActiity.class.getName(), className(intent));
        assertEquals("oldstory", intent.getStringExtra("identifier"));
    }

    @Test
    public void rateDialogButtons() {
        DecoderMindCameraLaunchActivity activity = launch();
        started(activity);
        // On a first run, the start-up dialog's positive button stores rated = 1 and opens the
        // app's market page.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("rated", 0));
        assertEquals("market://details?id=com.ixbevel.photo.camera", started(activity).get(0).getDataString());

        // A second launch shows the same dialog; its neutral button opens a chooser whose wrapped
        // intent is an email of type message/rfc822.
        activity = launch();
        started(activity);
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = started(activity).get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
    }

    @Test
    public void freeAppsDialogOpensTheFreeAppsPage() {
        // Presets the run counter to 2 and sets firsttime, so that a single launch reaches the
        // dialog shown on the third run.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("appRunCounter", 2).putBoolean("firsttime", true).commit();
        DecoderMindCameraLaunchActivity activity = launch();
        started(activity);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://more-apps.example/", started(activity).get(0).getDataString());
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the queued button message, so the listener's effects are visible to the
        // assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void recordUnfinishedStory(String photos) {
        // commit writes synchronously, so the very next launch or screen reads this count.
        RuntimeEnvironment.getApplication().getSharedPreferences("storypreference", Context.MODE_PRIVATE)
                .edit().putString("savedStories", photos).commit();
    }
}
