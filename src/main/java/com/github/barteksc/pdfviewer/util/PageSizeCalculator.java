/*
 * Works out the on-screen size of PDF pages for one view size and fit policy. The constructor runs
 * calculateMaxPages once, which fits the two reference page sizes to the view and stores the scale
 * factors. After that, each calculate call scales any page by those same factors, so every page of
 * a document keeps the same scale. For example, with the default policy, a 600 by 800 reference
 * page in a 1200 wide view gives a width factor of 2, so a 300 by 400 page becomes 600 by 800.
 */
package com.github.barteksc.pdfviewer.util;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

/**
 * Scales page sizes to the view according to the fit policy.
 */
public class PageSizeCalculator {    private FitPolicy fitPolicy;

    /**
     * These three sizes are fixed at construction. A change of view size or policy needs a new
     * calculator.
     */
    private final Size originalMaxWidthPageSize, originalMaxHeightPageSize, viewSize;
    /**
     * Each ratio stays 0 for a policy that does not set it: HEIGHT never sets widthRatio, and the
     * default policy never sets heightRatio.
     */
    private float heightRatio;
    private float widthRatio;

    /**
     * These are the fitted reference sizes, exposed through the getters and filled by
     * calculateMaxPages.
     */
    private SizeF optimalMaxWidthPageSize;
    private SizeF optimalMaxHeightPageSize;

    public PageSizeCalculator(FitPolicy fitPolicy, Size originalMaxWidthPageSize, Size originalMaxHeightPageSize, Size viewSize) {
        this.fitPolicy = fitPolicy;
        this.originalMaxWidthPageSize = originalMaxWidthPageSize;
        this.originalMaxHeightPageSize = originalMaxHeightPageSize;
        this.viewSize = viewSize;
        calculateMaxPages();
    }

    public SizeF calculate(Size originalPageSize) {
        SizeF currentPageSize;
        // A page with a zero or negative side gets the size 0 by 0, which avoids dividing by that
        // side below.
        if (originalPageSize.getWidth() <= 0 || originalPageSize.getHeight() <= 0) {
            currentPageSize = new SizeF(0,0);
        }
        else {
            // Only the factors set in calculateMaxPages() are used: heightRatio for HEIGHT and BOTH,
            // widthRatio for BOTH and width fitting.
            switch (fitPolicy) {
                case HEIGHT:
                    currentPageSize = fitHeight(originalPageSize, originalPageSize.getHeight() * heightRatio);
                    break;
                case BOTH:
                    currentPageSize = fitBoth(originalPageSize, originalPageSize.getWidth() * widthRatio, originalPageSize.getHeight() * heightRatio);
                    break;
                // Any policy other than HEIGHT and BOTH lands here.
                default: // Fit width
                    currentPageSize = fitWidth(originalPageSize, originalPageSize.getWidth() * widthRatio);
                    break;
            }
        }        return currentPageSize;
    }

    public SizeF getOptimalMaxWidthPageSize() {
        return optimalMaxWidthPageSize;
    }

    public SizeF getOptimalMaxHeightPageSize() {
        return optimalMaxHeightPageSize;
    }

    /**
     * Runs from the constructor, so the factors and both reference sizes exist before calculate is
     * called.
     */
    private void calculateMaxPages() {
        // Each branch fits one reference page to the view, turns that into a factor, and scales
        // the other reference page by the same factor. For example, with width fitting, a 600 by
        // 800 page in a 1200 wide view gives 1200 by 1600 and a widthRatio of 2.
        switch (fitPolicy) {
            case HEIGHT:
                SizeF maxSize = fitHeight(originalMaxHeightPageSize, viewSize.getHeight());
                optimalMaxHeightPageSize = maxSize;
                heightRatio = maxSize.getHeight() / originalMaxHeightPageSize.getHeight();
                optimalMaxWidthPageSize = fitHeight(originalMaxWidthPageSize, originalMaxWidthPageSize.getHeight() * heightRatio);
                break;
            case BOTH:
                SizeF maxSize2 = fitBoth(originalMaxWidthPageSize, viewSize.getWidth(), viewSize.getHeight());
                float ratio = maxSize2.getWidth() / originalMaxWidthPageSize.getWidth();
                // The width scale from the page fit is applied to the thumbnail, and the result is
                // then bounded by the view height.
                SizeF thumbnailSize = fitBoth(originalMaxHeightPageSize, ratio * originalMaxHeightPageSize.getWidth(), viewSize.getHeight());
                optimalMaxHeightPageSize = thumbnailSize;
                // heightRatio comes from the fitted second reference size. The first reference
                // size is then refitted at that height, inside the view width, and widthRatio
                // follows from it.
                heightRatio = thumbnailSize.getHeight() / originalMaxHeightPageSize.getHeight();
                optimalMaxWidthPageSize = fitBoth(originalMaxWidthPageSize, viewSize.getWidth(), originalMaxWidthPageSize.getHeight() * heightRatio);
                widthRatio = optimalMaxWidthPageSize.getWidth() / originalMaxWidthPageSize.getWidth();
                break;
            default:
                SizeF maxSize3 = fitWidth(originalMaxWidthPageSize, viewSize.getWidth());
                optimalMaxWidthPageSize = maxSize3;
                widthRatio = maxSize3.getWidth() / originalMaxWidthPageSize.getWidth();
                // The second reference page only follows widthRatio here. Its height is not
                // checked against the view.
                optimalMaxHeightPageSize = fitWidth(originalMaxHeightPageSize, originalMaxHeightPageSize.getWidth() * widthRatio);
                // Fit width
                break;
        }
    }

    /**
     * Keeps the size's ratio and floors the height: 1000 by 300 at width 500 gives ratio 3.33 and
     * height 150.
     */
    private SizeF fitWidth(Size size, float width) {
        float ratio = (float) size.getWidth() / size.getHeight();
        float height = (float) Math.floor(width / ratio);
        return new SizeF(width, height);
    }

    /**
     * Keeps the ratio at the given height and floors the width: 1000 by 500 at height 250 gives
     * width floor(250 / 0.5) = 500.
     */
    private SizeF fitHeight(Size size, float height) {
        float width =(float) Math.floor(height / (size.getHeight() / (float) size.getWidth()));
        return new SizeF(width, height);
    }

    /**
     * Fits inside the box and keeps the ratio: 100 by 200 into 300 by 400 first gives height 600,
     * which is too tall, so the result is 200 by 400.
     */
    private SizeF fitBoth(Size size, float width, float height) {
        float ratio = (float) size.getWidth() / size.getHeight();
        float newHeight = (float) Math.floor(width / ratio);
        // Only one side is floored. The side that bounds the fit keeps the box's exact value.
        if (newHeight > height) {
            width = (float) Math.floor(height * ratio);
        } else {
            height = newHeight;
        }
        return new SizeF(width, height);
    }
}
