/*
 * Shared list logic for fragments that show camera files in a RecyclerView with a browse mode and
 * a multi-select edit mode. Subclasses build the view and adapter in createView, turn camera
 * ListInfo records into their item type in convertData, and open an item in openItem; setData
 * feeds convertData's result into the adapter. A tap opens the item in browse mode or toggles its
 * selection in edit mode, and a long tap in browse mode notifies the SelectModeListener and
 * selects that item. The adapter keeps the selected items in a list alongside each item's own
 * flag.
 */
package com.zalvenix.i9211tmci.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvenix.i9211tmci.BaseActivity;
import com.zalvenix.i9211tmci.adapter.ListRecyclerAdapter;
import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.cache.FileCache;
import com.zalvenix.i9211tmci.listener.SelectModeListener;
import com.zalvenix.i9211tmci.listener.ViewClickListener;
import com.zalvenix.i9211tmci.task.ThumbnailTask;
import com.zalvenix.i9211tmci.xml.ListInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseListFragment<T, D extends BaseActivity> extends BaseFragment implements ViewClickListener {

    /**
     * Adds a selection list on top of ListRecyclerAdapter; subclasses keep each item's own
     * selected flag in step with this list.
     */
    protected abstract class ItemAdapter extends ListRecyclerAdapter<T> {

        protected List<T> selected = new ArrayList<>();

        public void select(T item) {
            // contains uses equals, so an item already listed is not added twice.
            if (!selected.contains(item)) {
                selected.add(item);
            }
        }

        public void deselect(T item) {
            if (selected.contains(item)) {
                selected.remove(item);
            }
        }

        public void clearSelected() {
            selected.clear();
        }

        public List<T> getSelected() {
            return selected;
        }

        public abstract void toggleSelection(int position);

        public abstract void deselectAll();

        public abstract void selectAll();
    }

    private final String tag = "BaseListFragment";

    protected CameraApi apiClient;

    protected boolean editMode;

    protected int currentPage = 0;
    protected RecyclerView recyclerView;

    protected BaseListFragment<T, D>.ItemAdapter adapter;

    protected SelectModeListener editListener;

    protected FileCache cache;

    private List<ThumbnailTask> entries = new LinkedList<>();


    public void setEditListener(final SelectModeListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cache is fetched once per fragment instance, before any view exists.
        cache = FileCache.getCache(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = createView(inflater, container);

        // A recreated view always starts in browse mode on page 0.
        editMode = false;
        currentPage = 0;

        return view;
    }


    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * Needs the adapter, so it only works after createView has run; it notifies once after
     * clearing and again after the new items are added.
     */
    public void setData(final List<ListInfo> data) {

        // apiClient is created here before convertData, which subclasses use to read the camera
        // address.
        if (apiClient == null) {
            apiClient = new CameraApi();
        }

        adapter.clear();
        adapter.notifyDataSetChanged();

        adapter.addItems(convertData(data));

        adapter.notifyDataSetChanged();
    }


    public abstract List<T> convertData(List<ListInfo> data);

    public void deselectAll() {

        adapter.deselectAll();

        adapter.notifyDataSetChanged();
    }

    public void selectAll() {
        adapter.selectAll();

        adapter.notifyDataSetChanged();
    }

    /**
     * Only sets the flag and redraws every row; the view holders read editMode while binding to
     * show or hide the selection mark.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {

        Log.i(tag, "onItemClick: " + position);

        // Positions outside the list are ignored.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        //click for edit mode
        if (!editMode) {
            openItem(position);
        } else {
            adapter.toggleSelection(position);
            // Only the tapped row is redrawn, since only its selection changed.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

        Log.i(tag, "onItemLongClick: " + position);

        // A long tap starts selection only from browse mode; in edit mode, or at a position
        // outside the list, it does nothing.
        if (!editMode && position >= 0 && position < adapter.getItemCount()) {

            if (editListener != null) {
                // The listener is told before the toggle; editMode itself is not changed here, so
                // rows keep their browse look until setEditMode(true) is called.
                editListener.onSelectModeRequested();
            }
            adapter.toggleSelection(position);
            adapter.notifyDataSetChanged();
        }

    }

    protected abstract void openItem(int position);

    public List<T> getSelectedItems() {
        // Returns the adapter's own list rather than a copy, so later selection changes show
        // through it.
        return adapter.getSelected();
    }

    public List<T> getItems() {
        return adapter.getItems();
    }
}
