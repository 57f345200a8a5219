// Stand-in for MuPDF's MuPDFCore (the native PDF renderer, whose library is not here): reads what
// it can from the PDF file's bytes (the page count from the page tree's /Count, also inside
// compressed object streams; the page size from the first /MediaBox; whether the file is
// encrypted) and checks passwords of the standard security handler, but renders no content: pages
// are drawn as plain white placeholders with their page number. Nothing is ever edited, so there
// are never changes to save.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class MuPDFCore {
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern PAGES_TYPE = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");
    private static final Pattern FLATE_STREAM = Pattern.compile("/FlateDecode[^>]*>>\\s*stream\\r?\\n");

    private final String fileName;
    private final int pageCount;
    private final PointF pageSize;
    private final PdfPassword password;
    private boolean authenticated;

    public MuPDFCore(Context context, String path, String fileName) throws Exception {
        this.fileName = fileName;
        byte[] bytes = readFile(path);
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new Exception("Cannot open document: " + path);
        }
        List<String> parts = new ArrayList<>();
        parts.add(text);
        parts.addAll(inflatedStreams(bytes, text));
        pageCount = countPages(parts);
        if (pageCount <= 0) {
            throw new Exception("Cannot open document: no pages found in " + path);
        }
        pageSize = findPageSize(parts);
        password = PdfPassword.read(text);
        authenticated = password == null || password.check("");
    }

    public int countPages() {
        return pageCount;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean needsPassword() {
        return !authenticated;
    }

    public boolean authenticatePassword(String userOrOwnerPassword) {
        authenticated = password == null || password.check(userOrOwnerPassword);
        return authenticated;
    }

    /**
     * The page argument is ignored: every page gets the first /MediaBox found, or A4 (595 x 842)
     * without one, whereas MuPDF measures each page on its own.
     */
    public PointF getSinglePageSize(int page) {
        return new PointF(pageSize.x, pageSize.y);
    }

    /** Draws the page's placeholder over the whole bitmap (width x height). */
    public void drawSinglePage(int page, Bitmap bitmap, int width, int height) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, width / 200f));
        canvas.drawRect(0, 0, width - 1, height - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(8, width / 12f));
        canvas.drawText((page + 1) + " / " + pageCount, width / 2f, height / 2f, paint);
    }

    public boolean hasChanges() {
        return false;
    }

    public void stopAlerts() {
    }

    public void save() {
    }

    public void onDestroy() {
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(new File(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The text of every Flate-compressed stream (object streams hold the page tree in newer PDFs). */
    private static List<String> inflatedStreams(byte[] bytes, String text) {
        List<String> streams = new ArrayList<>();
        Matcher m = FLATE_STREAM.matcher(text);
        while (m.find()) {
            int end = text.indexOf("endstream", m.end());
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(bytes, m.end(), end - m.end());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            } catch (DataFormatException e) {
                // Not a stream we can read; what was inflated so far is still searched.
            } finally {
                inflater.end();
            }
            streams.add(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        }
        return streams;
    }

    /**
     * The largest /Count of a /Type /Pages dictionary, which is the root of the page tree; without
     * one, the number of /Type /Page dictionaries.
     */
    private static int countPages(List<String> parts) {
        int count = 0;
        for (String part : parts) {
            Matcher m = COUNT.matcher(part);
            while (m.find()) {
                if (PAGES_TYPE.matcher(enclosingDictionary(part, m.start())).find()) {
                    try {
                        count = Math.max(count, Integer.parseInt(m.group(1)));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        if (count == 0) {
            for (String part : parts) {
                Matcher m = PAGE_TYPE.matcher(part);
                while (m.find()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The dictionary text around position at, from its "<<" to its ">>" (nested ones skipped). */
    static String enclosingDictionary(String text, int at) {
        int start = 0;
        int depth = 0;
        for (int i = at - 1; i >= 1; ) {
            if (text.startsWith(">>", i - 1)) {
                depth++;
                i -= 2;
            } else if (text.startsWith("<<", i - 1)) {
                if (depth == 0) {
                    start = i - 1;
                    break;
                }
                depth--;
                i -= 2;
            } else {
                i--;
            }
        }
        int end = text.length();
        depth = 0;
        for (int i = at; i < text.length() - 1; ) {
            if (text.startsWith("<<", i)) {
                depth++;
                i += 2;
            } else if (text.startsWith(">>", i)) {
                if (depth == 0) {
                    end = i + 2;
                    break;
                }
                depth--;
                i += 2;
            } else {
                i++;
            }
        }
        return text.substring(start, end);
    }

    /** The first /MediaBox's width and height in points; A4 when there is none. */
    private static PointF findPageSize(List<String> parts) {
        for (String part : parts) {
            Matcher m = MEDIA_BOX.matcher(part);
            if (m.find()) {
                try {
                    float width = Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)));
                    float height = Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
                    if (width > 0 && height > 0) {
                        return new PointF(width, height);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new PointF(595, 842);
    }
}
