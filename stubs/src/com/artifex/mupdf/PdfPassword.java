// Part of the MuPDFCore stand-in: checks a password against the PDF's standard security handler
// (revisions 2-4: RC4/AES-128 with MD5; 5 and 6: AES-256 with SHA-2), as a user or an owner
// password. It decrypts nothing: the stand-in draws placeholders only.
package com.artifex.mupdf;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class PdfPassword {
    private static final byte[] PADDING = {
            (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
            (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
            (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};
    private static final Pattern ENCRYPT_REF = Pattern.compile("/Encrypt\\s*(\\d+)\\s+(\\d+)\\s+R");
    private static final Pattern ENCRYPT_INLINE = Pattern.compile("/Encrypt\\s*<<");

    private final boolean standard;
    private final int revision;
    private final int keyLength;
    private final int permissions;
    private final boolean encryptMetadata;
    private final byte[] owner;
    private final byte[] user;
    private final byte[] documentId;

    private PdfPassword(String dict, byte[] documentId) {
        standard = Pattern.compile("/Filter\\s*/Standard\\b").matcher(dict).find();
        revision = intValue(dict, "R", 2);
        // Revision 4 keys are 128 bits; its crypt filters carry their own /Length entries.
        keyLength = revision >= 4 ? 16 : intValue(dict, "Length", 40) / 8;
        permissions = intValue(dict, "P", 0);
        encryptMetadata = !Pattern.compile("/EncryptMetadata\\s+false").matcher(dict).find();
        owner = stringValue(dict, "O");
        user = stringValue(dict, "U");
        this.documentId = documentId != null ? documentId : new byte[0];
    }

    /** The file's encryption settings, or null when the file is not encrypted. */
    static PdfPassword read(String text) {
        String dict = null;
        // The first /Encrypt found anywhere in the raw text is used, and a reference is followed
        // to the first matching "N G obj <<". MuPDF reads the key from the parsed trailer instead,
        // so a file with several trailers, or with /Encrypt written somewhere else, can resolve to
        // a different dictionary here.
        Matcher ref = ENCRYPT_REF.matcher(text);
        if (ref.find()) {
            Matcher obj = Pattern.compile("(?<![0-9])" + ref.group(1) + "\\s+" + ref.group(2) + "\\s+obj\\s*<<").matcher(text);
            if (obj.find()) {
                dict = MuPDFCore.enclosingDictionary(text, obj.end());
            }
        } else {
            Matcher inline = ENCRYPT_INLINE.matcher(text);
            if (inline.find()) {
                dict = MuPDFCore.enclosingDictionary(text, inline.end());
            }
        }
        if (dict == null) {
            return null;
        }
        byte[] id = null;
        // The first string of the first /ID array in the text is used as the document id, again
        // chosen by position rather than read from the trailer. If no /ID is found, the
        // constructor uses an empty id.
        Matcher idMatch = Pattern.compile("/ID\\s*\\[\\s*").matcher(text);
        if (idMatch.find()) {
            id = parseString(text, idMatch.end());
        }
        return new PdfPassword(dict, id);
    }

    boolean check(String password) {
        if (!standard || owner == null || user == null) {
            return false;
        }
        try {
            if (revision <= 4) {
                byte[] bytes = password.getBytes(StandardCharsets.ISO_8859_1);
                return checkUser(bytes) || checkUser(userPasswordFromOwner(bytes));
            }
            byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 127) {
                bytes = Arrays.copyOf(bytes, 127);
            }
            if (user.length < 48 || owner.length < 48) {
                return false;
            }
            byte[] userHash = hash(bytes, Arrays.copyOfRange(user, 32, 40), new byte[0]);
            if (MessageDigest.isEqual(userHash, Arrays.copyOf(user, 32))) {
                return true;
            }
            byte[] ownerHash = hash(bytes, Arrays.copyOfRange(owner, 32, 40), Arrays.copyOf(user, 48));
            return MessageDigest.isEqual(ownerHash, Arrays.copyOf(owner, 32));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** Algorithms 2, 4 and 5 of the standard security handler. */
    private boolean checkUser(byte[] password) throws GeneralSecurityException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(pad(password));
        md5.update(owner, 0, Math.min(32, owner.length));
        md5.update(new byte[]{(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)});
        md5.update(documentId);
        if (revision >= 4 && !encryptMetadata) {
            md5.update(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
        }
        int length = revision == 2 ? 5 : keyLength;
        byte[] key = md5.digest();
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                key = MessageDigest.getInstance("MD5").digest(Arrays.copyOf(key, length));
            }
        }
        key = Arrays.copyOf(key, length);
        if (revision == 2) {
            return MessageDigest.isEqual(rc4(key, PADDING), Arrays.copyOf(user, 32));
        }
        MessageDigest check = MessageDigest.getInstance("MD5");
        check.update(PADDING);
        check.update(documentId);
        byte[] value = rc4(key, check.digest());
        for (int i = 1; i <= 19; i++) {
            value = rc4(xor(key, i), value);
        }
        return MessageDigest.isEqual(value, Arrays.copyOf(user, 16));
    }

    /** Algorithm 7: the user password that an owner password unlocks. */
    private byte[] userPasswordFromOwner(byte[] password) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(pad(password));
        int length = revision == 2 ? 5 : keyLength;
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                key = MessageDigest.getInstance("MD5").digest(key);
            }
        }
        key = Arrays.copyOf(key, length);
        byte[] value = Arrays.copyOf(owner, 32);
        if (revision == 2) {
            return rc4(key, value);
        }
        for (int i = 19; i >= 0; i--) {
            value = rc4(xor(key, i), value);
        }
        return value;
    }

    /** Revision 5 hashes with SHA-256 once; revision 6 uses algorithm 2.B. */
    private byte[] hash(byte[] password, byte[] salt, byte[] userKey) throws GeneralSecurityException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(password);
        sha256.update(salt);
        sha256.update(userKey);
        byte[] k = sha256.digest();
        if (revision == 5) {
            return k;
        }
        int round = 0;
        while (true) {
            byte[] block = concat(password, k, userKey);
            byte[] k1 = new byte[block.length * 64];
            for (int i = 0; i < 64; i++) {
                System.arraycopy(block, 0, k1, i * block.length, block.length);
            }
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(k, 16, 32)));
            byte[] e = aes.doFinal(k1);
            int sum = 0;
            for (int i = 0; i < 16; i++) {
                sum += e[i] & 0xff;
            }
            String digest = sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512";
            k = MessageDigest.getInstance(digest).digest(e);
            round++;
            if (round >= 64 && (e[e.length - 1] & 0xff) <= round - 32) {
                break;
            }
        }
        return Arrays.copyOf(k, 32);
    }

    private static byte[] pad(byte[] password) {
        byte[] padded = new byte[32];
        int n = Math.min(32, password.length);
        System.arraycopy(password, 0, padded, 0, n);
        System.arraycopy(PADDING, 0, padded, n, 32 - n);
        return padded;
    }

    private static byte[] xor(byte[] key, int value) {
        byte[] out = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            out[i] = (byte) (key[i] ^ value);
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    private static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    private static int intValue(String dict, String name, int fallback) {
        Matcher m = Pattern.compile("/" + name + "\\s+(-?\\d+)").matcher(dict);
        if (m.find()) {
            try {
                return (int) Long.parseLong(m.group(1));
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    private static byte[] stringValue(String dict, String name) {
        Matcher m = Pattern.compile("/" + name + "\\s*(?=[(<])").matcher(dict);
        return m.find() ? parseString(dict, m.end()) : null;
    }

    /** The PDF string (literal "(...)" or hex "<...>") starting at position at. */
    private static byte[] parseString(String text, int at) {
        if (at >= text.length()) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        if (text.charAt(at) == '<') {
            StringBuilder hex = new StringBuilder();
            for (int i = at + 1; i < text.length() && text.charAt(i) != '>'; i++) {
                if (Character.digit(text.charAt(i), 16) >= 0) {
                    hex.append(text.charAt(i));
                }
            }
            if (hex.length() % 2 == 1) {
                hex.append('0');
            }
            for (int i = 0; i < hex.length(); i += 2) {
                out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return out.toByteArray();
        }
        if (text.charAt(at) != '(') {
            return null;
        }
        int depth = 0;
        for (int i = at + 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char e = text.charAt(++i);
                if (e >= '0' && e <= '7') {
                    int value = e - '0';
                    for (int k = 0; k < 2 && i + 1 < text.length() && text.charAt(i + 1) >= '0' && text.charAt(i + 1) <= '7'; k++) {
                        value = value * 8 + (text.charAt(++i) - '0');
                    }
                    out.write(value & 0xff);
                } else if (e == 'n') {
                    out.write('\n');
                } else if (e == 'r') {
                    out.write('\r');
                } else if (e == 't') {
                    out.write('\t');
                } else if (e == 'b') {
                    out.write('\b');
                } else if (e == 'f') {
                    out.write('\f');
                } else if (e == '\r') {
                    if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                } else if (e != '\n') {
                    out.write(e);
                }
            } else if (c == '(') {
                depth++;
                out.write(c);
            } else if (c == ')') {
                if (depth == 0) {
                    break;
                }
                depth--;
                out.write(c);
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
