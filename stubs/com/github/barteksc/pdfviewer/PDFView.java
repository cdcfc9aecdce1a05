package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.source.AssetSource;
import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.github.barteksc.pdfviewer.util.MathUtils;
import com.github.barteksc.pdfviewer.util.PageSizeCalculator;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.io.IOException;

/**
 * Stand-in for the PDF viewer's PDFView (AndroidPdfViewer), a renderer whose Pdfium code can't run
 * here. It opens the document through the app's viewer pieces (AssetSource, which copies the
 * asset with FileUtils), takes the page count and sizes from the file (pdfium stand-in), sizes the
 * pages for the view with PageSizeCalculator and shows each page as a plain white sheet, scrolled
 * by swiping.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";
    /**
     * The gap between pages is fixed here and callers can't change it; in the library it is the
     * Configurator's spacing option, which is 0 dp unless set.
     */
    private static final int SPACING_DP = 8;

    private final Paint pagePaint = new Paint();
    private final int spacing;
    private Configurator waiting;
    private PdfiumCore core;
    private PdfDocument document;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private boolean swipeEnabled = true;
    private boolean horizontal;
    private int defaultPage;
    private SizeF[] pageSizes = new SizeF[0];
    private float offset;
    private float lastTouch;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        spacing = Math.round(SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(new AssetSource(assetName));
    }

    /** The chain of options the callers set before load(). */
    public class Configurator {
        private final DocumentSource source;
        private int page;
        private boolean swipe = true;
        private boolean swipeHorizontal;
        private FitPolicy policy = FitPolicy.WIDTH;

        Configurator(DocumentSource source) {
            this.source = source;
        }

        /** The page shown first. */
        public Configurator defaultPage(int defaultPage) {
            page = defaultPage;
            return this;
        }

        /** Whether the pages can be scrolled by touch. */
        public Configurator enableSwipe(boolean enableSwipe) {
            swipe = enableSwipe;
            return this;
        }

        /** Pages side by side instead of one under the other. */
        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            policy = pageFitPolicy;
            return this;
        }

        /**
         * One of the viewer's on/off options that the callers' code doesn't name (zooming, snapping
         * and rendering options); none of them changes a plain sheet, so it is accepted as is.
         */
        public Configurator a(boolean option) {
            return this;
        }

        /** Opens the document now, or once the view has its size. */
        public void load() {
            if (getWidth() == 0 || getHeight() == 0) {
                waiting = this;
                return;
            }
            waiting = null;
            // The document is opened at once on the calling thread, whereas the library decodes it
            // in a background task.
            open(this);
        }
    }

    private void open(Configurator config) {
        fitPolicy = config.policy;
        swipeEnabled = config.swipe;
        horizontal = config.swipeHorizontal;
        defaultPage = config.page;
        core = new PdfiumCore(getContext());
        try {
            document = config.source.createDocument(getContext(), core, null);
        } catch (IOException e) {
            // No onError listener can be given to this Configurator, so a failed load is only
            // logged and the view shows no pages.
            Log.e(TAG, "load pdf error", e);
            document = null;
        }
        layoutPages();
        offset = MathUtils.limit(pageStart(defaultPage), 0, maxOffset());
        invalidate();
    }

    /** Sizes the pages for the view as the viewer's PdfFile does, through PageSizeCalculator. */
    private void layoutPages() {
        int count = document == null ? 0 : core.getPageCount(document);
        pageSizes = new SizeF[count];
        if (count == 0) {
            return;
        }
        Size maxWidthPage = new Size(0, 0);
        Size maxHeightPage = new Size(0, 0);
        for (int i = 0; i < count; i++) {
            Size size = core.getPageSize(document, i);
            if (size.getWidth() > maxWidthPage.getWidth()) {
                maxWidthPage = size;
            }
            if (size.getHeight() > maxHeightPage.getHeight()) {
                maxHeightPage = size;
            }
        }
        PageSizeCalculator calculator = new PageSizeCalculator(fitPolicy, maxWidthPage, maxHeightPage, new Size(getWidth(), getHeight()));
        for (int i = 0; i < count; i++) {
            pageSizes[i] = calculator.calculate(core.getPageSize(document, i));
        }
    }

    private float length(SizeF size) {
        return horizontal ? size.getWidth() : size.getHeight();
    }

    private float pageStart(int page) {
        float start = 0;
        for (int i = 0; i < Math.min(page, pageSizes.length); i++) {
            start += length(pageSizes[i]) + spacing;
        }
        return start;
    }

    private float maxOffset() {
        float content = pageStart(pageSizes.length) - spacing;
        return Math.max(0, content - (horizontal ? getWidth() : getHeight()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (waiting != null) {
            waiting.load();
        } else if (document != null) {
            layoutPages();
            offset = MathUtils.limit(offset, 0, maxOffset());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getBackground() == null) {
            canvas.drawColor(Color.LTGRAY);
        }
        float start = -offset;
        for (SizeF size : pageSizes) {
            float across = horizontal
                    ? (getHeight() - size.getHeight()) / 2 : (getWidth() - size.getWidth()) / 2;
            if (horizontal) {
                canvas.drawRect(start, across, start + size.getWidth(), across + size.getHeight(), pagePaint);
            } else {
                canvas.drawRect(across, start, across + size.getWidth(), start + size.getHeight(), pagePaint);
            }
            start += length(size) + spacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch only drags the pages along one axis; there is no fling, zoom or double-tap as in
        // the library's gesture handling.
        if (!swipeEnabled || pageSizes.length == 0) {
            return super.onTouchEvent(event);
        }
        float position = horizontal ? event.getX() : event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            offset = MathUtils.limit(offset + lastTouch - position, 0, maxOffset());
            invalidate();
        }
        lastTouch = position;
        return true;
    }
}
