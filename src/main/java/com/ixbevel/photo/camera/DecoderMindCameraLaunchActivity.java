/*
 * Acts as the launcher screen. onCreate counts app runs in the default preferences and uses the
 * count to pick between a free-apps dialog and a rate dialog. It also shows the tutorial on first
 * launch, wires the story and settings buttons, starts banner and interstitial ad loads, and asks
 * for storage permission. onResume reads the saved-stories preference to show or hide the
 * old-story image, and onClick reuses that cached value to decide whether to confirm before a new
 * story. Each story click may also show a ready full-screen ad.
 */
package com.ixbevel.photo.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.ixbevel.photo.camera.tut.DecoderMindCameraTutorialActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * One listener serves both story images and switches on the view id; the settings button gets its
 * own anonymous listener.
 */
public class DecoderMindCameraLaunchActivity extends Activity implements View.OnClickListener {
	ImageView oldStoryImage;
	private PlusOneButton plusOneButton;
	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Assigned in incrementRunCounter and read by showPeriodicDialog, so that order in onCreate is
	 * required.
	 */
	private SharedPreferences runCounterPrefs;
	/**
	 * Default preferences where the "Love It!" button records rated=1.
	 */
	private SharedPreferences ratedPrefs;
	/**
	 * Cached in onResume; an empty string means there is no unfinished story, and onClick relies
	 * on this value.
	 */
	private String savedStories = "";
	protected static final String emptyValue = null;
	/**
	 * Both storage permissions are requested together under request code 1.
	 */
	private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		InterstitialAds.loadInterstitial(this);
		AppLovinSdk.initializeSdk(this);
		// Must run before showPeriodicDialog, which calls getInt on runCounterPrefs; until this
		// assigns it the field is null and that call would throw.
		incrementRunCounter();
		showPeriodicDialog();
		StartAppSDK.init(this, getResources().getString(R.string.startapp_dev_id), getResources().getString(R.string.startapp_app_id), true);
		StartAppAd.disableSplash();
		startAppAd.loadAd();
		ratedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The default is false, so a fresh install sees the tutorial once.
		boolean tutorialShown = preferences.getBoolean("firsttime", false);

		if (!tutorialShown) {
			Intent i = new Intent(this, DecoderMindCameraTutorialActivity.class);
			startActivity(i);
			SharedPreferences.Editor e = preferences.edit();
			e.putBoolean("firsttime", true);
			// The flag is committed right after the tutorial starts, so later launches skip it;
			// commit writes synchronously.
			e.commit();

		}
		ImageView newstory = (ImageView) findViewById(R.id.newstory);
		newstory.setClickable(true);
		newstory.setOnClickListener(this);

		ImageView oldstory = (ImageView) findViewById(R.id.old);
		oldstory.setClickable(true);
		oldstory.setOnClickListener(this);

