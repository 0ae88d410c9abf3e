/*
 * Sets up the process-wide Application object. On creation it installs MultiDex support and
 * configures the shared ImageLoader singleton, which the share screen later gets through
 * getInstance to show native ad images. Every other override here passes straight through to
 * Application and adds no behaviour of its own.
 */
package com.ixbevel.photo.camera;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DecoderMindCameraApplication extends Application {

    public DecoderMindCameraApplication() {

    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        super.unregisterActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void registerOnProvideAssistDataListener(Application.OnProvideAssistDataListener listener) {
        super.registerOnProvideAssistDataListener(listener);
    }

    @Override
    public void onCreate() {
        // MultiDex.install runs after super.onCreate, and the ImageLoader setup comes after it.
        super.onCreate();
        MultiDex.install(this);
        initImageLoader(getApplicationContext());
    }

    /**
     * Static, so it can be called with any Context; it must run before any
     * ImageLoader.getInstance().displayImage call, because that singleton has no configuration
     * until init receives one.
     */
    public static void initImageLoader(Context context) {
        // Keeps one decoded size per image URI in the memory cache, sets a memory cache size of 2
        // * 1024 * 1024 = 2,097,152 bytes, also sets a 13 percent memory cache setting, and turns
        // on the loader's debug logging.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Delegates to Object identity, so two instances are equal only when they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callbacks) {
        super.registerComponentCallbacks(callbacks);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callbacks) {
        super.unregisterComponentCallbacks(callbacks);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        super.registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener listener) {
        super.unregisterOnProvideAssistDataListener(listener);
    }

}
