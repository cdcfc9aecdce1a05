package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data-binding runtime's DataBindingUtil. setContentView sets the layout and binds
 * the view it added through the app's own table from layout to binding class (DataBinderMapper,
 * in the app's sources, as a data-binding build generates it).
 */
public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapper();

    /** Returns the binding for layoutId's root, or null when the table has none for it. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Binds only the last child added under content; the real runtime also binds layouts that
        // add several root views.
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }
}
