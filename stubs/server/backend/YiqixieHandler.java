// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/file/yiqixie_url/{id} — the web view of an office document. GET {id} [file_version_key,
// review_id] answers {success, url} with the address of the view; GET {id}/view answers that view:
// an HTML page with the file's name and the text of the document (Word paragraphs, the cells of an
// Excel file's shared strings, the text of PowerPoint slides; other files show their name only).
// The view is read with the app's Auth-Token header, as the WebView sends it.
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class YiqixieHandler extends Api {

    /** A paragraph (w:p, a:p) or cell string (si) of Office Open XML, and the text runs inside it. */
    private static final Pattern BLOCK = Pattern.compile("<(w:p|a:p|si)[ >].*?</\\1>|<(w:p|a:p|si)/>", Pattern.DOTALL);
    private static final Pattern RUN = Pattern.compile("<(?:w:t|a:t|t)(?: [^>]*)?>([^<]*)</(?:w:t|a:t|t)>");

    public YiqixieHandler(Store store) {
        super(store);
    }

    @Override
    protected Object handle(Request req) throws IOException {
        Store.Item file = store.item(req.idSegment(0));
        if (file == null || !"file".equals(file.type) || file.in_trash) {
            throw new ApiError(404, "resource_not_found", "no such file");
        }
        if (!store.canAccess(req.user, file)) {
            throw new ApiError(403, "resource_access_denied", "no access");
        }
        if (!"yiqixie".equals(Views.previewCategory(file.name))) {
            throw new ApiError(400, "not_support", "no web view for " + file.name);
        }
        if ("view".equals(req.segment(1))) {
            byte[] page = page(file).getBytes(StandardCharsets.UTF_8);
            sendBytes(req.exchange, 200, "text/html; charset=utf-8", page);
            return null;
        }
        String host = req.exchange.getRequestHeaders().getFirst("Host");
        return success("url", "http://" + host + "/api/v1/file/yiqixie_url/" + file.id + "/view");
    }

    private String page(Store.Item file) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(file.name)).append("</title></head><body><h1>").append(escape(file.name)).append("</h1>");
        for (String paragraph : paragraphs(Files.readAllBytes(store.contentFile(file).toPath()))) {
            html.append("<p>").append(escape(paragraph)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** The text blocks of an Office Open XML file in entry order; none for other files. */
    static List<String> paragraphs(byte[] content) throws IOException {
        List<String> out = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (!name.equals("word/document.xml") && !name.equals("xl/sharedStrings.xml")
                        && !name.matches("ppt/slides/slide\\d+\\.xml")) {
                    continue;
                }
                String xml = new String(readAll(zip), StandardCharsets.UTF_8);
                Matcher block = BLOCK.matcher(xml);
                while (block.find()) {
                    StringBuilder text = new StringBuilder();
                    Matcher run = RUN.matcher(block.group());
                    while (run.find()) text.append(unescapeXml(run.group(1)));
                    if (text.length() > 0) out.add(text.toString());
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // not a zip: a binary office file, shown by its name only
        }
        return out;
    }

    private static String unescapeXml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
