// Replaces a missing part of the bundled help-desk SDK: small helpers of the SDK (validation, keyboard, time).
package com.cyvelix.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    /**
     * An optional "+", then one digit, then 5 to 19 digits, hyphens or spaces. So "123-456" passes
     * and "12345" is too short.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9\\- ]{5,19}$");

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Whether a file suffix (without the dot) names an image type the viewer can show.
     */
    public static boolean isImage(String suffix) {
        if (suffix == null) {
            return false;
        }
        // Locale.ROOT keeps "JPG" matching under locales with special case rules, such as Turkish.
        String s = suffix.toLowerCase(Locale.ROOT);
        return s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp") || s.equals("webp");
    }

    public static boolean canResolve(Context context, Intent intent) {
        // Lets callers skip startActivity when no app handles the intent; starting such an intent
        // throws ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void hideSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Formats a time in seconds as "yyyy-MM-dd HH:mm"; larger values are taken as milliseconds.
     */
    public static String formatTime(long time) {
        // Values below 1e11 are taken as seconds: 1,700,000,000 becomes 1,700,000,000,000 ms.
        // Formatting uses the default time zone.
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Copies a picked file (content or file Uri) into the cache folder under its own name, for
     * upload as an attachment.
     */
    public static File copyToCache(Context context, Uri uri) throws IOException {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    name = c.getString(0);
                }
            }
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "attachment";
        }
        // getName strips any directory part of the display name, so the copy lands directly in the
        // cache folder. An earlier file with the same name is overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies to end of stream. Both streams are closed before the file is returned.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
