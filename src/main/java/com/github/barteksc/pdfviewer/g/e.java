package com.github.barteksc.pdfviewer.g;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

/**
 * Scales page sizes to the view according to the fit policy.
 */
public class e {    private FitPolicy a;

    private final Size b, c_3, d;
    private float h;
    private float g;

    private SizeF e_3;
    private SizeF f;

    public e(FitPolicy fitPolicy, Size originalPageSize, Size thumbnailOriginalSize, Size viewSize) {
        this.a = fitPolicy;
        this.b = originalPageSize;
        this.c_3 = thumbnailOriginalSize;
        this.d = viewSize;
        c();
    }

    public SizeF a(Size originalPageSize) {
        SizeF currentPageSize;
        // A page with a zero or negative side gets the size 0 by 0, which avoids dividing by that
        // side below.
        if (originalPageSize.a() <= 0 || originalPageSize.b() <= 0) {
            currentPageSize = new SizeF(0,0);
        }
        else {
            // Only the factors set in c() are used: h for HEIGHT and BOTH, g for BOTH and width
            // fitting.
            switch (a) {
                case HEIGHT:
                    currentPageSize = b(originalPageSize, originalPageSize.b() * h);
                    break;
                case BOTH:
                    currentPageSize = a(originalPageSize, originalPageSize.a() * g, originalPageSize.b() * h);
                    break;
                default: // Fit width
                    currentPageSize = a(originalPageSize, originalPageSize.a() * g);
                    break;
            }
        }        return currentPageSize;
    }

    public SizeF a() {
        return e_3;
    }

    public SizeF b() {
        return f;
    }

    /**
     * Runs from the constructor, so the factors and both reference sizes exist before a(Size) is
     * called.
     */
    private void c() {
        switch (a) {
            case HEIGHT:
                SizeF maxSize = b(c_3, d.b());
                f = maxSize;
                h = maxSize.b() / c_3.b();
                e_3 = b(b, b.b() * h);
                break;
            case BOTH:
                SizeF maxSize2 = a(b, d.a(), d.b());
                float ratio = maxSize2.a() / b.a();
                // The width scale from the page fit is applied to the thumbnail, and the result is
                // then bounded by the view height.
                SizeF thumbnailSize = a(c_3, ratio * c_3.a(), d.b());
                f = thumbnailSize;
                h = thumbnailSize.b() / c_3.b();
                e_3 = a(b, d.a(), b.b() * h);
                g = e_3.a() / b.a();
                break;
            default:
                SizeF maxSize3 = a(b, d.a());
                e_3 = maxSize3;
                g = maxSize3.a() / b.a();
                f = a(c_3, c_3.a() * g);
                // Fit width
                break;
        }
    }

    /**
     * Keeps the size's ratio and floors the height: 1000 by 300 at width 500 gives ratio 3.33 and
     * height 150.
     */
    private SizeF a(Size size, float width) {
        float ratio = (float) size.a() / size.b();
        float height = (float) Math.floor(width / ratio);
        return new SizeF(width, height);
    }

    private SizeF b(Size size, float height) {
        float width =(float) Math.floor(height / (size.b() / (float) size.a()));
        return new SizeF(width, height);
    }

    /**
     * Fits inside the box and keeps the ratio: 100 by 200 into 300 by 400 first gives height 600,
     * which is too tall, so the result is 200 by 400.
     */
    private SizeF a(Size size, float width, float height) {
        float ratio = (float) size.a() / size.b();
        float newHeight = (float) Math.floor(width / ratio);
        if (newHeight > height) {
            width = (float) Math.floor(height * ratio);
        } else {
            height = newHeight;
        }
        return new SizeF(width, height);
    }
}
