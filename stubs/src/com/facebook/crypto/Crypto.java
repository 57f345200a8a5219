// Stand-in for Facebook Conceal's Crypto: a small working replacement over javax.crypto. Data is
// encrypted with AES-128-GCM under the key chain's key, in Conceal's layout: a version byte, a
// cipher id byte, the 12-byte IV, the ciphertext and the 16-byte tag. The header bytes and the
// entity's bytes are the associated data, so data decrypts only under the same key and entity.
// Reading streams the plaintext (AES-CTR from the GCM counter) and checks the tag at the end of
// the data, throwing NativeGCMCipherException when it does not match.
package com.facebook.crypto;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    static final byte VERSION = 1;
    static final byte CIPHER_ID = 1;
    static final int IV_LENGTH = 12;
    static final int TAG_LENGTH = 16;

    private final SharedPrefsBackedKeyChain keyChain;
    private final SystemNativeCryptoLibrary nativeCryptoLibrary;

    public Crypto(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary nativeCryptoLibrary) {
        this.keyChain = keyChain;
        this.nativeCryptoLibrary = nativeCryptoLibrary;
    }

    public boolean isAvailable() {
        return nativeCryptoLibrary.ensureCryptoLoaded();
    }

    /** Writes the header at once; closing the returned stream writes the tag and closes cipherStream. */
    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity) throws IOException {
        byte[] iv = keyChain.getNewIV();
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(TAG_LENGTH * 8, iv));
            cipher.updateAAD(associatedData(entity));
        } catch (GeneralSecurityException e) {
            throw new IOException("cipher init failed", e);
        }
        cipherStream.write(VERSION);
        cipherStream.write(CIPHER_ID);
        cipherStream.write(iv);
        return new EncryptingOutputStream(cipherStream, cipher);
    }

    /** Reads the header at once; the returned stream yields the plaintext and closes cipherStream. */
    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity) throws IOException {
        byte[] header = new byte[2 + IV_LENGTH];
        int read = 0;
        while (read < header.length) {
            int n = cipherStream.read(header, read, header.length - read);
            if (n < 0) {
                throw new NativeGCMCipherException("encrypted data too short");
            }
            read += n;
        }
        if (header[0] != VERSION || header[1] != CIPHER_ID) {
            throw new NativeGCMCipherException("unexpected version or cipher id");
        }
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(header, 2, iv, 0, IV_LENGTH);
        // GCM encrypts with AES-CTR from the counter block IV||00000002; the tag is checked by
        // running GCM encryption over the recovered plaintext and comparing the tags.
        byte[] counter = new byte[16];
        System.arraycopy(iv, 0, counter, 0, IV_LENGTH);
        counter[15] = 2;
        Cipher ctr;
        Cipher tagCipher;
        try {
            SecretKeySpec key = new SecretKeySpec(keyChain.getCipherKey(), "AES");
            ctr = Cipher.getInstance("AES/CTR/NoPadding");
            ctr.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(counter));
            tagCipher = Cipher.getInstance("AES/GCM/NoPadding");
            tagCipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH * 8, iv));
            tagCipher.updateAAD(associatedData(entity));
        } catch (GeneralSecurityException e) {
            throw new IOException("cipher init failed", e);
        }
        return new DecryptingInputStream(cipherStream, ctr, tagCipher);
    }

    private static byte[] associatedData(Entity entity) {
        byte[] name = entity.getBytes();
        byte[] data = new byte[2 + name.length];
        data[0] = VERSION;
        data[1] = CIPHER_ID;
        System.arraycopy(name, 0, data, 2, name.length);
        return data;
    }

    private static final class EncryptingOutputStream extends OutputStream {
        private final OutputStream out;
        private final Cipher cipher;
        private boolean closed;

        EncryptingOutputStream(OutputStream out, Cipher cipher) {
            this.out = out;
            this.cipher = cipher;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            byte[] encrypted = cipher.update(b, off, len);
            if (encrypted != null) {
                out.write(encrypted);
            }
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void close() throws IOException {
            if (closed) {
                return;
            }
            closed = true;
            try {
                out.write(cipher.doFinal());
            } catch (GeneralSecurityException e) {
                throw new IOException("encryption failed", e);
            } finally {
                out.close();
            }
        }
    }

    private static final class DecryptingInputStream extends InputStream {
        private final InputStream in;
        private final Cipher ctr;
        private final Cipher tagCipher;
        // The last TAG_LENGTH bytes seen so far; they are the tag once the data ends.
        private final byte[] tail = new byte[TAG_LENGTH];
        private int tailLength;
        private byte[] plain = new byte[0];
        private int plainPosition;
        private boolean ended;

        DecryptingInputStream(InputStream in, Cipher ctr, Cipher tagCipher) {
            this.in = in;
            this.ctr = ctr;
            this.tagCipher = tagCipher;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (plainPosition == plain.length && !ended) {
                fill();
            }
            if (plainPosition == plain.length) {
                return -1;
            }
            int n = Math.min(len, plain.length - plainPosition);
            System.arraycopy(plain, plainPosition, b, off, n);
            plainPosition += n;
            return n;
        }

        @Override
        public int available() {
            return plain.length - plainPosition;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }

        private void fill() throws IOException {
            byte[] buffer = new byte[8192];
            int n = in.read(buffer);
            if (n < 0) {
                ended = true;
                verifyTag();
                plain = new byte[0];
                plainPosition = 0;
                return;
            }
            // Joins the held-back tail with the new bytes and holds back the last TAG_LENGTH again.
            byte[] joined = new byte[tailLength + n];
            System.arraycopy(tail, 0, joined, 0, tailLength);
            System.arraycopy(buffer, 0, joined, tailLength, n);
            int ready = Math.max(0, joined.length - TAG_LENGTH);
            tailLength = joined.length - ready;
            System.arraycopy(joined, ready, tail, 0, tailLength);
            byte[] decrypted = ready > 0 ? ctr.update(joined, 0, ready) : null;
            plain = decrypted != null ? decrypted : new byte[0];
            plainPosition = 0;
            if (plain.length > 0) {
                tagCipher.update(plain);
            }
        }

        private void verifyTag() throws IOException {
            if (tailLength != TAG_LENGTH) {
                throw new NativeGCMCipherException("encrypted data too short");
            }
            byte[] expected;
            try {
                byte[] last = tagCipher.doFinal();
                expected = new byte[TAG_LENGTH];
                System.arraycopy(last, last.length - TAG_LENGTH, expected, 0, TAG_LENGTH);
            } catch (GeneralSecurityException e) {
                throw new IOException("decryption failed", e);
            }
            if (!MessageDigest.isEqual(expected, tail)) {
                throw new NativeGCMCipherException("GCM tag mismatch");
            }
        }
    }
}
