/*
 * Checks the photo-taking screen: each take_photo click sends an image-capture request, and the
 * answer is saved as a numbered PNG under external storage and counted in storypreference. The
 * done button then passes the photo count and a size to the editor. open() starts the screen with
 * a newstory or oldstory identifier, takePhoto() answers the camera request with a 640x480 bitmap,
 * and storyPhoto() gives the file a photo is expected in. Saved counts from recordUnfinishedStory
 * decide where an old story's next photo goes and whether more may be taken.
 */
package com.ixbevel.photo.camera;

import static com.ixbevel.photo.camera.LaunchActivityTest.recordUnfinishedStory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PicTakenActivityTest {

    static DecoderMindCameraPicTakenActiity open(String identifier) {
        Intent intent = new Intent().putExtra("identifier", identifier);
        return Robolectric.buildActivity(DecoderMindCameraPicTakenActiity.class, intent).setup().get();
    }

    /** Takes a photo: the camera app answers with a 640x480 "data" bitmap. */
    static void takePhoto(DecoderMindCameraPicTakenActiity activity) {
        activity.findViewById(R.id.take_photo).performClick();
        // receiveResult finds the request code from this same intent, so it must be the one the
        // click started.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The photo travels in the "data" extra, as a camera's thumbnail reply does.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    static File storyPhoto(int index) {
        // The index is appended after "Story0", counting from 0.
        return new File(Environment.getExternalStorageDirectory(), "SplitCamera/TempSplitPhotos/Story0" + index + ".png");
    }

    @Test
    public void photosAreSavedAtTheStorySizeAndDoneOpensTheEditor() {
        DecoderMindCameraPicTakenActiity activity = open("newstory");
        takePhoto(activity);
        takePhoto(activity);
        // 320 px screen: two 160 x 212 photos to its width.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the saved file's dimensions, without decoding its pixels.
        size.inJustDecodeBounds = true;
        // Index 1 is the second of the two photos taken for a new story.
        BitmapFactory.decodeFile(storyPhoto(1).getPath(), size);
        assertEquals(160, size.outWidth);
        assertEquals(212, size.outHeight);
        // The saved count follows the photos taken: two takes store "2".
        assertEquals("2", activity.getSharedPreferences("storypreference", Context.MODE_PRIVATE).getString("savedStories", ""));

        activity.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(DecoderMindCameraEditingActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets three quarters of the saved size: 160 * 3/4 = 120 and 212 * 3/4 = 159.
        assertEquals(120, editor.getIntExtra("cutomizedWidth", 0));
        assertEquals(159, editor.getIntExtra("cutomizedHeight", 0));
        assertEquals(2, editor.getIntExtra("photos", 0));
    }

    @Test
    public void doneWithoutPhotoShowsAMessage() {
        // A count of 3 is left from an earlier story, but a newstory screen with nothing taken
        // still starts nothing on done and shows the no-photo message.
        recordUnfinishedStory("3");
        DecoderMindCameraPicTakenActiity activity = open("newstory");
        activity.findViewById(R.id.done).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_photo_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldStoryKeepsItsPhotosUpToSix() {
        recordUnfinishedStory("2");
        DecoderMindCameraPicTakenActiity activity = open("oldstory");
        takePhoto(activity);
        // With 2 photos already saved, the old story's next photo goes to index 2 and nothing is
        // written at index 0.
        assertFalse(storyPhoto(0).exists());
        assertTrue(storyPhoto(2).exists());
        activity.findViewById(R.id.done).performClick();
        // Done counts the 2 saved photos plus the new one.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("photos", 0));

        recordUnfinishedStory("6");
        // With six photos saved, take_photo is disabled as soon as the screen opens.
        assertFalse(open("oldstory").findViewById(R.id.take_photo).isEnabled());
    }
}
