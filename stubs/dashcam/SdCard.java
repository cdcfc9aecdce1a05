package dashcam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the dash-camera stand-in: the camera's SD card, a folder of small sample files in the
 * camera's folders and names ({@code CARDV/MOVIE/REC_yyyyMMdd_HHmmss_DRF.MP4} normal videos,
 * {@code CARDV/EVENT/REC_..._EVT.MP4} event videos, {@code CARDV/PHOTO/IMG_..._PHO.JPG} photos).
 * The camera names a file by {@code A:\CARDV\...} and serves it at {@code /CARDV/...}.
 */
class SdCard {
    static final String MOVIE = "CARDV/MOVIE", EVENT = "CARDV/EVENT", PHOTO = "CARDV/PHOTO";
    static final int NORMAL_COLOUR = 0x2060C0, EVENT_COLOUR = 0xC03020, PHOTO_COLOUR = 0x30A040;
    /** The second normal video: its thumbnail can't be read until it is repaired (8078). */
    static final String DAMAGED = MOVIE + "/REC_20240101_121000_DRF.MP4";

    final File root;
    /** Card paths (relative, with '/') of videos the camera can't read a picture from. */
    private final Set<String> damaged = new HashSet<>();

    SdCard(File root) {
        this.root = root;
    }

    /** Empties the card and writes the sample files again. */
    synchronized void makeSamples() throws IOException {
        format();
        video(MOVIE, "REC_20240101_120000_DRF.MP4");
        video(MOVIE, "REC_20240101_121000_DRF.MP4");
        video(EVENT, "REC_20240101_120500_EVT.MP4");
        photo("IMG_20240101_120100_PHO.JPG");
        photo("IMG_20240101_121500_PHO.JPG");
        damaged.add(DAMAGED);
    }

    synchronized void format() {
        for (String dir : new String[]{MOVIE, EVENT, PHOTO}) {
            File d = new File(root, dir);
            d.mkdirs();
            File[] files = d.listFiles();
            if (files != null) for (File f : files) f.delete();
        }
        damaged.clear();
    }

    /** Deletes the card's folder and all in it. */
    synchronized void remove() {
        format();
        for (String dir : new String[]{MOVIE, EVENT, PHOTO, "CARDV", ""}) new File(root, dir).delete();
    }

    /** A short clip: an MP4 file-type box and a media-data box of a few kilobytes. */
    synchronized File video(String dir, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 24});
        out.write("ftypisom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
        byte[] data = new byte[8 * 1024];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        int size = data.length + 8;
        out.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size});
        out.write("mdat".getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        return write(dir, name, out.toByteArray());
    }

    synchronized File photo(String name) throws IOException {
        return write(PHOTO, name, Http.jpeg(320, 180, PHOTO_COLOUR));
    }

    private File write(String dir, String name, byte[] bytes) throws IOException {
        File f = new File(new File(root, dir), name);
        Files.write(f.toPath(), bytes);
        Date taken = taken(name);
        if (taken != null) f.setLastModified(taken.getTime());
        return f;
    }

    /** The time in a name shaped {@code X_yyyyMMdd_HHmmss_Y.EXT}, or null. */
    private static Date taken(String name) {
        String[] parts = name.split("_");
        if (parts.length != 4) return null;
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(parts[1] + parts[2]);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The file a camera path names ({@code A:\CARDV\..} or {@code /CARDV/..}), or null when it isn't there. */
    synchronized File find(String cameraPath) {
        String rel = rel(cameraPath);
        File f = new File(root, rel);
        return rel.isEmpty() || !f.isFile() ? null : f;
    }

    private static String rel(String cameraPath) {
        String p = cameraPath.replace('\\', '/');
        if (p.startsWith("A:")) p = p.substring(2);
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    synchronized boolean delete(String cameraPath) {
        File f = find(cameraPath);
        if (f == null) return false;
        damaged.remove(rel(cameraPath));
        return f.delete();
    }

    synchronized boolean isDamaged(String cameraPath) {
        return damaged.contains(rel(cameraPath));
    }

    synchronized boolean repair(String cameraPath) {
        if (find(cameraPath) == null) return false;
        damaged.remove(rel(cameraPath));
        return true;
    }

    synchronized long used() {
        long used = 0;
        for (File f : files()) used += f.length();
        return used;
    }

    /** Every file on the card, folder by folder, oldest name first. */
    synchronized List<File> files() {
        List<File> all = new ArrayList<>();
        for (String dir : new String[]{MOVIE, EVENT, PHOTO}) {
            File[] files = new File(root, dir).listFiles(File::isFile);
            if (files == null) continue;
            java.util.Arrays.sort(files);
            all.addAll(java.util.Arrays.asList(files));
        }
        return all;
    }

    /** The 3015 answer: one ALLFile/File entry a file. */
    synchronized String listXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        int code = 0;
        for (File f : files()) {
            String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
            xml.append("<ALLFile><File><NAME>").append(f.getName())
                    .append("</NAME><FPATH>A:\\").append(rel.replace('/', '\\'))
                    .append("</FPATH><SIZE>").append(f.length())
                    .append("</SIZE><TIMECODE>").append(++code)
                    .append("</TIMECODE><TIME>").append(time.format(new Date(f.lastModified())))
                    .append("</TIME><ATTR>").append(rel.startsWith(EVENT) ? 33 : 32)
                    .append("</ATTR></File></ALLFile>\n");
        }
        return xml.append("</LIST>\n").toString();
    }

    /** The colour of a file's thumbnail: its kind. */
    static int colour(String cameraPath) {
        String p = cameraPath.replace('\\', '/');
        return p.contains("EVT") ? EVENT_COLOUR : p.contains("DRF") ? NORMAL_COLOUR : PHOTO_COLOUR;
    }
}
