package com.ixbevel.photo.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the story's photos with the camera app. The "identifier" extra "newstory" starts afresh,
 * "oldstory" goes on with the unfinished story, whose photo count "savedStories" in
 * "storypreference" records. Each photo is scaled to photoWidth x photoHeight and written as
 * SplitCamera/TempSplitPhotos/Story0<i>.png; Done hands them to the editor, which shows them at
 * three quarters of that size.
 */
public class DecoderMindCameraPicTakenActiity extends Activity implements View.OnClickListener {
    /**
     * The editor selects photos 0 to 5.
     */
    static final int MAX_PHOTOS = 6;
    private static final int REQUEST_PHOTO = 1;
    private SharedPreferences storyPreference;
    private int photoCount;
    private int photoWidth;
    private int photoHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_taken);
        storyPreference = getSharedPreferences("storypreference", MODE_PRIVATE);
        if ("oldstory".equals(getIntent().getStringExtra("identifier"))) {
            photoCount = Integer.parseInt(storyPreference.getString("savedStories", "0"));
        } else {
            storyPreference.edit().putString("savedStories", "").commit();
        }
        // Two photos to the screen's width, in 3:4. Multiples of 4 keep the editor's three quarters
        // and the save's four thirds of them exact.
        photoWidth = getResources().getDisplayMetrics().widthPixels / 2 / 4 * 4;
        photoHeight = photoWidth * 4 / 3 / 4 * 4;
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        showPhotoCount();
    }

    private void showPhotoCount() {
        ((TextView) findViewById(R.id.photo_count)).setText(getString(R.string.photos_taken, photoCount, MAX_PHOTOS));
        findViewById(R.id.take_photo).setEnabled(photoCount < MAX_PHOTOS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
                break;
            case R.id.done:
                if (photoCount == 0) {
                    Toast.makeText(this, getString(R.string.no_photo_msg), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, DecoderMindCameraEditingActivity.class);
                intent.putExtra("cutomizedWidth", photoWidth * 3 / 4);
                intent.putExtra("cutomizedHeight", photoHeight * 3 / 4);
                intent.putExtra("photos", photoCount);
                startActivity(intent);
                break;
        }
    }

    /**
     * The camera app hands back its photo as the "data" bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/SplitCamera/TempSplitPhotos/");
        dir.mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(new File(dir, "Story0" + photoCount + ".png"));
            Bitmap.createScaledBitmap(photo, photoWidth, photoHeight, true)
                    .compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        photoCount++;
        storyPreference.edit().putString("savedStories", String.valueOf(photoCount)).commit();
        showPhotoCount();
    }
}
