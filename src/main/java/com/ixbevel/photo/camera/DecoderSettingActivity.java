package com.ixbevel.photo.camera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings screen. The app reads no setting, so it shows only the app's name and version; Back
 * closes it.
 */
public class DecoderSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
