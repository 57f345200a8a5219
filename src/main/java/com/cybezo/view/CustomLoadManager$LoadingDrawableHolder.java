package com.cybezo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.drawable.CustomMaterialProgressDrawable;
import com.cybezo.widget.R;

/**
 * Puts a progress spinner into the given container, sized by refresh_load_image_size.
 */
class CustomLoadManager$LoadingDrawableHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CustomMaterialProgressDrawable progressDrawable;

        CustomLoadManager$LoadingDrawableHolder(ViewGroup viewgroup, int... colors)
        {
            super(viewgroup);
            Context context = viewgroup.getContext();
            imageView = new ImageView(context);
            progressDrawable = new CustomMaterialProgressDrawable(context, imageView);
            progressDrawable.setSize(0);
            progressDrawable.setColorSchemeColors(colors);
            progressDrawable.setAlpha(255);
            imageView.setImageDrawable(progressDrawable);
            int i = context.getResources().getDimensionPixelSize(R.dimen.refresh_load_image_size);
            viewgroup.addView(imageView, new android.view.ViewGroup.LayoutParams(i, i));
        }
    void stopAnimation()
    {
        if(progressDrawable != null)
            progressDrawable.stop();
    }

    void startAnimation()
    {
        // Stops first so that a start always begins from a stopped drawable.
        stopAnimation();
        if(progressDrawable != null && !progressDrawable.isRunning())
            progressDrawable.start();
    }

}
