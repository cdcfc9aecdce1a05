/*
 * Runs Robolectric tests that drive the local album from end to end. Setup writes three video
 * files and three JPEG photos into the app's folders, adds the photos to the test's Gallery
 * provider and loads both kinds into the application's lists. Each test then shows a real fragment
 * or activity, taps its views and checks the files, list entries, gallery rows, player state or
 * the intent that was sent. ShadowMediaPlayer gives every source a one-minute duration, and every
 * created player's shadow is collected so that tests can inspect the latest one.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.wificam.i9211tmci.R;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.fragment.LocalPhotosFragment;
import com.zalvenix.i9211tmci.fragment.LocalVideoFragment;
import com.zalvenix.i9211tmci.util.ApkInstaller;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.ScaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's album on files put in its folders: the grids, deleting, the photo viewer, sharing
 * and the video player, each started from the tap a user makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * The time parts of the names grow with the index, so index 2 is the newest and comes first in
     * a grid sorted newest first.
     */
    private static final String[] VIDEOS = {"REC_20240101_120000_DRF", "REC_20240101_120500_DRF", "REC_20240101_121000_DRF"};
    private static final String[] PHOTOS = {"IMG_20240102_080000_PHO", "IMG_20240102_080100_PHO", "IMG_20240102_080200_PHO"};

    private WificamApplication app;
    /**
     * Holds one shadow per MediaPlayer created, in creation order; the last entry is the current
     * player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void putFilesInTheAlbum() throws Exception {
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        for (String name : VIDEOS) {
            // The .MP4 extension in drfDir gives the path that the player's data source is later
            // checked against.
            try (FileOutputStream out = new FileOutputStream(new File(Constants.drfDir, name + ".MP4"))) {
                out.write(new byte[1024]);
            }
        }
        // The provider has to be registered under the media authority before the photo loop,
        // because addImageToMediaStore inserts through it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // An 8 x 6 bitmap compressed as JPEG gives each photo file real image data the viewer can
        // decode.
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        for (String name : PHOTOS) {
            File photo = new File(Constants.phoDir, name + ".JPG");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // in the phone's gallery, as a download leaves it (MediaDownloader)
            SystemUtil.addImageToMediaStore(app, photo, photo.getPath());
        }
        // The app's start reads the folders into its lists (StartActivity.loadMediaFiles).
        for (String fp : ApkInstaller.getFilePaths(Constants.drfDir)) {
            // Entries come from the folder listing, with each file's length as its size.
            app.addVideo(new VideoEntity(name(fp), false, false, null, fp, fp, "", new File(fp).length(), false));
        }
        for (String fp : ApkInstaller.getFilePaths(Constants.phoDir)) {
            app.addPhoto(new PhotoEntity(name(fp), false, fp, fp, "", new File(fp).length()));
        }
        // The phone's decoder: every file plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Runs for every new MediaPlayer, which is how prev and next can be told apart from the
        // first player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * The phone's gallery (MediaStore) as it answers an app of targetSdk 28: rows keep the path the
     * app gives, and a delete matching nothing deletes nothing. (Robolectric's own fake refuses both.)
     */
    public static class Gallery extends ContentProvider {
        /**
         * A null path gives an in-memory SQLite database, so every setup starts with an empty
         * gallery.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // A single table answers every URI, so all media rows land together.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " date_modified INTEGER, _size INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the URI of the request, as MediaStore does.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // where and args are passed straight to SQLite, so a clause that matches nothing
            // deletes 0 rows and changes nothing.
            return db.delete("files", where, args);
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("files", columns, where, args, null, null, order);
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private int galleryCount() {
        // Counts every row under the images URI; since there is only one table, this is every row
        // inserted.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static String name(String path) {
        // Strips the folder and the extension: "/a/b/NAME.JPG" gives "NAME".
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }

    /** The album page, as the album's tab container shows it, laid out. */
    private RecyclerView show(Fragment page, int gridId) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the page synchronously, and idling the main looper runs the work it
        // has posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = host.findViewById(gridId);
        // The explicit 480 x 2000 layout gives the grid room to bind all three cells, so child i
        // is position i.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    private static String cellName(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tv_video_time)).getText().toString();
    }

    /** The platform brings the player's surface up (again after prev/next re-show it). */
    private static void surfaceUp(VideoPlayerActivity player) {
        SurfaceView surface = player.findViewById(R.id.sur_videoplayer);
        // The holder does not raise these callbacks by itself, so the test calls surfaceCreated on
        // each one and then runs the queued main-thread work.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoGridListsTheFolderAndTheTappedVideoPlaysThenNextWrapsToTheFirst() {
        LocalVideoFragment page = new LocalVideoFragment();
        RecyclerView grid = show(page, R.id.recy_local_video);
        assertEquals(3, grid.getChildCount());
        // newest first
        assertEquals("2024-01-01  12:10:00  DRF", cellName(grid, 0));

        // Cell 2 is the oldest video, VIDEOS[0]. The tap only records an intent, so the test
        // builds the player from that intent itself.
        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        surfaceUp(player);
        assertEquals(VIDEOS[0] + ".MP4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        // The latest shadow belongs to the player created for this video.
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        assertEquals(toDataSource(Constants.drfDir + "/" + VIDEOS[0] + ".MP4"), playing.getDataSource());

        player.findViewById(R.id.play_next).performClick();
        surfaceUp(player);
        assertEquals(VIDEOS[2] + ".MP4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // From the oldest video, next wraps to VIDEOS[2], and the earlier player reaching END
        // shows it was released.
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
    }

    @Test
    public void deletingTwoSelectedPhotosRemovesTheirFilesEntriesAndMediaStoreRows() {
        LocalPhotosFragment page = new LocalPhotosFragment();
        RecyclerView grid = show(page, R.id.recy_local_photos);
        assertEquals(3, grid.getChildCount());
        // the container's select button, two taps, the container's confirmed delete
        page.setSelectMode(true);
        // Idling lets the grid rebind its cells for selection before they are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // With newest first, cells 0 and 2 are PHOTOS[2] and PHOTOS[0], so PHOTOS[1] is the one
        // left.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        page.deleteSelected();

        assertEquals(1, app.getPhotoList().size());
        assertEquals(PHOTOS[1], app.getPhotoList().get(0).getTitle());
        assertFalse(new File(Constants.phoDir, PHOTOS[0] + ".JPG").exists());
        assertFalse(new File(Constants.phoDir, PHOTOS[2] + ".JPG").exists());
        assertTrue(new File(Constants.phoDir, PHOTOS[1] + ".JPG").exists());
        // One of the three gallery rows is left, so both deletes reached the provider.
        assertEquals(1, galleryCount());
    }

    /** The viewer opened from a tap on the photo grid's cell i. */
    private PhotoActivity openPhoto(int i) {
        LocalPhotosFragment page = new LocalPhotosFragment();
        // Showing the grid, tapping cell i and building the activity from the recorded intent is
        // the same pattern as for the player.
        show(page, R.id.recy_local_photos).getChildAt(i).performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private static String title(PhotoActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.photo_title)).getText().toString();
    }

    @Test
    public void viewerShowsTheTappedPhotoAndAfterDeletingItTheNext() {
        // Cell 1 is the middle photo, PHOTOS[1], so each side has a neighbour.
        PhotoActivity viewer = openPhoto(1);
        assertEquals(PHOTOS[1] + ".JPG", title(viewer));

        viewer.findViewById(R.id.tv_photo_delete).performClick();
        // The latest dialog is the delete confirmation just opened; its confirm button removes the
        // file, the entry and the gallery row.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Constants.phoDir, PHOTOS[1] + ".JPG").exists());
        assertEquals(2, app.getPhotoList().size());
        assertEquals(2, galleryCount());
        // After the middle photo is removed, the viewer shows the one that followed it in
        // newest-first order.
        assertEquals(PHOTOS[0] + ".JPG", title(viewer));
    }

    @Test
    public void viewerOpenedOnTheFirstPhotoShowsItAtOnce() {
        PhotoActivity viewer = openPhoto(0);
        assertEquals(app.getPhotoList().get(0).getPhotoFullName(), title(viewer));
        ViewPager pages = viewer.findViewById(R.id.gallery);
        // Every page that exists is as wide as the pager, so the first photo is laid out full size
        // straight away.
        assertTrue(pages.getChildCount() > 0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(pages.getWidth(), pages.getChildAt(i).getWidth());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerFitsAPhotoWiderThanTheScreenAndAsHighAsIt() throws Exception {
        PhotoActivity viewer = openPhoto(0);
        View image = viewer.findViewById(R.id.image);
        // The first open measures the image view at this screen size; the photos are then
        // rewritten at twice that width and the same height.
        int width = image.getWidth(), height = image.getHeight();
        viewer.finish();
        Bitmap wide = Bitmap.createBitmap(2 * width, height, Bitmap.Config.ARGB_8888);
        for (String name : PHOTOS) {
            try (FileOutputStream out = new FileOutputStream(new File(Constants.phoDir, name + ".JPG"))) {
                wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ScaleView shown = openPhoto(0).findViewById(R.id.image);
        // Waits at most 500 rounds, each a 10 ms sleep plus 50 ms of main-looper time, for the
        // decoded image to arrive.
        for (int i = 0; shown.getDrawable() == null; i++) {  // Picasso decodes on its own threads
            assertTrue("timed out", i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A 2w x h image scaled by 1/2 fills the width w, with its height h/2, so the fitted width
        // equals the view's width within 1 px.
        assertEquals(width, shown.getMatrixRectF().width(), 1f);
    }

    private static void share(PhotoActivity viewer, int target) {
        viewer.findViewById(R.id.tv_share).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(target).performClick();
        // The picker must already be closed by the time the listener has run.
        assertFalse(picker.isShowing());
    }

    @Test
    public void sharingSendsThePhotoToWeixinsShareScreenOrToWeiboOnceInstalled() throws Exception {
        PhotoActivity viewer = openPhoto(0);
        share(viewer, R.id.share_weixin);
        // Without the apps installed, each choice shows a toast and starts nothing.
        assertEquals(viewer.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());
        share(viewer, R.id.share_weibo);
        assertEquals(viewer.getString(R.string.not_install_weibo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // WeChat installed: signed with the certificate the WeChat SDK checks for; Weibo installed
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weixin);
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        share(viewer, R.id.share_weixin);

        Intent sent = shadowOf(viewer).getNextStartedActivity();
        // The image goes to WeChat's image-share screen as ACTION_SEND.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri photo = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", photo.getScheme());
        // A content URI is sent rather than a file path. Its name is PHOTOS[2]'s, since the viewer
        // was opened on cell 0, the newest.
        assertTrue(photo.getPath().endsWith(PHOTOS[2] + ".JPG"));

        share(viewer, R.id.share_weibo);
        sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Weibo is addressed by package name and receives the same URI.
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
