/*
 * Drives the story editor under Robolectric on two solid-colour photos written before each test,
 * then checks its view's measured layout, drawn pixels, tap selection, gallery effects, caption
 * text, colour, size and font, saving, and leaving. The helpers share the editor and view fields
 * that the @Before method sets: tap sends a down-up pair to the view, render draws the view into a
 * bitmap, and save triggers the menu item and polls the main looper until the next activity
 * starts. writePng and PHOTO_COLOR are also used by the final-screen tests.
 */
package com.ixbevel.photo.camera;

import static com.ixbevel.photo.camera.LaunchActivityTest.className;
import static com.ixbevel.photo.camera.LaunchActivityTest.click;
import static com.ixbevel.photo.camera.LaunchActivityTest.latestDialog;
import static com.ixbevel.photo.camera.LaunchActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbevel.photo.camera.filters.FilterEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    /**
     * Opaque solid colour for the test photos, so any pixel that differs from it was filtered,
     * framed or left blank.
     */
    static final int PHOTO_COLOR = Color.rgb(100, 150, 200);

    private DecoderMindCameraEditingActivity editor;
    private DecoderMindCameraMyView view;

    /**
     * Writes a width x height PNG filled with one colour, creating its folders first so a fresh
     * storage root works.
     */
    static void writePng(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Starts the editor the way the photo screen's Done does on a 320 px phone: the 160 x 212
     * photos at three quarters are 120 x 159, and there are two of them.
     */
    static DecoderMindCameraEditingActivity openEditor() {
        Intent intent = new Intent().putExtra("cutomizedWidth", 120).putExtra("cutomizedHeight", 159)
                .putExtra("photos", 2);
        return Robolectric.buildActivity(DecoderMindCameraEditingActivity.class, intent).setup().get();
    }

    /** Two 160 x 212 photos, as the photo screen of a 320 px wide phone writes them. */
    @Before
    public void openEditorOnTwoPhotos() throws IOException {
        // Storage is marked mounted before the photos are written and the editor starts;
        // missingStorageShowsADialogThatCloses switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < 2; i++) {
            writePng(PicTakenActivityTest.storyPhoto(i), 160, 212, PHOTO_COLOR);
        }
        editor = openEditor();
        view = editor.myView;
    }

    /**
     * Down and up at the same point and time, so the view sees a tap with no movement, in the
     * view's own pixel coordinates.
     */
    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Bitmap render() {
        // Draws at the measured size, so the editor must already have been laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void pickEffect(int position) {
        AdapterView<?> gallery = (AdapterView<?>) editor.findViewById(R.id.filter_gallery);
        // Clicks a gallery item as a user would, passing a freshly built thumbnail as the clicked
        // view and the position as its id, which matches the adapter's getItemId.
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
    }

    private void pickFromList(int listId, int position) {
        ListView list = (ListView) editor.findViewById(listId);
        // Clicks a list row by position alone, with no row view.
        list.performItemClick(null, position, position);
    }

    /**
     * Scans from row top to the bottom for an exact ARGB match; the tests pass 180, the first row
     * below the 20 + 159 photo area, so only the caption band counts.
     */
    private static boolean hasColor(Bitmap bitmap, int top, int color) {
        for (int y = top; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void photosStandSideBySideAndATapTogglesAFrame() {
        // At mdpi: 20 px margins, photos 120 x 159 (three quarters), 15 px apart, 70 px caption.
        assertEquals(295, view.getMeasuredWidth());
        // Width sums as 20 + 120 + 15 + 120 + 20 = 295, and height as 20 + 159 + 70 = 249.
        assertEquals(249, view.getMeasuredHeight());
        Bitmap shown = render();
        // x = 30 lies in the first photo (20 to 139) and x = 200 in the second (155 to 274), at y
        // = 100 inside both.
        assertEquals(PHOTO_COLOR, shown.getPixel(30, 100));
        assertEquals(PHOTO_COLOR, shown.getPixel(200, 100));
        // x = 150 falls in the 15 px gap, which stays white while nothing is selected.
        assertEquals(Color.WHITE, shown.getPixel(150, 100));
        // Expects the default caption colour somewhere in the band below row 180.
        assertTrue(hasColor(shown, 180, 0xff8D0329));

        tap(200, 100);
        assertTrue(view.selected[1]);
        // A selected photo's frame reaches into the gap and turns pixel 150 black.
        assertEquals(Color.BLACK, render().getPixel(150, 100));
        tap(200, 100);
        assertFalse(view.selected[1]);
        // Right of the last photo: no photo to toggle.
        tap(290, 100);
        assertFalse(view.selected[0] || view.selected[1]);
    }

    @Test
    public void anEffectFiltersOnlyTheSelectedPhotos() {
        // The effects button shows the gallery before any photo is picked.
        editor.findViewById(R.id.effects).performClick();
        AdapterView<?> gallery = (AdapterView<?>) editor.findViewById(R.id.filter_gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // 21 thumbnails, one for each EffectList filter.
        assertEquals(21, gallery.getAdapter().getCount());

        tap(30, 100);
        pickEffect(1);
        // positions records, for each photo, the index of the effect applied to it.
        assertEquals(1, view.positions[0]);
        assertNotEquals(PHOTO_COLOR, view.scaledBitmaps[0].getPixel(10, 10));
        // The unselected photo still shows its original bitmap object, not a filtered copy.
        assertSame(view.bitmaps[1], view.scaledBitmaps[1]);

        // Selection outlives an effect, so this tap deselects photo 0; with nothing selected, the
        // pick only warns and effect 1 stays in place.
        tap(30, 100);
        pickEffect(2);
        assertEquals("Please select the images to apply the effect.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, view.positions[0]);

        // A texture that fails to load leaves the photo as it was.
        final Resources real = editor.getResources();
        // BitmapFactory.decodeResource opens drawables through openRawResource(int, TypedValue),
        // so throwing here makes every texture decode fail.
        final Resources broken = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id, TypedValue value) {
                throw new NotFoundException();
            }
        };
        // The wrapper hands FilterEffect the broken resources for its textures.
        FilterEffect.initialize(new ContextWrapper(editor) {
            @Override
            public Resources getResources() {
                return broken;
            }
        });
        // These taps select photo 1 and then photo 0 again, so both are selected when effect 12 is
        // picked.
        tap(200, 100);
        tap(30, 100);
        pickEffect(12);
        // Photo 1, although selected, still shows its original bitmap after the failed filter.
        assertSame(view.bitmaps[1], view.scaledBitmaps[1]);
        // The filtered copy was recycled before the filter failed, so the photo shows unfiltered.
        assertFalse(view.scaledBitmaps[0].isRecycled());
    }

    @Test
    public void captionFontSizeAndColourReachTheDrawnCaption() {
        editor.findViewById(R.id.texteffect).performClick();
        AlertDialog writeText = latestDialog();
        ((EditText) shadowOf(writeText).getView()).setText("Hello");
        click(writeText, AlertDialog.BUTTON_POSITIVE);
        // The caption reaches the view, and the text submenu opens.
        assertEquals("Hello", view.text);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.submenu).getVisibility());

        editor.findViewById(R.id.textcolor).performClick();
        AlertDialog picker = latestDialog();
        // The hue bar of the ambilwarna colour picker.
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // A press halfway down the hue bar changes the picked colour, which the positive button
        // then hands to the caption paint.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 2, 0));
        click(picker, AlertDialog.BUTTON_POSITIVE);
        int color = view.textPaint.getColor();
        // The picked colour differs from the default caption colour, so finding it below row 180
        // shows that the caption is drawn with it.
        assertNotEquals(0xff8D0329, color);
        Bitmap coloured = render();
        assertTrue(hasColor(coloured, 180, color));

        editor.findViewById(R.id.textSize).performClick();
        // Nine sizes; the one at position 4 sets a 40 px text size, and the larger caption changes
        // the rendered pixels.
        assertEquals(9, ((ListView) editor.findViewById(R.id.size_list)).getAdapter().getCount());
        pickFromList(R.id.size_list, 4);
        assertEquals(40f, view.textPaint.getTextSize(), 0f);
        Bitmap sized = render();
        assertFalse(sized.sameAs(coloured));

        editor.findViewById(R.id.textfont).performClick();
        assertEquals(9, ((ListView) editor.findViewById(R.id.font_list)).getAdapter().getCount());
        Typeface before = view.textPaint.getTypeface();
        pickFromList(R.id.font_list, 3);
        // Picking a font swaps the paint's Typeface, changes the rendering and hides the font
        // list.
        assertNotSame(before, view.textPaint.getTypeface());
        assertFalse(render().sameAs(sized));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.font_list).getVisibility());
    }

    @Test
    public void aViewInflatedWithoutAConfigDrawsAndTakesTaps() {
        // Built with the two-argument constructor and no attributes, then measured to 100 x 100 by
        // hand; it must draw white and take a tap without throwing.
        view = new DecoderMindCameraMyView(editor, (AttributeSet) null);
        int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        assertEquals(Color.WHITE, render().getPixel(50, 50));
        tap(50, 50);
    }

    private Intent save() throws InterruptedException {
        // Triggers the save action through the options menu that the shadow records.
        editor.onOptionsItemSelected(shadowOf(editor).getOptionsMenu().findItem(R.id.action_save));
        Intent next = null;
        // Polls every 50 ms, up to 200 times or about 10 s, running the main looper's pending work
        // each time, until the editor starts another activity; null means none started.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(editor).getNextStartedActivity();
        }
        return next;
    }

    private static Bitmap savedStory() {
        // The file of the first save, after which the save counter reads 2.
        return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
                "SplitCamera/SplitCameraStories/MyStory1.png").getPath());
    }

    @Test
    public void saveRendersTheStoryAtFourThirdsWithItsEffectsAndOpensTheFinalScreen() throws Exception {
        // Photo 0 gets effect 1, and a caption is set straight on the view before saving.
        tap(30, 100);
        pickEffect(1);
        view.text = "Hello";
        Intent next = save();
        assertEquals(DecoderMindCameraLastActivity.class.getName(), className(next));
        // The final screen gets the story's settings as one string with fields joined by "break",
        // including the full 160 x 212 photo size and the caption.
        assertEquals("20breakStrassman Scriptbreak20break160break212breakHello", next.getStringExtra("config"));
        assertEquals(2, next.getIntExtra("photos", 0));
        assertEquals("2", editor.getSharedPreferences("savestorypreference", Context.MODE_PRIVATE).getString("counter", ""));

        Bitmap saved = savedStory();
        // 20 + 160 + 15 + 160 + 20 wide, 20 + 212 + 70 high.
        assertEquals(375, saved.getWidth());
        assertEquals(302, saved.getHeight());
        // Filtering a plain photo of the same size gives the expected colour; saved pixel (100,
        // 120) is photo pixel (80, 100) once the 20 px margins are removed.
        Bitmap photo = Bitmap.createBitmap(160, 212, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOR);
        assertEquals(FilterEffect.PASSIONATE.applyFilter(photo).getPixel(80, 100), saved.getPixel(100, 120));
        // x = 275 lies in the second photo (195 to 354), which had no effect.
        assertEquals(PHOTO_COLOR, saved.getPixel(275, 120));
    }

    @Test
    public void saveWritesTheStoryEvenWhenThePhotoFolderIsGone() throws Exception {
        // Deletes the photos, their folder and, if it is then empty, its parent, so the save has
        // nothing to read.
        File folder = PicTakenActivityTest.storyPhoto(0).getParentFile();
        for (File photo : folder.listFiles()) {
            photo.delete();
        }
        folder.delete();
        folder.getParentFile().delete();
        assertNotNull(save());
        // The photos that could not be read are left white.
        assertEquals(Color.WHITE, savedStory().getPixel(100, 120));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back only opens a confirmation, and the editor finishes once its positive button is
        // clicked.
        editor.onBackPressed();
        AlertDialog confirm = latestDialog();
        assertEquals("All effects will erased, Are you sure to countinue.", message(confirm));
        assertFalse(editor.isFinishing());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void missingStorageShowsADialogThatCloses() {
        // With storage removed, a new editor shows an alert whose positive button finishes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DecoderMindCameraEditingActivity withoutCard = openEditor();
        AlertDialog dialog = latestDialog();
        assertEquals("SD card not found !!!", shadowOf(dialog).getTitle().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(withoutCard.isFinishing());
    }
}
