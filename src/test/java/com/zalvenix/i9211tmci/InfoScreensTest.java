package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.util.SizeF;
import com.wificam.i9211tmci.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The general tab's pages: help, app info with its update, and the firmware update. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void helpOpensItsPdfFittedToTheWidth() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PDFView pdf = help.findViewById(R.id.pdf_help);
        SizeF[] pages = ReflectionHelpers.getField(pdf, "pageSizes");
        assertEquals(1, pages.length);
        assertTrue(pdf.getWidth() > 0);
        assertEquals(pdf.getWidth(), pages[0].a(), 1f);
        help.findViewById(R.id.btn_help_back).performClick();
        assertTrue(help.isFinishing());
    }
}
