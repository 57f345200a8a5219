/*
 * Gives list rows a round avatar for a user: a coloured circle chosen by the upper-case first
 * letter of the name with that letter drawn over it, or a fixed icon, with a profile picture
 * loaded over it when the user has a picture key. A static table maps letters to five backgrounds.
 * Subclasses call showUserAvatar when binding a user and resetAvatar when a row shows a non-user
 * icon. Both methods take the avatar image and the letter label as a pair and do nothing if either
 * is null.
 */
package com.cybezo.contacts.holder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.imagecache.listener.SimpleImageLoadingListener;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;

import java.util.HashMap;
import java.util.Map;

public class BaseUserItemHolder extends RecyclerView.ViewHolder {
    // Avatar background for each upper-case first letter of a name
    private static Map<String, Integer> letterIcons = new HashMap<>();

    static {
        // Letters five places apart in the alphabet share a background, so A, F, K, P, U and Z all
        // get the same circle; characters outside A to Z have no entry.
        letterIcons.put("A", R.drawable.vector_circle_afkpuz);
        letterIcons.put("F", R.drawable.vector_circle_afkpuz);
        letterIcons.put("K", R.drawable.vector_circle_afkpuz);
        letterIcons.put("P", R.drawable.vector_circle_afkpuz);
        letterIcons.put("U", R.drawable.vector_circle_afkpuz);
        letterIcons.put("Z", R.drawable.vector_circle_afkpuz);
        letterIcons.put("B", R.drawable.vector_circle_bglqv);
        letterIcons.put("G", R.drawable.vector_circle_bglqv);
        letterIcons.put("L", R.drawable.vector_circle_bglqv);
        letterIcons.put("Q", R.drawable.vector_circle_bglqv);
        letterIcons.put("V", R.drawable.vector_circle_bglqv);
        letterIcons.put("C", R.drawable.vector_circle_chmrw);
        letterIcons.put("H", R.drawable.vector_circle_chmrw);
        letterIcons.put("M", R.drawable.vector_circle_chmrw);
        letterIcons.put("R", R.drawable.vector_circle_chmrw);
        letterIcons.put("W", R.drawable.vector_circle_chmrw);
        letterIcons.put("D", R.drawable.vector_circle_dinsx);
        letterIcons.put("I", R.drawable.vector_circle_dinsx);
        letterIcons.put("N", R.drawable.vector_circle_dinsx);
        letterIcons.put("S", R.drawable.vector_circle_dinsx);
        letterIcons.put("X", R.drawable.vector_circle_dinsx);
        letterIcons.put("E", R.drawable.vector_circle_ejoty);
        letterIcons.put("J", R.drawable.vector_circle_ejoty);
        letterIcons.put("O", R.drawable.vector_circle_ejoty);
        letterIcons.put("T", R.drawable.vector_circle_ejoty);
        letterIcons.put("Y", R.drawable.vector_circle_ejoty);

    }

    public BaseUserItemHolder(View itemView) {
        super(itemView);
    }


    /**
     * Used for rows whose icon is not a user picture: it hides the letter and shows defRes.
     * Clearing the tag means a load started while this recycled view showed a user no longer
     * matches the label, so it cannot hide the label later.
     */
    public void resetAvatar(ImageView avatar, TextView imageNameLabel, int defRes) {
        if (avatar != null && imageNameLabel != null) {
            imageNameLabel.setVisibility(View.GONE);
            avatar.setImageResource(defRes);
            imageNameLabel.setTag(null);
            ImageLoaderHelper.getInstance(avatar.getContext()).cancelDisplay(avatar);
        }
    }

    public void showUserAvatar(final ImageView avatar, final TextView imageNameLabel, User user) {
        if (avatar != null && imageNameLabel != null) {
            int defRes = R.drawable.vector_circle_default;
            boolean show = true;
            // The stored first-letter field wins and the full name is only the fallback: for the
            // name "alice" with no stored letter, letter becomes "A", which picks the A/F/K/P/U/Z
            // circle, and the label shows A.
            String name = TextUtils.isEmpty(user.getName_first_letter()) ? user.getName() : user.getName_first_letter();
            String letter = null;
            if (!TextUtils.isEmpty(name)) {
                letter = name.substring(0, 1).toUpperCase();
            }
            // Inactive contacts get the default circle with no letter, and so does a name that is
            // empty (letter stays null) or starts with anything not in the table, such as a digit.
            if (user instanceof Contact && !((Contact) user).is_active()) {
                show = false;
            } else if (letterIcons.containsKey(letter)) {
                defRes = letterIcons.get(letter);
            } else {
                show = false;
            }

            avatar.setImageResource(defRes);
            imageNameLabel.setVisibility(show ? View.VISIBLE : View.GONE);
            imageNameLabel.setText(letter);
            // Without a picture key the tag is cleared and any earlier load for this view is cancelled.
            if (!TextUtils.isEmpty(user.getProfile_pic_key())) {
                // The tag lets a finished load hide the letter only if the label still shows this user
                imageNameLabel.setTag(ImageLoaderHelper.buildProfilePicUrl(user.getProfile_pic_key(), user.getId()));
                ImageLoaderHelper.getInstance(itemView.getContext()).displayProfilePicWithListener(avatar, user.getProfile_pic_key(), user.getId(), defRes, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // A null bitmap from the load leaves the letter visible over defRes.
                        if (loadedImage != null && imageUri != null && imageUri.equals(imageNameLabel.getTag())) {
                            imageNameLabel.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                imageNameLabel.setTag(null);
                ImageLoaderHelper.getInstance(avatar.getContext()).cancelDisplay(avatar);
            }
        }

    }
}
