/*
 * Holds the loudness of the latest audio buffer in a lazily created shared instance.
 */
package com.galranex;

public class VolumeChange {

    private static VolumeChange instance;
    private int volumeDb = 0;

    private VolumeChange() {
    }

    //return instance
    public static VolumeChange getInstance() {
        if (instance == null) {
            instance = new VolumeChange();
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void updateVolume(int length, short[] data) {
        final int base = 10;
        long max = 0l;
        for (int i = 0; i < data.length; i++) {
            long cur = data[i] * data[i];
            max = max + cur;
        }
        // Divides the sum of squares by length, then takes 10 x log10. For example, 160 samples of
        // 100 give 1,600,000 / 160 = 10000, which yields 40. Silence yields Integer.MIN_VALUE.
        volumeDb = (int) (base * Math.log10((double) max / length));
    }

    public int getVolume() {
        return volumeDb;
    }

}
