package com.cybezo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cybezo.pousheng.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Static helpers for files, screen units, the soft keyboard, the network and the package.
 */
public final class SystemHelper {
    /**
     * Lower case, unlike CalUtils.bytesToString; the MD5 strings from getFileMD5 come out in this
     * case.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Delay before showing the keyboard, so the view's window has focus by then.
     */
    private static final long SHOW_SOFT_INPUT_DELAY = 200;
    private static Handler mainHandler;

    private SystemHelper() {
    }

    /**
     * Binds the helper's Handler to the main Looper; called once at application start.
     */
    public static synchronized void init() {
        // A second call replaces the Handler; Runnables already posted still run on the main
        // Looper.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazy, so showSoftInput also works when init was never called.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            init();
        }
        return mainHandler;
    }

    // ---- time ----

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    // ---- screen ----

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // applyDimension gives fractional pixels: 3 dp at density 1.5 is 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Lets the window draw the status bar background in the app's dark primary colour.
     */
    public static void applySystemUi(Activity activity) {
        // setStatusBarColor exists only from API 21; on older devices the status bar is left as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be off and the bar-background flag on, or the status bar
            // colour is not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.app_primary_dark));
        }
    }

    /**
     * Lays the view out again and redraws it.
     */
    public static void updateView(View view) {
        view.requestLayout();
        view.invalidate();
    }

    // ---- soft keyboard ----

    /**
     * Hides the keyboard open for the view's window; nothing happens for a null view.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and shows the keyboard for it shortly after.
     */
    public static void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        // Focus comes first so that the keyboard opens for this view.
        view.requestFocus();
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The lookup happens when the Runnable runs, after the delay; the view is held
                // until then.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, SHOW_SOFT_INPUT_DELAY);
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network counts; Wi-Fi that is connected but not the active network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when a transfer of size bytes has to wait: the "Wi-Fi only" setting is on and the
     * device is not on Wi-Fi. Empty transfers never wait.
     */
    public static boolean needWaitForWifi(Context context, long size) {
        // size > 0 comes first, so an empty transfer skips reading the setting.
        return size > 0 && SettingProvider.isWifiDownload(context) && !isWifiConnected(context);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The application context keeps this system service from holding on to an Activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---- package and device ----

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * versionName of the installed package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get "" instead of null for both a missing package and a missing versionName.
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // loadLabel returns a CharSequence; valueOf turns it into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(pm));
    }

    /**
     * The device's ANDROID_ID, or null when the system has none.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The name of the process with this pid, read from /proc; null when it cannot be read.
     */
    public static String getProcessName(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            // Names longer than 256 bytes are cut at 256.
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            // An empty cmdline gives length 0 and end of stream gives -1; both return null.
            if (length <= 0) {
                return null;
            }
            int end = 0;
            // Stops at the first NUL: "com.app:remote\0--flag\0" gives "com.app:remote".
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    // ---- strings ----

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0f];
        }
        return new String(chars);
    }

    // ---- paths ----

    /**
     * The last path segment: "a/b/c.txt" gives "c.txt".
     */
    public static String getFileName(String path) {
        // A null path gives null, unlike getDirectory, which needs a non-null path.
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * The parent directory: "a/b/c.txt" gives "a/b"; "" when the path has no directory.
     */
    public static String getDirectory(String path) {
        // A path with no slash gives "", and so does "/c.txt".
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /**
     * The file name without its extension: "a/b/c.tar.gz" gives "c.tar".
     */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps names that start with a dot whole: ".nomedia" stays ".nomedia".
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * The extension without the dot: "c.tar.gz" gives "gz"; "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // ".nomedia" has no extension, so the result is "".
        return dot <= 0 ? "" : name.substring(dot + 1);
    }

    /**
     * A path in directory for fileName that no file uses yet. Index 0 tries the plain name first;
     * after that "name(1).ext", "name(2).ext", ... starting from index.
     */
    public static String buildUniquePath(String directory, String fileName, int index) {
        String baseName = getBaseName(fileName);
        String extension = getExtension(fileName);
        String suffix = extension.isEmpty() ? "" : "." + extension;
        // An empty directory gives a relative candidate; a trailing slash is not doubled.
        String prefix = directory.isEmpty() || directory.endsWith("/") ? directory : directory + "/";
        while (true) {
            // With index 0, and photo.jpg and photo(1).jpg both taken, "photo.jpg" gives
            // photo(2).jpg. A start above 0 never tries the plain name.
            String candidate = prefix + (index == 0 ? baseName : baseName + "(" + index + ")") + suffix;
            if (!isFileExist(candidate)) {
                return candidate;
            }
            // No upper bound; the loop ends only at a name that is free.
            index++;
        }
    }

    /**
     * A free path for a picture in the shared Pictures directory, created if needed.
     */
    public static String createPicturePath(String baseName, String extension, int index) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictures.exists()) {
            pictures.mkdirs();
        }
        // An empty or null extension gives a file name with no dot.
        String fileName = TextUtils.isEmpty(extension) ? baseName : baseName + "." + extension;
        return buildUniquePath(pictures.getAbsolutePath(), fileName, index);
    }

    /**
     * A file path for a content:// or file:// Uri; null when the provider gives none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Only the DATA column is asked for; a provider that does not expose it gives no
                // column or a null value.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0) {
                        return cursor.getString(column);
                    }
                }
            } catch (Exception e) {
                // Provider failures, such as a SecurityException, end in a null result.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    // ---- files ----

    public static boolean isFileExist(String path) {
        // Null and empty paths count as missing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * An existing regular file with content, so a reader can use it.
     */
    public static boolean isFileAvailable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories and zero-length files do not count as available.
        return file.isFile() && file.length() > 0;
    }

    /**
     * Length in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file; for a directory its value is unspecified.
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    public static long getFilesLength(List<String> paths) {
        long total = 0;
        if (paths != null) {
            for (String path : paths) {
                total += getFileSize(path);
            }
        }
        return total;
    }

    /**
     * Bytes used by all files under path, 0 when it does not exist.
     */
    public static long getFolderSize(Context context, String path) {
        return TextUtils.isEmpty(path) ? 0 : getSize(new File(path));
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles is null for an unreadable directory or a missing path, which then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Free bytes on the storage that downloads go to: external storage when mounted, else the
     * data partition.
     */
    public static long getAvailableStorageSize() {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(root.getPath());
        // Both factors are long, so large volumes do not overflow: 1,000,000 blocks of 4096 bytes
        // is 4,096,000,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Creates the directory and any missing parents.
     */
    public static void createDirectory(File directory) throws IOException {
        // mkdirs returns false for a directory that already exists, so isDirectory is checked
        // first.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create directory " + directory);
        }
    }

    /**
     * Creates an empty file, and its directory, unless it exists; true when the file exists
     * afterwards.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                createDirectory(parent);
            }
            // exists is checked first because createNewFile returns false for an existing file,
            // which would read as failure.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file, or a directory with everything in it; true when nothing is left.
     */
    public static boolean deleteFile(String path) {
        // An empty path means there is nothing to delete, so it returns true.
        return TextUtils.isEmpty(path) || deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete removes only empty directories; a
                    // child that cannot be deleted makes the final delete fail.
                    deleteFile(child);
                }
            }
        }
        // A file that never existed also gives true.
        return file.delete() || !file.exists();
    }

    /**
     * Copies src to dst, creating dst's directory and replacing dst.
     */
    public static void copyFile(String src, String dst) throws IOException {
        File target = new File(dst);
        File parent = target.getParentFile();
        if (parent != null) {
            createDirectory(parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst before the copy.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Lower-case hex MD5 of the file's content, null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            // NoSuchAlgorithmException is caught together with IOException; both give null.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return bytesToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Tells the media scanner about a new file, so galleries list it.
     */
    public static void scanMediaFile(Context context, String path) {
        // With no MIME types and no callback, the scanner infers the type and nothing is reported
        // back.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Null is allowed, for streams that never opened; close errors are dropped.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
