/*
 * Runs the final screen after a story image is made. onCreate loads three kinds of ad banner,
 * builds a row of share buttons, finds the newest story PNG from a counter kept in preferences,
 * and writes a scaled JPEG copy whose URI goes into the shared field shareUri. Every shareTo
 * method reads that field, so shareUri must be set before any button can be tapped. The first back
 * press shows an interstitial ad and the second one leaves the screen. onDestroy deletes the
 * folder that holds the shared copy.
 */
package com.ixbevel.photo.camera;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DecoderMindCameraLastActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Each name is looked up as both a view id and a "<name>_button_selector" drawable, so each
     * needs both resources. The array order is the button order in the row, and onClick switches
     * on these same ids.
     */
    private static final String[] shareTargets = {"whatsapp", "facebook", "instagram", "messenger", "twitter", "others"};
    private Toolbar toolbar;
    private Uri shareUri;
    SharedPreferences
            sharePreferences;
    SharedPreferences.Editor prefsEditor;
    /**
     * Built during field initialization with this activity as the context, before onCreate runs.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    private StartAppAd startAppAd = new StartAppAd(this);
    String imagePath = "";
    /**
     * Never reset, so only the first back press in this activity's lifetime shows an interstitial.
     */
    private int backPressCount;
    private MoPubView mopubBanner;
    private ImageView nativeAdImage;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String storeLink;
    /**
     * Assigned in the native ad callback just before storeLink. A non-null storeLink therefore
     * means this list is set, which openAdLink relies on.
     */
    private ArrayList<NativeAdDetails> nativeAds;
    private SharedPreferences defaultPreferences;
    private AdView adView;
    private LinearLayout shareContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalscreen);
        setupNativeAd();
        setupMoPubBanner();
        setupAdmobBanner();
        shareContainer = (LinearLayout) findViewById(R.id.share_imageLayout_container);
        for (int i = 0; i < shareTargets.length; i++) {
            // getIdentifier returns 0 for an unknown name, and onClick then matches no case for
            // that button.
            final int resId = getResources().getIdentifier(shareTargets[i], "id", getPackageName());
            final int backgroundId = getResources().getIdentifier(shareTargets[i] + "_button_selector", "drawable", getPackageName());
            addShareButton(resId, backgroundId, shareTargets[i]);
        }
        defaultPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        sharePreferences = getSharedPreferences("storypreference", MODE_PRIVATE);
        prefsEditor = sharePreferences.edit();
        prefsEditor.clear();
        prefsEditor.commit();
        sharePreferences = getSharedPreferences("savestorypreference", MODE_PRIVATE);
        setupToolbar();
        // getStoryFile also shows a toast with the path it chose.
        imagePath = getStoryFile().getAbsolutePath();
        shareUri = saveShareImage(decodeScaledBitmap(imagePath));
        // saveShareImage returns null after an IOException, or when decodeScaledBitmap returned
        // null because the story file is missing or unreadable.
        if (shareUri == null) {
            // Falls back to sharing the original story PNG path directly.
            shareUri = Uri.parse("file://" + imagePath);
        }
        // shareUri cannot be null here because of the fallback above.
        Log.i("shareUri", shareUri.getPath());
        Toast.makeText(getApplicationContext(), "Tap on Image for full view.", Toast.LENGTH_LONG)
                .show();
        // onResume and onDestroy call into adView, so both depend on this assignment having run in
        // onCreate.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void addShareButton(int resId, int backgroundId, String text) {
        // The item is inflated against the container to get its layout params but not attached. It
        // is added explicitly at the end of this method.
        final View viewForInflating = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_shareview, shareContainer, false);
        ImageView button = new ImageView(this);
        // The button takes the resource id so that onClick can tell the targets apart.
        button.setId(resId);
        button.setBackgroundResource(backgroundId);
        button.setOnClickListener(this);
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 10, 0, 0);
        LinearLayout shareViewLayout = (LinearLayout) viewForInflating.findViewById(R.id.shareViewLayout);
        shareViewLayout.addView(button);
        shareViewLayout.addView(textView);
        shareContainer.addView(viewForInflating);
    }


    @Override
    public void onBackPressed() {
        // Press 1 tries to show an interstitial and keeps the screen open. Press 2 and later go
        // through normal back handling.
        backPressCount++;
        if (backPressCount == 1) {
            showInterstitial();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();

    }

    public void showInterstitial() {
        // Called on every back press that reaches here, before the provider is chosen.
        AppLovinSdk.initializeSdk(this);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag toggles on each call so AppLovin is tried first only every other time
        boolean isAppLovin = prefs.getBoolean("show_interstitial", false);
        // If no provider has an ad ready, nothing is shown, but the flag still flips and the press
        // still counts. The next back press then closes the screen.
        if (isAppLovin) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("show_interstitial", false);
            edit.commit();
            if (InterstitialAds.isLoaded()) {
                // After the ad is shown, loadInterstitial starts loading the next one.
                InterstitialAds.show();
                InterstitialAds.loadInterstitial(this);
            } else if (startAppAd.isReady()) {
                // StartApp is used only when its ad reports ready. A load is started just before
                // showing.
                startAppAd.loadAd();
                startAppAd.showAd();

            }
        } else {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("show_interstitial", true);
            edit.commit();
            if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                AppLovinInterstitialAd.show(this);
            } else if (InterstitialAds.isLoaded()) {
                InterstitialAds.show();
                InterstitialAds.loadInterstitial(this);
            } else if (startAppAd.isReady()) {
                startAppAd.loadAd();
                startAppAd.showAd();

            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Always writes to the fixed name TSData/share.jpg, replacing the copy from an earlier run;
     * quality 80 JPEG. A null argument writes nothing and returns null.
     */
    private Uri saveShareImage(Bitmap bitmap) {
        Uri outputUri = null;
        if (bitmap == null)
            return outputUri;
        // The copy goes under the external storage root. mkdir creates only the last folder level.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TSData/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(path + "share.jpg");
        try {
            // createNewFile returns false when the file already exists. The old file is then
            // deleted and created again empty before the write.
            if (!file.createNewFile()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The bitmap is compressed into memory and written in one call. The finally block
                // closes the stream even when the write fails, and the IOException that follows
                // leaves outputUri null.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                fos.write(bos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            // The URI is built only after the write has finished without an exception.
            outputUri = Uri.parse("file://" + path + "share.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputUri;
    }

    /**
     * Picks inSampleSize by halving the width until one more halving would drop below the screen
     * width. For example, a 4000 px image on a 1080 px screen halves to 2000, then stops, because
     * 1000 < 1080. That gives scale 2, so the decode is at half size; an 8000 px image gives 4.
     */
    private Bitmap decodeScaledBitmap(String imagePath) {
        // The screen width is the default display's width in pixels. Only the width is compared,
        // and the height is ignored.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decoder fills in outWidth without allocating pixels.
        // For an unreadable file outWidth is -1, so -1 / 2 = 0 breaks the loop at scale 1, and the
        // second decode returns null.
        BitmapFactory.decodeFile(imagePath, options);
        // The scale doubles with each halving, the powers of two that the decoder uses.
        int scale = 1, n = options.outWidth;
        while (true) {
            if (n / 2 < screenWidth)
                break;
            n /= 2;
            scale *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds so that the second decode returns real
        // pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    private File getStoryFile() {
        String storyDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/SplitCamera/SplitCameraStories/";
        // The stored counter is one past the newest story. For example, "5" gives MyStory4.png, a
        // missing key gives "1" and so MyStory0.png, and a value that is not a number throws
        // NumberFormatException.
        int storyCounter = Integer.parseInt(sharePreferences.getString("counter", "1")) - 1;
        Toast.makeText(getApplicationContext(),
                "Image saved to " + storyDir + "MyStory" + storyCounter + ".png", Toast.LENGTH_SHORT)
                .show();
        return new File(storyDir, "MyStory" + storyCounter + ".png");
    }


    @Override
    public void onClick(View v) {
        // Any id not listed here is ignored.
        switch (v.getId()) {
            case R.id.whatsapp:
                shareToWhatsapp();
                break;
            case R.id.facebook:
                shareToFacebook();
                break;
            case R.id.instagram:
                shareToInstagram();
                break;
            case R.id.messenger:
                shareToMessenger();
                break;
            case R.id.twitter:
                shareToTwitter();
                break;
            case R.id.others:
                shareToOthers();
                break;
        }
    }

    public void shareToTwitter() {
        // isAppInstalled gates this target. If the app is missing, a toast is shown and no intent
        // is sent.
        if (isAppInstalled("com.twitter.android")) {
            Intent tweetIntent = new Intent();
            tweetIntent.setAction(Intent.ACTION_SEND);
            tweetIntent.setType("image/*");
            tweetIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            tweetIntent.setPackage("com.twitter.android");
            startActivity(tweetIntent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.install_twitter_app_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToMessenger() {
        if (isAppInstalled("com.facebook.orca")) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, shareUri);
            share.setType("image/png");
            share.setPackage("com.facebook.orca");
            startActivity(share);
        } else {
            Toast.makeText(this, getResources().getString(R.string.install_messenger_app_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToOthers() {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets the chooser offer every app that accepts a send. The extra text
        // is built from the app label and a store listing link made from this package name.
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
        String shareText = "\n\nHey there, I made this wonderful image using " +getString(getApplicationInfo().labelRes)+" on Android. You can download it here: https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_SUBJECT, "Awesome Image created using " + getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(share, "Choose"));
    }

    public void shareToWhatsapp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage("com.whatsapp");
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(share, "Share with Whatsapp"));
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        // Scans the whole installed-app list with flags 0 and compares package names one by one.
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void shareToFacebook() {
        if (isAppInstalled("com.facebook.katana")) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, shareUri);
            i.setType("image/png");
            i.setPackage("com.facebook.katana");
            startActivity(i);
        } else {
            // When the app is missing, a dialog offers a market link to install it, or dismisses
            // itself on "Later".
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Install the Facebook Application to use this option.")
                    .setPositiveButton("Install Now", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.facebook.katana")));
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void shareToInstagram() {
        if (isAppInstalled("com.instagram.android")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            // An explicit component sends the intent to one named activity in the target app
            // rather than letting the package pick one.
            shareIntent.setComponent(new ComponentName("com.instagram.android",
                    "com.instagram.android.activity.MainTabActivity"));
            startActivity(shareIntent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Install the Instagram Application to use this option.")
                    .setPositiveButton("Install Now", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.instagram.android")));
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the whole TSData folder, share.jpg included. The next onCreate writes a new
        // copy.
        clearShareFolder();
        adView.destroy();
        super.onDestroy();
    }

    public static void clearShareFolder() {
        String shareDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/TSData/";
        File file = new File(shareDir);
        deleteRecursive(file);
    }

    /**
     * Children are deleted first, so each directory is empty by the time delete is called on it.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())

            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    private void setupNativeAd(){
        nativeAdImage = (ImageView) findViewById(R.id.imageViewnative1);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon)
                .showImageForEmptyUri(R.drawable.icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
                .setAdsNumber(1)
                .setPrimaryImageSize(4);
        startAppNativeAd.loadAd(nativeAdPreferences, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad arg0) {
                nativeAds = startAppNativeAd.getNativeAds();
                // The loop returns after the first ad. It records an impression, builds the store
                // link from that ad's package name, and shows its image through the shared
                // ImageLoader with the app icon as the placeholder.
                for (NativeAdDetails nativeAdDetails : nativeAds) {
                    nativeAdDetails.sendImpression(DecoderMindCameraLastActivity.this);
                    storeLink="https://play.google.com/store/apps/details?id="+nativeAdDetails.getPackacgeName();
                    imageLoader.displayImage(nativeAdDetails.getImageUrl(), nativeAdImage, displayOptions);
                    return;
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {

            }
        });
        // A tap before any ad arrives, or after loading failed, finds no storeLink and does
        // nothing.
        nativeAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink();
            }
        });

    }

    private void  setupMoPubBanner(){
        mopubBanner = (MoPubView) findViewById(R.id.moPub_customAdOfBannerSizeContainer);
        mopubBanner.setAdUnitId(getResources().getString(R.string.mopub_Bannersize_CustomAd_id));
        mopubBanner.loadAd();
    }

    private void openAdLink() {
        if (storeLink == null)
            return;
        // Records a click for every loaded ad before opening the store link.
        for (NativeAdDetails nativeAdDetails : nativeAds) {
            nativeAdDetails.sendClick(this);
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        }
    }

    private void setupAdmobBanner(){
        // This native AdMob view is loaded once here with a default request.
        NativeExpressAdView nativeExpressAdView=(NativeExpressAdView)findViewById(R.id.native_ad_admob);
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeExpressAdView.loadAd(adRequest);
    }
}
