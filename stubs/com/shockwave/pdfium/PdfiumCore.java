package com.shockwave.pdfium;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for PdfiumAndroid's PdfiumCore, whose native renderer can't run here. It opens a PDF
 * file (newDocument) and reads its page tree: the page count and each page's
 * MediaBox (with its Rotate), in pixels at the screen's density as Pdfium gives them. Objects may
 * be plain or in Flate-compressed object streams; nothing is rendered.
 */
public class PdfiumCore {

    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern LENGTH = Pattern.compile("/Length\\s+(\\d+)(?!\\s+\\d+\\s+R)");

    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Reads the whole file and its page tree. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] data;
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            data = readAll(in);
        }
        Map<Integer, String> objects = readObjects(new String(data, StandardCharsets.ISO_8859_1));
        String catalog = null;
        for (String body : objects.values()) {
            if (topLevel(body).matches("(?s).*/Type\\s*/Catalog\\b.*")) {
                catalog = body;
            }
        }
        Integer pagesRoot = catalog == null ? null : ref(topLevel(catalog), "Pages");
        if (pagesRoot == null) {
            throw new IOException("not a PDF document: no page tree");
        }
        List<Size> sizes = new ArrayList<>();
        addPages(objects, pagesRoot, null, 0, sizes, new HashSet<Integer>());
        return new PdfDocument(sizes);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return doc.pageSizes.get(index);
    }

    /** Walks the page tree; MediaBox and Rotate are inherited from the Pages nodes above. */
    private void addPages(Map<Integer, String> objects, int num, float[] box, int rotate,
            List<Size> out, Set<Integer> seen) throws IOException {
        String body = objects.get(num);
        if (body == null || !seen.add(num)) {
            throw new IOException("broken page tree at object " + num);
        }
        String dict = topLevel(body);
        String boxText = value(dict, "MediaBox");
        if (boxText != null && !boxText.startsWith("[") && ref(dict, "MediaBox") != null) {
            boxText = objects.get(ref(dict, "MediaBox")).trim();
        }
        if (boxText != null && boxText.startsWith("[")) {
            String[] n = boxText.substring(1, boxText.indexOf(']')).trim().split("\\s+");
            box = new float[] {Float.parseFloat(n[0]), Float.parseFloat(n[1]),
                    Float.parseFloat(n[2]), Float.parseFloat(n[3])};
        }
        String rotateText = value(dict, "Rotate");
        if (rotateText != null) {
            rotate = Integer.parseInt(rotateText.split("[^-0-9]")[0]);
        }
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(dict);
        if (kids.find()) {
            Matcher r = REF.matcher(kids.group(1));
            while (r.find()) {
                addPages(objects, Integer.parseInt(r.group(1)), box, rotate, out, seen);
            }
        } else {
            if (box == null) {
                throw new IOException("page without a MediaBox");
            }
            int w = Math.round(Math.abs(box[2] - box[0]) * dpi / 72f);
            int h = Math.round(Math.abs(box[3] - box[1]) * dpi / 72f);
            out.add(Math.abs(rotate) % 180 == 90 ? new Size(h, w) : new Size(w, h));
        }
    }

    /** Every object's body (for a stream: its dictionary), by number; later ones win. */
    private static Map<Integer, String> readObjects(String text) throws IOException {
        Map<Integer, String> objects = new HashMap<>();
        List<String> objectStreams = new ArrayList<>();
        // Objects are found by scanning the text for their headers, not through the
        // cross-reference table Pdfium reads, and generation numbers are ignored.
        Matcher m = OBJ.matcher(text);
        int pos = 0;
        while (m.find(pos)) {
            int start = m.end();
            int end = text.indexOf("endobj", start);
            if (end < 0) {
                break;
            }
            int stream = text.indexOf("stream", start);
            String body;
            if (stream >= 0 && stream < end) {
                body = text.substring(start, stream);
                int dataStart = stream + 6;
                dataStart += text.startsWith("\r\n", dataStart) ? 2 : text.startsWith("\n", dataStart) ? 1 : 0;
                Matcher length = LENGTH.matcher(topLevel(body));
                int dataEnd = length.find() ? dataStart + Integer.parseInt(length.group(1))
                        : text.indexOf("endstream", dataStart);
                if (body.matches("(?s).*/Type\\s*/ObjStm\\b.*")) {
                    objectStreams.add(body);
                    objectStreams.add(text.substring(dataStart, Math.min(dataEnd, text.length())));
                }
                end = text.indexOf("endobj", Math.min(dataEnd, text.length()));
                if (end < 0) {
                    break;
                }
            } else {
                body = text.substring(start, end);
            }
            objects.put(Integer.parseInt(m.group(1)), body);
            pos = end + 6;
        }
        for (int i = 0; i < objectStreams.size(); i += 2) {
            readObjectStream(objectStreams.get(i), objectStreams.get(i + 1), objects);
        }
        return objects;
    }

    /** Adds the objects packed in an object stream (Flate-compressed or plain). */
    private static void readObjectStream(String dict, String data, Map<Integer, String> objects)
            throws IOException {
        byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
        if (dict.contains("/FlateDecode")) {
            try (InputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(bytes))) {
                bytes = readAll(in);
            }
        } else if (dict.contains("/Filter")) {
            // A stream with any filter but Flate is skipped, so the objects packed in it are
            // missing; Pdfium decodes the standard filters.
            return;
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int count = Integer.parseInt(value(dict, "N").split("\\s")[0]);
        int first = Integer.parseInt(value(dict, "First").split("\\s")[0]);
        String[] header = text.substring(0, first).trim().split("\\s+");
        for (int i = 0; i < count; i++) {
            int start = first + Integer.parseInt(header[2 * i + 1]);
            int end = i + 1 < count ? first + Integer.parseInt(header[2 * i + 3]) : text.length();
            objects.putIfAbsent(Integer.parseInt(header[2 * i]), text.substring(start, end));
        }
    }

    /** The text of the outermost dictionary with the dictionaries nested in it left out. */
    private static String topLevel(String body) {
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < body.length(); i++) {
            if (body.startsWith("<<", i)) {
                depth++;
                i++;
                sb.append(depth == 1 ? "<<" : " ");
            } else if (body.startsWith(">>", i)) {
                depth--;
                i++;
                sb.append(depth == 0 ? ">>" : " ");
            } else if (depth <= 1) {
                sb.append(body.charAt(i));
            }
        }
        return sb.toString();
    }

    /** The text following the key /name in a dictionary (up to the next key), or null. */
    private static String value(String dict, String name) {
        Matcher m = Pattern.compile("/" + name + "(?![A-Za-z0-9])\\s*([^/>]*(?:\\[[^\\]]*\\])?)").matcher(dict);
        return m.find() ? m.group(1).trim() : null;
    }

    private static Integer ref(String dict, String name) {
        String v = value(dict, name);
        Matcher m = v == null ? null : REF.matcher(v);
        return m != null && m.lookingAt() ? Integer.parseInt(m.group(1)) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
