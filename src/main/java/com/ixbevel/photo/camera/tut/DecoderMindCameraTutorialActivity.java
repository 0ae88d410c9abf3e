package com.ixbevel.photo.camera.tut;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixbevel.photo.camera.R;

/**
 * First-run tutorial: the steps of the app's use; its button closes it back to the launcher.
 */
public class DecoderMindCameraTutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
