/*
 * Binds the movie-parking screen: a back button, a title bar and title text, and two ImageViews
 * used as open and close buttons. The constructor fills six slots through mapBindings and casts
 * them into fields. bind() checks the root's tag first, and a dirty flag under the instance lock
 * only tracks whether a rebind is pending.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class MovieParkingBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout backButton;
    /**
     * Both choices are ImageViews, not LinearLayouts like the back button; openButton is slot 4
     * and closeButton is slot 5.
     */
    public final ImageView closeButton;
    public final ImageView openButton;
    public final LinearLayout titleLayout;
    public final TextView titleText;
    public final View rootView;
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.layout_movie_parking_title, 1);
        sViewsWithIds.put(R.id.btn_movie_parking_back, 2);
        // The title text is registered under the plain id R.id.textView, in slot 3.
        sViewsWithIds.put(R.id.textView, 3);
        sViewsWithIds.put(R.id.btn_movie_parking_open, 4);
        sViewsWithIds.put(R.id.btn_movie_parking_close, 5);
    }

    public MovieParkingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots, 0 to 5, with slot 0 holding the root.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.backButton = (LinearLayout) bindings[2];
        this.closeButton = (ImageView) bindings[5];
        this.openButton = (ImageView) bindings[4];
        this.titleLayout = (LinearLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each later call sets the flag back to 1 and asks for another rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static MovieParkingBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged "layout/activity_movie_parking_0" is accepted; anything else throws.
        if (!"layout/activity_movie_parking_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MovieParkingBinding(bindingComponent, view);
    }
}
