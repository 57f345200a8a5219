/*
 * Decrypts one Conceal-encrypted file to a plain file on its own thread, reporting progress and
 * completion to an optional listener. An output file that already exists is treated as a finished
 * result and reported at once, without decrypting again. When the cipher is unavailable or an
 * exception is thrown, the listener receives no call. If an exception occurs after decryption has
 * started, the half-written output is removed.
 */
package com.cybezo.conceal;

import android.content.Context;
import android.util.Log;

import com.cybezo.utils.SystemHelper;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

final class DecryptThread extends Thread {
    final String outputPath;
    final ConcealUtils.OnDecryptingStateUpdateListener listener;
    final Context context;
    final String encryptedPath;
    final String entityName;

    DecryptThread(String savePath, ConcealUtils.OnDecryptingStateUpdateListener listener, Context context, String encryptedPath, String entityName) {
        this.outputPath = savePath;
        this.listener = listener;
        this.context = context;
        this.encryptedPath = encryptedPath;
        this.entityName = entityName;
    }

    @Override
    public void run() {
        int len = 0;
        // Set just before the output file is created and cleared only after both streams close, so
        // the catch block deletes the output only when it may hold incomplete data.
        boolean partial = false;
        try {
            // A file left at this path by an earlier run counts as done and is reused as it is.
            if (SystemHelper.isFileExist(outputPath)) {
                if (listener != null)
                    listener.onDecryptFinished(outputPath);
                return;
            }
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context.getApplicationContext()),
                    new SystemNativeCryptoLibrary());
            if (crypto.isAvailable()) {
                InputStream inputStream = crypto.getCipherInputStream(
                        new FileInputStream(encryptedPath),
                        new Entity(entityName)
                );
                partial = true;
                FileOutputStream fos = new FileOutputStream(outputPath);
                int bytesRead;
                byte buffer[] = new byte[1024];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                    len += bytesRead;
                    if (listener != null)
                        listener.onDecryptProgress(inputStream.available(), len);
                }
                fos.flush();
                inputStream.close();
                fos.close();
                partial = false;
                if (listener != null)
                    listener.onDecryptFinished(outputPath);
            } else {
                Log.e("ConcealUtils", "Cipher unavailable.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (partial)
                new File(outputPath).delete();
        }
    }
}
