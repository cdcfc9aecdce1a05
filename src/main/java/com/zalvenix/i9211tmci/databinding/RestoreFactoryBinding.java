/*
 * Binds the restore-factory screen, which has only a title bar, a back button and a message text
 * besides the root. The constructor uses the static id table to fill four slots through
 * mapBindings. bind() checks the root tag, and the dirty flag only marks a pending rebind.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class RestoreFactoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout backButton;
    public final TextView messageText;
    public final LinearLayout titleLayout;
    public final View rootView;
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        // Three ids fill slots 1 to 3; slot 0 is the root.
        sViewsWithIds.put(R.id.restore_factory_title, 1);
        sViewsWithIds.put(R.id.restore_factory_back, 2);
        sViewsWithIds.put(R.id.restore_factory_text, 3);
    }

    public RestoreFactoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three listed ids.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // The root is read and its tag cleared before the other views. All come from the same
        // array, so this order makes no difference.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (LinearLayout) bindings[2];
        this.messageText = (TextView) bindings[3];
        this.titleLayout = (LinearLayout) bindings[1];
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The read happens under the instance lock, so a flag set by invalidateAll on another
        // thread is seen here.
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

    public static RestoreFactoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or absent tag throws, with the tag shown in the message.
        if (!"layout/activity_restore_factory_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RestoreFactoryBinding(bindingComponent, view);
    }
}
