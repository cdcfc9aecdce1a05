/*
 * Tests BeautyActivity and the screens it opens for a result, all built by hand with Robolectric
 * in native graphics mode so pixels are real. openEditor writes a photo whose colours encode each
 * pixel's coordinates, so an inversion or a crop's offset can be checked by reading pixels. open()
 * clicks a button and builds the screen from the intent the click started, leaving that intent
 * queued. close() later takes it and feeds the screen's result back, so open and close must be
 * called in pairs on the same opening screen. shown() reads the bitmap the editor currently
 * displays.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.wificam.i9211tmci.R;
import com.zalvenix.i9211tmci.config.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The photo editor, opened on a photo of the album as the viewer opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Deleted in one test so that the editor's source disappears mid-edit.
     */
    private File photo;
    private BeautyActivity editor;

    /** A 200x150 photo whose pixel (x, y) is rgb(x, y, 100), written losslessly. */
    @Before
    public void openEditor() throws Exception {
        // Red = x runs up to 199 and green = y up to 149, both within 0..255, so every pixel's
        // colour names its position; blue stays 100.
        Bitmap source = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                source.setPixel(x, y, Color.rgb(x, y, 100));
            }
        }
        photo = new File(Constants.phoDir, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG keeps the colours exact even though the name ends in .jpg; a lossy JPEG would
            // shift them and the exact pixel checks would fail.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo path goes in the imageUrl extra, and setup() runs the editor through create,
        // start and resume.
        editor = Robolectric.buildActivity(BeautyActivity.class,
                new Intent().putExtra("imageUrl", photo.getPath())).setup().get();
    }

    /** Clicks a button that opens a screen for a result, and starts that screen with the intent sent. */
    private <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // Peeking leaves the intent queued so close() can take it, and the new screen receives
        // that intent with all its extras.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    private void close(Activity from, Activity screen) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        // receiveResult delivers to the opener's onActivityResult with the request code of the
        // started intent, which is why that exact intent is taken from the queue.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private Bitmap shown() {
        // The casts fail unless the editor's ImageView holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.beauty_photo)).getDrawable()).getBitmap();
    }

    @Test
    public void negativeFilterInvertsEveryChannel() {
        SpecialEffectsActivity effects = open(editor, R.id.btn_effects, SpecialEffectsActivity.class);
        android.support.v7.widget.RecyclerView list = effects.findViewById(R.id.rv_filter);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();  // negative
        // OK finishes the effects screen with a result that close() then hands to the editor.
        effects.findViewById(R.id.btn_special_effects_ok).performClick();
        close(editor, effects);
        Bitmap out = shown();
        // Inverting rgb(30, 40, 100) gives rgb(225, 215, 155); the far corner rgb(199, 149, 100)
        // gives rgb(56, 106, 155).
        assertEquals(Color.rgb(255 - 30, 255 - 40, 155), out.getPixel(30, 40));
        assertEquals(Color.rgb(255 - 199, 255 - 149, 155), out.getPixel(199, 149));
    }

    @Test
    public void squareCropReturnsTheFramedPartOfThePhoto() {
        CutPictureActivity cut = open(editor, R.id.btn_cut, CutPictureActivity.class);
        // Chooses 1:1 framing and confirms it as is; the result carries clip_x, clip_y and
        // clip_width.
        cut.findViewById(R.id.btn_1_1).performClick();
        cut.findViewById(R.id.tv_cut_ok).performClick();
        Intent result = shadowOf(cut).getResultIntent();
        close(editor, cut);
        // The -1 defaults make the colour checks below fail if the extras are missing.
        int x = result.getIntExtra("clip_x", -1), y = result.getIntExtra("clip_y", -1);
        Bitmap out = shown();
        // The result must be square within one pixel of rounding and narrower than the photo,
        // since a 150-high photo cannot hold a 200-wide square.
        assertTrue(out.getWidth() < 200 && Math.abs(out.getWidth() - out.getHeight()) <= 1);
        assertEquals(result.getIntExtra("clip_width", 0), out.getWidth());
        // Because each source pixel is rgb(x, y, 100), the output's top-left must be rgb(clip_x,
        // clip_y, 100) and its bottom-right the same shifted by width-1 and height-1. This shows
        // the crop is taken at the reported offset, without scaling.
        assertEquals(Color.rgb(x, y, 100), out.getPixel(0, 0));
        assertEquals(Color.rgb(x + out.getWidth() - 1, y + out.getHeight() - 1, 100),
                out.getPixel(out.getWidth() - 1, out.getHeight() - 1));
    }

    @Test
    public void addedTextIsInTheSavedPhoto() {
        ScrawlActivity scrawl = open(editor, R.id.btn_font, ScrawlActivity.class);
        // Text is typed in a second screen opened from ScrawlActivity, so its result goes back to
        // scrawl before scrawl's result goes back to the editor.
        AddTextActivity typing = open(scrawl, R.id.tv_scrawl, AddTextActivity.class);
        ((EditText) typing.findViewById(R.id.et_content)).setText("  HELLO ");
        typing.findViewById(R.id.btn_add_text_save).performClick();
        close(scrawl, typing);
        scrawl.findViewById(R.id.btn_scrawl_ok).performClick();
        close(editor, scrawl);
        // Saving writes a new file and puts isBeauty and beautyUrl on the editor's result.
        editor.findViewById(R.id.btn_beauty_photos_save).performClick();

        Intent result = shadowOf(editor).getResultIntent();
        assertTrue(result.getBooleanExtra("isBeauty", false));
        File saved = new File(result.getStringExtra("beautyUrl"));
        // From IMG_1.jpg, the saved copy is img_1_b1.jpg in the same folder.
        assertEquals(new File(Constants.phoDir, "img_1_b1.jpg"), saved);
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        int changed = 0;
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                int c = out.getPixel(x, y);
                // A pixel counts as changed when its red and green together stray more than 100
                // from the x and y it started with; more than 50 such pixels means the text was
                // drawn into the file.
                changed += Math.abs(Color.red(c) - x) + Math.abs(Color.green(c) - y) > 100 ? 1 : 0;
            }
        }
        assertTrue("text pixels: " + changed, changed > 50);
    }

    @Test
    public void textConfirmedOnAPhotoGoneClosesTheTextScreen() {
        // The source file is removed before the text screen opens, so confirming there has no
        // photo to draw on and must finish that screen.
        photo.delete();
        ScrawlActivity scrawl = open(editor, R.id.btn_font, ScrawlActivity.class);
        scrawl.findViewById(R.id.btn_scrawl_ok).performClick();
        assertTrue(scrawl.isFinishing());
    }

    @Test
    public void leavingWithoutSavingAddsNothing() {
        editor.findViewById(R.id.btn_beauty_photos_back).performClick();
        assertTrue(editor.isFinishing());
        // Back finishes the editor with a result that lacks isBeauty, and phoDir still holds only
        // the source photo, so no edited copy was written.
        assertFalse(shadowOf(editor).getResultIntent().hasExtra("isBeauty"));
        assertArrayEquals(new String[]{"IMG_1.jpg"}, new File(Constants.phoDir).list());
    }
}
