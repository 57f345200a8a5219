/*
 * Wraps Facebook Conceal for file encryption: each call builds a Crypto from a key chain kept in
 * the app's shared preferences and the system native library, then opens an encrypting or
 * decrypting stream bound to an entity string, or reads a whole decrypted file into memory.
 * Decrypting to a cache file is handed to DecryptThread, which repeats the same Crypto setup on
 * its own thread. A file written with one entity string has to be read back with that same string.
 * Failures inside the cipher calls are caught and logged, and the caller gets null.
 */
package com.cybezo.conceal;

import android.content.Context;
import android.util.Log;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.utils.SystemHelper;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ConcealUtils {
    private static final String TAG = "ConcealUtils";

    /**
     * Callbacks are made from DecryptThread, so they run on that worker thread, not on the UI
     * thread.
     */
    public interface OnDecryptingStateUpdateListener {

        /**
         * residual is the decrypting stream's available() count after a chunk, and stepDone is the
         * running total of plaintext bytes written so far.
         */
        void onDecryptProgress(long residual, long stepDone);

        void onDecryptFinished(String path);
    }

    /**
     * Returns null if the native cipher is unavailable or opening the file fails. The caller owns
     * the returned stream and must close it so the buffered data reaches the file. Every method
     * here is synchronized static, so calls queue on the class lock.
     */
    public synchronized static OutputStream openEncryptedOutput(Context context, String encFilePath, String encryptEntity) {
        final String savePath = encFilePath;
        Crypto crypto = new Crypto(
                new SharedPrefsBackedKeyChain(context.getApplicationContext()),
                new SystemNativeCryptoLibrary());
        if (!crypto.isAvailable()) {
            Log.e(TAG, "Cipher unavailable.");
        } else {
            try {
                return crypto.getCipherOutputStream(
                        new BufferedOutputStream(new FileOutputStream(savePath)),
                        new Entity(encryptEntity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public synchronized static void decryptToCacheAsync(Context context, String encFilePath, String encryptEntity, OnDecryptingStateUpdateListener listener) {
        // If SystemHelper.getFileName yields doc.pdf, the cache path becomes the cache root plus
        // /._doc.pdf. Two inputs with the same file name therefore share one cache file.
        String savePath = CybezoFileCache.getRootCacheDir() + "/._" + SystemHelper.getFileName(encFilePath);
        // Only starting the thread happens under the class lock; the decryption itself runs
        // unlocked after this method returns.
        new DecryptThread(savePath, listener, context, encFilePath, encryptEntity).start();
    }

    /**
     * Returns null when the cipher is unavailable or the file cannot be opened; otherwise the
     * caller must close the stream.
     */
    public synchronized static InputStream openDecryptedInput(Context context, String encFilePath, String encryptEntity) {
        Crypto crypto = new Crypto(
                new SharedPrefsBackedKeyChain(context.getApplicationContext()),
                new SystemNativeCryptoLibrary());

        // Check for whether the crypto functionality is available
        // This might fail if Android does not load libaries correctly.
        InputStream inputStream = null;
        try {
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable.");
            } else {
                inputStream = crypto.getCipherInputStream(
                        new FileInputStream(encFilePath),
                        new Entity(encryptEntity));
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION decryptingFileToStream: " + e.getMessage());
        }
        return inputStream;
    }

    public synchronized static byte[] readDecryptedFile(Context context, String encFilePath, String encryptEntity) {
        Crypto crypto = new Crypto(
                new SharedPrefsBackedKeyChain(context.getApplicationContext()),
                new SystemNativeCryptoLibrary());

        try {
            if (crypto.isAvailable()) {

                InputStream fileStream = new FileInputStream(encFilePath);
                InputStream inputStream = crypto.getCipherInputStream(
                        fileStream,
                        new Entity(encryptEntity));
                // The plaintext is gathered fully in memory in 1024-byte chunks, so memory use
                // grows with the file size.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int bytesRead;
                byte buffer[] = new byte[1024];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                inputStream.close();
                return outputStream.toByteArray();
            } else
                Log.e(TAG, "Cipher unavailable.");
        } catch (NativeGCMCipherException e) {
            // A GCM failure here deletes the encrypted file itself, and the method then falls
            // through to return null.
            SystemHelper.deleteFile(encFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "EXCEPTION decryptingFileToByte: " + e.getMessage());
        }

        // Reached when the cipher is unavailable or an exception was caught.
        return null;
    }

}
