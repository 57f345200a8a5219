// Replaces a missing part of the bundled help-desk SDK: one emoji of the emoji panel.
package com.zaldarix.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An emoji: its text, or for the delete key an icon resource and the name "delete".
 */
public class Emojicon implements Parcelable {

    private final int icon;
    private final char value;
    private final String emoji;

    public Emojicon(int icon, char value, String emoji) {
        this.icon = icon;
        this.value = value;
        this.emoji = emoji;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: icon, value, emoji.
     */
    private Emojicon(Parcel in) {
        icon = in.readInt();
        value = (char) in.readInt();
        emoji = in.readString();
    }

    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        // The char is widened to int here and narrowed back on read, so no value is lost.
        dest.writeInt(value);
        dest.writeString(emoji);
    }

    /**
     * The Parcelable mechanism finds this field by its name CREATOR, and it must be public and
     * static.
     */
    public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
        @Override
        public Emojicon createFromParcel(Parcel in) {
            return new Emojicon(in);
        }

        @Override
        public Emojicon[] newArray(int size) {
            return new Emojicon[size];
        }
    };
}