		// This is the same view as oldstory, kept in a field so onResume can change its
		// visibility.
		oldStoryImage = (ImageView) findViewById(R.id.old);
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		// interstitial ad
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
		loadInterstitialAd();

		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(DecoderMindCameraLaunchActivity.this, DecoderSettingActivity.class));
			}
		});

		// Permission is only requested when write access is missing; the outcome arrives in
		// onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		} else {
			requestStoragePermission(this);
		}

	}

	private void incrementRunCounter() {
		runCounterPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Example: on first launch the missing key reads as 0 and 1 is stored.
		int runCounter = runCounterPrefs.getInt("appRunCounter", 0);
		SharedPreferences.Editor preferenceEditor = runCounterPrefs.edit();
		preferenceEditor.putInt("appRunCounter", runCounter + 1);
		preferenceEditor.commit();
	}

	private void showPeriodicDialog() {
		int runCounter = runCounterPrefs.getInt("appRunCounter", 0);
		// Example: run counts 3, 6 and 9 show the free-apps dialog, and counts 1, 2, 4 and 5 show
		// the rate dialog.
		if (runCounter % 3 == 0) {
			showFreeAppsDialog();
		} else {
			showRateDialog();
		}
	}

	private void requestStoragePermission(final Activity activity) {
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			// Request code 1 matches the only case that onRequestPermissionsResult handles.
			ActivityCompat.requestPermissions(activity, storagePermissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (!(grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					Toast.makeText(this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	private void showFreeAppsDialog() {
		AlertDialog.Builder builder;
		// The two-argument builder with a theme needs API 11 or later, so older devices get the
		// default style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Panel);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setMessage("I'm sure, you would love these free apps, Give it a try!");
		builder.setPositiveButton("Let's Try", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://more-apps.example/")));
							}
						}
		);
		builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						}
		);
		AlertDialog alert = builder.create();
		alert.show();
	}

	@SuppressLint("NewApi")
	public void showRateDialog() {
		// Any exception while building or showing the dialog is swallowed, so launch goes on
		// without it.
		try {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Panel);
			} else {
				builder = new AlertDialog.Builder(this);
			}
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage("We are constantly working to improve this app for you. \nIf you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!")
					.setCancelable(false)
					.setNegativeButton("Later", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.setNeutralButton("Needs Work", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							final Intent emailIntent = new Intent(Intent.ACTION_SEND);
							emailIntent.setType("message/rfc822");
							emailIntent.putExtra(Intent.EXTRA_EMAIL,
									new String[]{"feedback@support.example"});
							emailIntent
									.putExtra(
											Intent.EXTRA_SUBJECT,
											"Feedback for "
													+ getString(R.string.app_name));
							emailIntent.putExtra(Intent.EXTRA_TEXT, "");
							startActivity(Intent.createChooser(emailIntent,
									"Choose"));
							dialog.cancel();

						}
					})
					.setPositiveButton("Love It!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SharedPreferences.Editor editor = ratedPrefs.edit();
							// The rated flag is written before the store page opens, so it is
							// stored even if no store app handles the intent.
							editor.putInt("rated", 1);
							editor.commit();

							// The market scheme opens the store listing for this app's own package
							// name.
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ getPackageName())));

							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();

			alert.show();
		} catch (Exception excep) {
		}
	}

	public void loadInterstitialAd() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onPause() {
		// Ads are paused before super.onPause so they stop while the screen is hidden.
		adView.pause();
		startAppAd.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		startAppAd.onResume();
		// The +1 button is rebuilt on every resume with this package's store URL and request code
		// 0.
		plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getPackageName(), 0);
		// Private mode, as the other screens open these files.
		SharedPreferences preference = getSharedPreferences("storypreference", MODE_PRIVATE);
		SharedPreferences lastStoryPreference = getSharedPreferences("savestorypreference", MODE_PRIVATE);
		int lastStory = Integer.parseInt(lastStoryPreference.getString("counter", "1"));
		savedStories = preference.getString("savedStories", "");

		// An empty saved-stories string hides the old-story image; INVISIBLE keeps its place in
		// the layout.
		if (savedStories.equals("")) {
			oldStoryImage.setVisibility(View.INVISIBLE);
		} else {
			oldStoryImage.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.newstory:
				// This uses the value cached at the last onResume. Example: "" starts the picture
				// screen directly, while any other text asks for confirmation first.
				if (savedStories.equals("")) {
					Intent intent = new Intent(getBaseContext(), DecoderMindCameraPicTakenActiity.class);
					// The new-story path passes "newstory" under "identifier"; the old-story path
					// passes "oldstory".
					intent.putExtra("identifier", "newstory");
					startActivity(intent);
					SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					// The full-screen ad only shows once loaded; a new load starts immediately for
					// the next click, and "startAppAdShown" is recorded in the default
					// preferences.
					if (startAppAd.isReady()) {
						startAppAd.showAd();
						startAppAd.loadAd();
						SharedPreferences.Editor e = sPreferences.edit();
						e.putBoolean("startAppAdShown", true);
						e.commit();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Your previous story was not completed. Are you sure to countinue.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(getBaseContext(), DecoderMindCameraPicTakenActiity.class);
							intent.putExtra("identifier", "newstory");
							startActivity(intent);
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					// This runs as soon as the confirmation dialog is shown, so the ad may appear
					// before the user answers.
					SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					if (startAppAd.isReady()) {
						startAppAd.showAd();
						startAppAd.loadAd();
						SharedPreferences.Editor e = sPreferences.edit();
						e.putBoolean("startAppAdShown", true);
						e.commit();
					}
				}
				break;
			// Continuing a story needs no confirmation; the image is only visible when
			// savedStories was non-empty at resume.
			case R.id.old:
				Intent intent = new Intent(getBaseContext(), DecoderMindCameraPicTakenActiity.class);
				intent.putExtra("identifier", "oldstory");
				startActivity(intent);
				SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				if (startAppAd.isReady()) {
					startAppAd.showAd();
					startAppAd.loadAd();
					SharedPreferences.Editor e = sPreferences.edit();
					e.putBoolean("startAppAdShown", true);
					e.commit();
				}
				break;
			default:
				break;
		}
	}

}
