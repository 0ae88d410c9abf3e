/*
 * Lets the user apply filter effects and a styled text caption to a split-photo story, then
 * renders the story at a larger size into a PNG on external storage and opens the next screen.
 * onCreate builds a StoryConfig from the intent's "cutomizedWidth", "cutomizedHeight" and "photos"
 * extras and gives it to DecoderMindCameraMyView for on-screen editing. The effects gallery and
 * the text menus change that view's selected, positions, scaledBitmaps, textPaint and
 * text. saveStory then rebuilds the layout at four thirds of the size and copies those
 * edits into a DecoderMindCameraSplittedView, and SaveStoryTask renders it on a worker thread
 * before starting DecoderMindCameraLastActivity. The static typeface, textSize and textColor seed
 * the on-screen text paint, and saveStory falls back to them when the paint cannot be read.
 */
package com.ixbevel.photo.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.ixbevel.photo.camera.filters.FilterEffect;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as the single click listener for the effect, text, font, size, colour and edit buttons and
 * the custom action bar view, and onClick dispatches on the view id.
 */
public class DecoderMindCameraEditingActivity extends AppCompatActivity implements
        View.OnClickListener {

    private Toolbar toolbar;
    private AdView adView;
    HorizontalScrollView scrollView;
    /**
     * Editor view shown inside the horizontal scroll view. saveStory sets it to null after handing
     * its edits to splittedView, and onDestroy checks for that null.
     */
    DecoderMindCameraMyView myView;
    /**
     * Each entry also names an asset file "<entry>.ttf". The font list adapter is built from this
     * same array, so a clicked list position indexes straight back into it.
     */
    static String[] fontNames = {"Strassman Script", "EmmysHandwriting",
            "HANDM", "JandaCurlygirlChunky", "Janepix_Hand",
            "Arista", "LearningCurve", "Ninoshandwriting", "NymphsHandwriting"};
    /**
     * Preferences file "savestorypreference". Its "counter" string numbers the saved PNG files,
     * and editor is the single editor used to write it back.
     */
    SharedPreferences counterPrefs;
    SharedPreferences.Editor editor;
    /**
     * typeface, textSize and textColor are static defaults. onCreate sets typeface and textSize,
     * and the font, size and colour pickers change only myView.textPaint, never these fields.
     */
    static Typeface typeface;
    static float textSize;
    static int textColor = 0xff8D0329;
    /**
     * Filter progress dialog. It is assigned on a separate Looper thread, so the gallery click
     * handler may still see null or an older dialog when it tries to dismiss it.
     */
    private volatile ProgressDialog progress;
    /** Ends the Looper of the thread that showed a dialog once that dialog is dismissed. */
    private final DialogInterface.OnDismissListener quitLooper = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            Looper.myLooper().quit();
        }
    };
    boolean effectSelected;

    /**
     * "Saving Story.." dialog. SaveStoryTask.onPostExecute dismisses it, or a delayed runnable
     * does when saveStory fails to set up the render.
     */
    protected ProgressDialog pd;
    /**
     * Name of the chosen font. It starts as fontNames[0] and is sent onward as the second field of
     * the config string.
     */
    private String fontName;
    private DecoderMindCameraSplittedView splittedView;
    /**
     * saveWidth and saveHeight hold the save size, four thirds of the intent's width and height.
     * saveStory sets them and the config string sends them onward.
     */
    private int saveWidth;
    private int saveHeight;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_split_pic);
        // Called before any view or gallery that applies effects is created.
        FilterEffect.initialize(this);

        counterPrefs = getSharedPreferences("savestorypreference", MODE_PRIVATE);
        editor = counterPrefs.edit();
        setupToolbar();

        AppLovinSdk.initializeSdk(this);

        // Text size in pixels for 30 dp. At density 2.0 this gives 60.
        textSize = dpToPx(30);
        typeface = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), fontNames[0] + ".ttf");
        fontName = fontNames[0];

        // Width and height default to 0 when the extras are missing. saveStory repeats this exact
        // argument order with its own size and text values, so keep the two constructions in step.
        storyLayout = new StoryConfig(getIntent()
                .getIntExtra("cutomizedWidth", 0),
                getIntent().getIntExtra("cutomizedHeight", 0),
                dpToPx(20), dpToPx(20), dpToPx(20),
                dpToPx(70), dpToPx(15), getIntent()
                .getIntExtra("photos", 0), textSize,
                typeface, textColor);

        myView = new DecoderMindCameraMyView(this, storyLayout);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // WRAP_CONTENT lets the editor view grow wider than the screen, and the horizontal scroll
        // view scrolls across it.
        scrollView.addView(myView, params);
        myView.loadImages();

        RelativeLayout fontsList = (RelativeLayout) findViewById(R.id.rlfont);
        RelativeLayout sizeList = (RelativeLayout) findViewById(R.id.rlsize);

        ListView lvFonts = (ListView) fontsList.findViewById(R.id.font_list);
        lvFonts.setOnItemClickListener(new FontItemClickListener());

        ListView lvSizes = (ListView) sizeList.findViewById(R.id.size_list);
        lvSizes.setOnItemClickListener(new SizeItemClickListener());

        // Has to run after myView exists, because it writes the default colour, size and typeface
        // into myView.textPaint.
        setupEditorViews();

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Older platform versions use a custom action bar view.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setupCustomActionBar();
        }
    }

    /**
     * Scales by the display density and truncates toward zero. For example, 20 dp at density 1.5
     * gives 30 px, and at density 1.33 gives 26.6, which becomes 26.
     */
    int dpToPx(float dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Replaces the bar's title and home views with an inflated layout. Its R.id.tweetter view goes
     * through onClick to saveStory, so on these versions that view triggers the save.
     */
    private void setupCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflator = (LayoutInflater) actionBar.getThemedContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.my_custom_actionbardone, null);
        v.findViewById(R.id.title);

        View saveView = v.findViewById(R.id.tweetter);
        saveView.setOnClickListener(this);
        // Only the three flags named in the mask change: the custom view is turned on, and the
        // title and home are turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.FILL_PARENT));


    }

    /**
     * Applies the default text style to the editor paint, registers this activity for the editor
     * buttons, and sets up the filter gallery with its selection handling.
     */
    private void setupEditorViews() {
        // Change text property
        myView.textPaint.setColor(textColor);
        myView.textPaint.setTextSize(textSize);
        myView.textPaint.setTypeface(typeface);

        effectSelected = false;

        ImageView itemEffects = (ImageView) findViewById(R.id.effects);
        ImageView itemText = (ImageView) findViewById(R.id.texteffect);

        itemEffects.setClickable(true);
        itemText.setClickable(true);

        itemEffects.setOnClickListener(this);
        itemText.setOnClickListener(this);
        findViewById(R.id.textfont).setOnClickListener(this);
        findViewById(R.id.textSize).setOnClickListener(this);
        findViewById(R.id.textcolor).setOnClickListener(this);
        findViewById(R.id.textedit).setOnClickListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int density = metrics.densityDpi;

        DecoderMindCameraSketchGallery gallerySketch = (DecoderMindCameraSketchGallery) findViewById(R.id.filter_gallery);
        gallerySketch.setAdapter(new EffectThumbAdapter(this, width, density));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gallerySketch
                .getLayoutParams();
        // Shifts the gallery left by half the screen width plus a sixth of it. For a 1080 px wide
        // screen that is -(540 + 180) = -720 px.
        lp.setMargins(-(width / 2 + width / 6), lp.topMargin,
                lp.rightMargin, lp.bottomMargin);

        // Keeps the last clicked thumbnail and its position across clicks, so the next click can
        // restore that thumbnail's normal icon.
        gallerySketch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            View lastSelectedView = null;
            int lastPosition = 0;

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {
                int i = 0;
                int unselectedCount = 0;
                boolean progressShown = false;
                // Position 0 changes no bitmaps. Only the icon highlight moves, so picking it
                // leaves any filters already applied in place.
                if (position != 0) {
                    // Visits every photo. Each selected one gets the clicked effect applied to its
                    // source bitmaps[i], not to scaledBitmaps[i], so a new effect replaces the old
                    // one instead of stacking on it.
                    while (i < storyLayout.photoCount) {
                        if (myView.selected[i]) {

                            // The progress dialog is shown from its own thread with its own Looper
                            // while the filter runs on the current thread; one dialog per click,
                            // and its Looper ends when it is dismissed.
                            if (!progressShown) {
                                progressShown = true;
                                new Thread() {
                                    public void run() {
                                        Looper.prepare();
                                        progress = ProgressDialog
                                                .show(DecoderMindCameraEditingActivity.this,
                                                        "", "Applying Filter...",
                                                        true, true);
                                        progress.setOnDismissListener(quitLooper);
                                        Looper.loop();
                                    }
                                }.start();
                            }
                            // Recycles the old filtered copy only when it is a separate object. If
                            // it is the same object as bitmaps[i], recycling it would destroy the
                            // source that applyFilter reads next.
                            if (myView.scaledBitmaps[i] != myView.bitmaps[i]) {
                                myView.scaledBitmaps[i].recycle();
                            }
                            System.gc();
                            try {
                                // EffectList.effects is indexed by the gallery position, just like
                                // effectIcons and effectHoverIcons, so all three must list the
                                // effects in the same order.
                                myView.scaledBitmaps[i] = EffectList.effects[position]
                                        .applyFilter(myView.bitmaps[i]);
                            } catch (Exception ex) {
                                // The old copy may be recycled, so the photo shows unfiltered.
                                myView.scaledBitmaps[i] = myView.bitmaps[i];
                            }
                            // Records the effect index for each photo. saveStory hands this array
                            // to splittedView.effects so the saved render uses the same effects.
                            myView.positions[i] = position;
                            myView.invalidate();

                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        } else {
                            // Warn only when none of the images is selected
                            unselectedCount++;
                            // With 3 photos and none selected, the count reaches 3 on the last
                            // pass and one toast appears. With even one photo selected the count
                            // stops at 2 and no toast appears.
                            if (unselectedCount == storyLayout.photoCount) {
                                Toast.makeText(getApplicationContext(),
                                        "Please select the images to apply the effect.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        i++;

                    }

                }

                // Restores the previous thumbnail's normal icon before the clicked one gets its
                // hover icon. Both arrays are indexed by the gallery position.
                if (lastSelectedView != null) {
                    ((ImageView) lastSelectedView)
                            .setImageResource(effectIcons[lastPosition]);
                    lastSelectedView.invalidate();
                }
                ((ImageView) v).setImageResource(effectHoverIcons[position]);
                v.invalidate();

                lastSelectedView = v;
                lastPosition = position;

                // Dismissal is wrapped in a try because the dialog belongs to another thread and
                // may not be usable yet.
                try {
                    if (progress != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                } catch (Exception ex) {
                }

            }

        });

    }


    @Override
    protected void onPause() {
        // Pauses the ad view before the activity itself pauses. onResume resumes it after
        // super.onResume.
        adView.pause();

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflater is built on the application context rather than on the activity.
        MenuInflater inflater = new MenuInflater(this.getApplication());
        inflater.inflate(R.menu.activity_edit_pic_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen at once without the confirmation that onBackPressed asks for.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            // Save story
            case R.id.action_save:
                saveStory();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Saves the story. It rebuilds the layout at the save size, copies the editor's effects,
     * caption and text style into a new DecoderMindCameraSplittedView, and starts SaveStoryTask to
     * render and write it.
     */
    private void saveStory() {
        new Thread() {
            public void run() {
                Looper.prepare();
                pd = ProgressDialog.show(DecoderMindCameraEditingActivity.this, "",
                        "Saving Story..", true, false);
                pd.setOnDismissListener(quitLooper);
                Looper.loop();
            }
        }.start();

        // The value is multiplied before dividing, so truncation happens only once. For example,
        // 600 becomes 2400 / 3 = 800, and 500 becomes 2000 / 3 = 666.
        saveWidth = getIntent().getIntExtra("cutomizedWidth", 0) * 4 / 3;
        saveHeight = getIntent().getIntExtra("cutomizedHeight", 0) * 4 / 3;

        // First tries the user's current text size, typeface and colour from myView.textPaint. If
        // that throws, the catch rebuilds the layout from the static defaults, dropping the picked
        // style.
        try {
            storyLayout = new StoryConfig(saveWidth, saveHeight, dpToPx(20),
                    dpToPx(20), dpToPx(20),
                    dpToPx(70), dpToPx(15), getIntent()
                    .getIntExtra("photos", 0), myView.textPaint
                    .getTextSize(), myView.textPaint.getTypeface(),
                    myView.textPaint.getColor());
        } catch (Exception ex) {
            storyLayout = new StoryConfig(saveWidth, saveHeight, dpToPx(20),
                    dpToPx(20), dpToPx(20),
                    dpToPx(70), dpToPx(15), getIntent()
                    .getIntExtra("photos", 0), textSize, typeface,
                    textColor);
        }

        try {
            splittedView = new DecoderMindCameraSplittedView(this, storyLayout);
            // Shares the editor's positions array by reference, not as a copy, and assigns it
            // before loadImages is called.
            splittedView.effects = myView.positions;
            splittedView.loadImages();
            splittedView.text = myView.text;
            splittedView.textPaint.setColor(myView.textPaint.getColor());
            splittedView.textPaint
                    .setTextSize(myView.textPaint.getTextSize());
            splittedView.textPaint.setTypeface(myView.textPaint.getTypeface());

            SaveStoryTask storyTask = new SaveStoryTask();
            storyTask.execute();

            // After the task starts, the editor view and scroll view are released. onDestroy's
            // null check then skips recycling the editor's bitmaps.
            myView = null;
            scrollView = null;
            System.gc();
        } catch (Exception ex) {
            // If setting up the render fails, the activity stays open, a toast is shown, and the
            // save dialog is dismissed after 1000 ms.
            Toast.makeText(getApplicationContext(), "Please Wait...ImageGenerating !!!", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }
            }, 1000);
        }

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onResume() {
        // Checks storage on every resume, because saving writes to external storage. Both dialog
        // buttons close the activity.
        if (!isExternalStorageReady()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DecoderMindCameraEditingActivity.this);
            builder.setTitle("SD card not found !!!");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            builder.show();
        }
        super.onResume();
        adView.resume();
    }

    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount counts as not ready, since the save
     * needs write access.
     */
    boolean isExternalStorageReady() {
        boolean isAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isAvailable = true;

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

        }

        return isAvailable;

    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving, because finishing throws away the applied effects.
        // "No" only cancels the dialog, and the dialog cannot be dismissed by tapping outside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                DecoderMindCameraEditingActivity.this);
        builder.setMessage(
                "All effects will erased, Are you sure to countinue.")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // hideTextMenu first hides the font and size lists and the text submenu, and then
            // toggleEffectsMenu toggles the filter gallery.
            case R.id.effects:
                setMenuState(hideTextMenu);
                setMenuState(toggleEffectsMenu);
                break;
            case R.id.texteffect:
                setMenuState(noMenuChange);
                // On the first text click, the input dialog opens and the submenu is shown. Later
                // clicks only toggle the submenu.
                if (firstTextEdit) {
                    showTextInputDialog();
                    setMenuState(toggleTextMenu);
                    firstTextEdit = false;
                } else {
                    setMenuState(toggleTextMenu);
                }
                break;
            case R.id.textedit:
                findViewById(R.id.rlfont).findViewById(R.id.font_list)
                        .setVisibility(View.INVISIBLE);
                findViewById(R.id.rlsize).findViewById(R.id.size_list)
                        .setVisibility(View.INVISIBLE);
                showTextInputDialog();
                break;
            case R.id.textfont:
                ListView lv = (ListView) findViewById(R.id.font_list);
                // Rebuilds the adapter from fontNames on each click and hides the size list, so
                // only one picker list is visible at a time.
                lv.setAdapter(new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, android.R.id.text1,
                        fontNames));
                lv.setVisibility(View.VISIBLE);
                findViewById(R.id.size_list)
                        .setVisibility(View.INVISIBLE);
                break;
            case R.id.textSize:
                ListView items = (ListView) findViewById(R.id.size_list);
                // The size list shows the textSizes strings, and SizeItemClickListener parses the
                // clicked entry back to a number.
                items.setAdapter(new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, android.R.id.text1,
                        textSizes));
                items.setVisibility(View.VISIBLE);
                findViewById(R.id.font_list)
                        .setVisibility(View.INVISIBLE);
                break;
            case R.id.textcolor:
                findViewById(R.id.rlfont).findViewById(R.id.font_list)
                        .setVisibility(View.INVISIBLE);
                findViewById(R.id.rlsize).findViewById(R.id.size_list)
                        .setVisibility(View.INVISIBLE);
                // initialize with the current text color
                AmbilWarnaDialog cp = new AmbilWarnaDialog(
                        DecoderMindCameraEditingActivity.this, myView.textPaint.getColor(),
                        new ColorPickedListener());
                cp.show();
                break;
            case R.id.tweetter:
                saveStory();
                break;
        }
    }

    /**
     * Changes only the editor paint's colour. Cancelling the picker leaves the colour as it was.
     */
    class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {

        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            myView.textPaint.setColor(color);
            myView.invalidate();
        }
    }

    class FontItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Loads the typeface from assets for each pick, using the clicked position as the
            // index into fontNames. It also records the name for the config string.
            myView.textPaint.setTypeface(Typeface.createFromAsset(
                    getApplicationContext().getAssets(), fontNames[position]
                            + ".ttf"));
            fontName = fontNames[position];
            findViewById(R.id.rlfont).findViewById(R.id.font_list)
                    .setVisibility(View.INVISIBLE);
            myView.invalidate();
        }

    }

    String[] colorCodes = {"#626603", "#ffffff", "#fcff00", "#300000",
            "#fec255", "#ffffff", "#620303", "#ffffff", "#390106", "#ffffff"};
    String[] colorNames = {"red", "green", "white", "black", "yello", "voilet"};
    String[] textSizes = {"32", "34", "36", "38", "40", "42", "44", "46", "48"};

    class SizeItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            findViewById(R.id.rlsize).findViewById(R.id.size_list)
                    .setVisibility(View.INVISIBLE);
            // Treats the entry as dp. For example, "40" at density 2.0 becomes 80 px. The static
            // textSize keeps its original value.
            myView.textPaint.setTextSize(dpToPx(Integer
                    .parseInt(textSizes[position])));
            myView.invalidate();
        }

    }

    /**
     * True until the first click on the text button, which opens the caption dialog once before
     * showing the text submenu.
     */
    boolean firstTextEdit = true;

    /**
     * Runs on SaveStoryTask's worker thread. It lays out splittedView at its computed size, makes
     * an ARGB_8888 bitmap of that size, and saves the bitmap that drawStory returns before
     * recycling it.
     */
    void renderStory() {

        splittedView.layout(0, 0, splittedView.computeWidth(),
                splittedView.computeHeight());
        // Computed width and height are requested again here and must match the layout call above,
        // or the drawing and the bitmap would differ in size.
        Bitmap b = Bitmap.createBitmap(splittedView.computeWidth(),
                splittedView.computeHeight(), Bitmap.Config.ARGB_8888);
        Bitmap cv = splittedView.drawStory(b);
        saveBitmap(cv);
        try {
            if (cv != null) {
                cv.recycle();
                cv = null;
            }
            System.gc();
        } catch (Exception e) {
            System.gc();
        } finally {
            System.gc();
        }
    }

    /**
     * Recycles each photo's bitmaps inside one try, so the first exception ends the loop quietly.
     * The ad view is destroyed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            if (myView != null) {
                int i = 0;
                while (i < myView.config.photoCount) {
                    myView.scaledBitmaps[i].recycle();
                    myView.bitmaps[i].recycle();
                    if (splittedView != null && splittedView.bitmaps != null) {
                        splittedView.bitmaps[i].recycle();
                    }
                    i++;
                }

            }
        } catch (Exception ex) {
        } finally {
            System.gc();
        }
        // Destroy AdView before the super.onDestroy
        adView.destroy();
        super.onDestroy();

    }

    /**
     * Renders and saves in doInBackground, then on the main thread dismisses the save dialog and
     * moves to DecoderMindCameraLastActivity. Exceptions from rendering are only printed, so the
     * next screen still opens.
     */
    private class SaveStoryTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... unused) {
            try {
                renderStory();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            Intent i = new Intent(getBaseContext(),
                    DecoderMindCameraLastActivity.class);
            // Joins borderWidth, fontName, cornerRadius, saveWidth, saveHeight and the caption with
            // the literal "break", in that order. The receiving screen's parsing depends on it.
            i.putExtra("config", splittedView.config.borderWidth
                    + "break" + fontName
                    + "break" + splittedView.config.cornerRadius + "break"
                    + saveWidth + "break" + saveHeight
                    + "break" + splittedView.text);
            // Passes the original photo count through unchanged.
            i.putExtra("photos", getIntent().getIntExtra("photos", 0));
            startActivity(i);
            finish();
        }

    }

    /**
     * Writes the bitmap as PNG to SplitCamera/SplitCameraStories under external storage, naming
     * each file with the stored counter.
     */
    private boolean saveBitmap(Bitmap bmp) {

        String newPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/SplitCamera/SplitCameraStories/";
        File dir = new File(newPath);
        if (!dir.exists()) {
            // mkdirs also creates the SplitCamera folder when it is missing.
            dir.mkdirs();
        }

        // Reads the counter before incrementing it. For example, stored "1" gives MyStory1.png and
        // stores "2", and the new value is committed before the write, so a failed write still
        // uses up that number.
        File file = new File(newPath, "MyStory"
                + counterPrefs.getString("counter", "1") + ".png");
        editor.putString("counter",
                String.valueOf(Integer.parseInt(counterPrefs.getString("counter", "1")) + 1));
        editor.commit();
        try {
            // If a file with that name already exists, it is deleted and created again, so the new
            // image replaces it.
            if (!file.createNewFile()) {
                file.delete();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect. The whole image
                // is compressed into memory first and then written in one call.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a dialog with the current caption filled in and the cursor at the end. "Ok" stores
     * whatever is typed, including an empty string, and redraws. "Cancel" leaves the caption
     * unchanged.
     */
    void showTextInputDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Write Text");
        final EditText input = new EditText(this);

        if (myView.text != null) {
            input.setText(myView.text);
        }
        alert.setView(input);
        input.setSelection(input.getText().length());
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String text = input.getText().toString();
                myView.text = text;
                myView.invalidate();

            }
        });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        alert.show();
    }

    /**
     * Arguments for setMenuState. toggleEffectsMenu toggles the effects gallery, toggleTextMenu
     * toggles the text submenu, hideTextMenu hides the text lists and submenu, and noMenuChange
     * matches no case.
     */
    final int toggleEffectsMenu = 1;
    final int toggleTextMenu = 2;
    final int noMenuChange = 3;
    final int hideTextMenu = 4;

    /**
     * Each of these two states is 0 or 1. Opening one menu resets the other to 0, so the next
     * click on the other button opens that menu instead of closing it.
     */
    private int textMenuState;
    private int effectMenuState;
    boolean[] flags = new boolean[6];

    private void setMenuState(int flag) {
        switch (flag) {
            case hideTextMenu:
                findViewById(R.id.rlfont).findViewById(R.id.font_list)
                        .setVisibility(View.INVISIBLE);
                findViewById(R.id.rlsize).findViewById(R.id.size_list)
                        .setVisibility(View.INVISIBLE);
                findViewById(R.id.texteffect).setVisibility(View.VISIBLE);
                findViewById(R.id.submenu).setVisibility(View.GONE);
                break;

            // For example, the first click on effects shows the gallery and sets the state to 1,
            // and the second click hides it and sets it back to 0.
            case toggleEffectsMenu:
                textMenuState = 0;
                if (effectMenuState == 0) {
                    findViewById(R.id.effects).setVisibility(View.VISIBLE);
                    findViewById(R.id.submenu).setVisibility(View.GONE);
                    findViewById(R.id.effects).setBackgroundResource(
                            R.drawable.effect_hover);
                    findViewById(R.id.texteffect).setBackgroundResource(
                            R.drawable.text);
                    findViewById(R.id.filter_gallery)
                            .setVisibility(View.VISIBLE);
                    effectMenuState++;
                } else if (effectMenuState == 1) {
                    findViewById(R.id.filter_gallery).setVisibility(View.GONE);
                    effectMenuState--;
                }

                break;

            // Also hides the filter gallery and swaps the two button backgrounds, so only the text
            // submenu looks active.
            case toggleTextMenu:
                effectMenuState = 0;
                if (textMenuState == 0) {
                    textMenuState++;
                    findViewById(R.id.filter_gallery).setVisibility(View.GONE);
                    findViewById(R.id.texteffect).setBackgroundResource(
                            R.drawable.text_hover);
                    findViewById(R.id.effects).setBackgroundResource(
                            R.drawable.effect);
                    findViewById(R.id.texteffect).setVisibility(View.VISIBLE);
                    findViewById(R.id.submenu).setVisibility(View.VISIBLE);
                } else if (textMenuState == 1) {
                    textMenuState--;
                    findViewById(R.id.submenu).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * After each filtered photo, this dialog is dismissed if it is set and showing.
     */
    private AlertDialog alertDialog;

    /**
     * Both icon arrays have 21 entries, indexed by gallery position in the same order as
     * EffectList.effects.
     */
    int[] effectHoverIcons = {R.drawable.s_split_cam_effect_normal_hover,
            R.drawable.s_split_cam_effect_passionate_hover,
            R.drawable.s_split_cam_effect_charming_hover,
            R.drawable.s_split_cam_effect_momentous_hover,
            R.drawable.s_split_cam_effect_dusk_hover,
            R.drawable.s_split_cam_effect_dazzling_hover,
            R.drawable.s_split_cam_effect_attractive_hover,
            R.drawable.s_split_cam_effect_antique_hover,
            R.drawable.s_split_cam_effect_disco_hover,
            R.drawable.s_split_cam_effect_startfield_hover,
            R.drawable.s_split_cam_effect_vibrant_hover,
            R.drawable.s_split_cam_effect_galaxy_hover,
            R.drawable.s_split_cam_effect_sunset_hover,
            R.drawable.s_split_cam_effect_rust_hover,
            R.drawable.s_split_cam_effect_sunshine_hover,
            R.drawable.s_split_cam_effect_precious_hover,
            R.drawable.s_split_cam_effect_gem_hover,
            R.drawable.s_split_cam_effect_facinating_hover,
            R.drawable.s_split_cam_effect_horizon_hover,
            R.drawable.s_split_cam_effect_starry_hover,
            R.drawable.s_split_cam_effect_universe_hover};
    int[] effectIcons = {R.drawable.s_split_cam_effect_normal,
            R.drawable.s_split_cam_effect_passionate,
            R.drawable.s_split_cam_effect_charming,
            R.drawable.s_split_cam_effect_momentous,
            R.drawable.s_split_cam_effect_dusk,
            R.drawable.s_split_cam_effect_dazzling,
            R.drawable.s_split_cam_effect_attractive,
            R.drawable.s_split_cam_effect_antique,
            R.drawable.s_split_cam_effect_disco,
            R.drawable.s_split_cam_effect_startfield,
            R.drawable.s_split_cam_effect_vibrant,
            R.drawable.s_split_cam_effect_galaxy,
            R.drawable.s_split_cam_effect_sunset,
            R.drawable.s_split_cam_effect_rust,
            R.drawable.s_split_cam_effect_sunshine,
            R.drawable.s_split_cam_effect_precious,
            R.drawable.s_split_cam_effect_gem,
            R.drawable.s_split_cam_effect_facinating,
            R.drawable.s_split_cam_effect_horizon,
            R.drawable.s_split_cam_effect_starry,
            R.drawable.s_split_cam_effect_universe};

    /**
     * Starts as the on-screen layout from onCreate. saveStory replaces it with the larger save
     * layout before splittedView is built.
     */
    StoryConfig storyLayout;
}
