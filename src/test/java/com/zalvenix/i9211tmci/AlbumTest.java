package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.wificam.i9211tmci.R;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.fragment.LocalVideoFragment;
import com.zalvenix.i9211tmci.util.ApkInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's album on files put in its folders: the grids, deleting, the photo viewer, sharing
 * and the video player, each started from the tap a user makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private static final String[] VIDEOS = {"REC_20240101_120000_DRF", "REC_20240101_120500_DRF", "REC_20240101_121000_DRF"};
    private static final String[] PHOTOS = {"IMG_20240102_080000_PHO", "IMG_20240102_080100_PHO", "IMG_20240102_080200_PHO"};

    private WificamApplication app;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void putFilesInTheAlbum() throws Exception {
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        for (String name : VIDEOS) {
            try (FileOutputStream out = new FileOutputStream(new File(Constants.drfDir, name + ".MP4"))) {
                out.write(new byte[1024]);
            }
        }
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        for (String name : PHOTOS) {
            try (FileOutputStream out = new FileOutputStream(new File(Constants.phoDir, name + ".JPG"))) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The app's start reads the folders into its lists (StartActivity.loadMediaFiles).
        for (String fp : ApkInstaller.getFilePaths(Constants.drfDir)) {
            app.addVideo(new VideoEntity(name(fp), false, false, null, fp, fp, "", new File(fp).length(), false));
        }
        for (String fp : ApkInstaller.getFilePaths(Constants.phoDir)) {
            app.addPhoto(new PhotoEntity(name(fp), false, fp, fp, "", new File(fp).length()));
        }
        // The phone's decoder: every file plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }

    /** The album page, as the album's tab container shows it, laid out. */
    private RecyclerView show(Fragment page, int gridId) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = host.findViewById(gridId);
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

        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        surfaceUp(player);
        assertEquals(VIDEOS[0] + ".MP4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        assertEquals(toDataSource(Constants.drfDir + "/" + VIDEOS[0] + ".MP4"), playing.getDataSource());

        player.findViewById(R.id.play_next).performClick();
        surfaceUp(player);
        assertEquals(VIDEOS[2] + ".MP4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
    }
}
