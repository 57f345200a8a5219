/*
 * Hosts MediaFragment full screen without a title bar. On first creation it passes the launching
 * Intent's extras as the fragment's arguments. After recreation it reuses the fragment the
 * FragmentManager restored, found by its tag.
 */
package com.cybezo.decoder.mediaContainer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.cybezo.decoder.R;

public class MediaActivity extends AppCompatActivity {

    private MediaFragment mediaFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_media);

        fragmentManager = getSupportFragmentManager();

        // After recreation the FragmentManager has already restored the fragment, so adding a new
        // one would create a duplicate.
        if (savedInstanceState != null) {
            mediaFragment = (MediaFragment) fragmentManager.findFragmentByTag(MediaFragment.getFragmentTag());
        }

        if (mediaFragment == null) {
            mediaFragment = new MediaFragment();
            // Passes "preview_params" and "media_type" from the Intent on as the fragment's
            // arguments.
            mediaFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.activity_media, mediaFragment, MediaFragment.getFragmentTag());
            transaction.commit();
        }


    }


}
