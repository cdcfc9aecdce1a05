/*
 * Hosts a two-page ViewPager, with local videos on page 0 and local photos on page 1, under tab
 * labels, a select/cancel toggle and a control bar with select-all and delete. selectMode and
 * currentTab are shared state: click handlers, page callbacks and child requests change them, and
 * updateSelectionMode pushes them to the page currentTab names. Children report a long press
 * through SelectModeListener.onSelectModeRequested. Deletion goes through a ConfirmDialog built in
 * onCreate, and pendingAction records which page's deleteSelected runs on confirm. Swiping pages
 * or tapping a tab leaves select mode.
 */
package com.zalvenix.i9211tmci.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.MainActivity;
import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.adapter.FragmentsPagerAdapter;
import com.zalvenix.i9211tmci.listener.SelectModeListener;
import com.zalvenix.i9211tmci.widget.ConfirmDialog;
import com.wificam.i9211tmci.R;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoFragment extends Fragment
        implements View.OnClickListener, SelectModeListener {
    private final String tag = "LocalPhotoFragment";
    private ViewPager viewPager;
    private FragmentsPagerAdapter pagerAdapter;
    /**
     * Reused across view rebuilds; setupPager clears it before adding the two pages again.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 0 means the videos page and 1 the photos page; as a field it keeps its value when the view
     * is rebuilt.
     */
    private int currentTab = 0;

    private LinearLayout btnBack;
    private LinearLayout btnLocalVideo;
    private LinearLayout btnLocalPhoto;
    private TextView tvLocalVideo;
    private TextView tvLocalPhoto;

    private LinearLayout btnSelected;
    private TextView tvSelectedCount;
    private RelativeLayout controlBar;
    private LinearLayout btnAllSelect;
    private LinearLayout btnDelete;

    private boolean selectMode;
    private ConfirmDialog deleteDialog;
    /**
     * 0 means nothing chosen, 1 videos and 2 photos; it is set when delete is pressed, read in
     * onConfirm and keeps its last value afterward.
     */
    private int pendingAction = 0;

    private LocalVideoFragment videosFragment;
    private LocalPhotosFragment photosFragment;

    private Context context;
    private WificamApplication app;

    public LocalPhotoFragment() {
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Log.i(tag,"onAttach: context");
        this.context = context;
        app = (WificamApplication) context.getApplicationContext();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        Log.i(tag,"onAttach: activity");
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
            app = (WificamApplication) activity.getApplicationContext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The dialog must exist before onCreateView, because setupPager sets its message.
        initDeleteDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View album = inflater.inflate(R.layout.fragment_local_photos, container, false);
        initViews(album);
        setClickListeners();
        // setupPager comes last because it uses the pager and tab labels found by initViews.
        setupPager();
        return album;
    }

    private void setupPager() {
        // A new view always starts outside select mode.
        selectMode = false;
        // The pages are made once: the child fragment manager keeps showing them after a rebuild.
        if (videosFragment == null) videosFragment = new LocalVideoFragment();
        if (photosFragment == null) photosFragment = new LocalPhotosFragment();
        // Listeners are set again on each rebuild so both pages report to this instance.
        videosFragment.setListener(this);
        photosFragment.setSelectionListener(this);
        fragments.clear();
        fragments.add(videosFragment);
        fragments.add(photosFragment);
        pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);

        // The listener goes on the pager just inflated, so each view has one listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight and the dialog text in step with the page now shown,
                // then records it in currentTab.
                clearTabSelection();
                switch (position) {
                    case 0:
                        tvLocalVideo.setSelected(true);
                        deleteDialog.setMessage(LocalPhotoFragment.this.getString(R.string.delect_selected_video));
                        break;
                    case 1:
                        tvLocalPhoto.setSelected(true);
                        deleteDialog.setMessage(LocalPhotoFragment.this.getString(R.string.delect_selected_photo));
                        break;
                }
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Any scroll-state change leaves select mode; when a drag starts, currentTab still
                // names the page being left, so that page's selection is cleared.
                if (selectMode) {
                    selectMode = false;
                    updateSelectionMode();
                }
            }
        });

        // currentTab keeps its value across view rebuilds, so the initial page, highlight and
        // dialog text match the page that was current before.
        clearTabSelection();
        // The listener was added after setCurrentItem, so the starting page gets its highlight and
        // dialog text here.
        switch (currentTab) {
            case 0:
                tvLocalVideo.setSelected(true);
                deleteDialog.setMessage(getString(R.string.delect_selected_video));
                break;
            case 1:
                tvLocalPhoto.setSelected(true);
                deleteDialog.setMessage(getString(R.string.delect_selected_photo));
                break;
        }
    }

    private void clearTabSelection() {
        tvLocalVideo.setSelected(false);
        tvLocalPhoto.setSelected(false);
    }

    private void initViews(View view) {
        btnBack = (LinearLayout) view.findViewById(R.id.btn_local_photos_back);
        viewPager = (ViewPager) view.findViewById(R.id.local_photos_page);
        tvLocalVideo = (TextView) view.findViewById(R.id.tv_local_video);
        tvLocalPhoto = (TextView) view.findViewById(R.id.tv_local_photo);
        btnLocalVideo = (LinearLayout) view.findViewById(R.id.btn_local_video);
        btnLocalPhoto = (LinearLayout) view.findViewById(R.id.btn_local_photo);
        btnSelected = (LinearLayout) view.findViewById(R.id.btn_local_photos_selected);
        tvSelectedCount = (TextView) view.findViewById(R.id.tv_local_photos_selected);
        controlBar = (RelativeLayout) view.findViewById(R.id.btn_local_photos_control);
        btnAllSelect = (LinearLayout) view.findViewById(R.id.btn_all_select);
        btnDelete = (LinearLayout) view.findViewById(R.id.btn_local_photos_delete);
    }

    private void setClickListeners() {
        btnBack.setOnClickListener(this);
        btnLocalVideo.setOnClickListener(this);
        btnLocalPhoto.setOnClickListener(this);
        btnSelected.setOnClickListener(this);
        controlBar.setOnClickListener(this);
        btnAllSelect.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    /**
     * The toggle reads "cancel" while selecting and "select" otherwise. Only the page currentTab
     * names is cleared and updated; the other page keeps its state. It needs the view to exist,
     * and a currentTab other than 0 or 1 updates no page.
     */
    public void updateSelectionMode() {
        if (selectMode) {
            tvSelectedCount.setText(getString(R.string.cancel));
            controlBar.setVisibility(View.VISIBLE);
        } else {
            tvSelectedCount.setText(getString(R.string.select));
            controlBar.setVisibility(View.GONE);
        }
        switch (currentTab) {
            case 0:
                videosFragment.clearSelection();
                videosFragment.setEditMode(selectMode);
                break;
            case 1:
                photosFragment.clearSelection();
                photosFragment.setSelectMode(selectMode);
                break;
        }
    }

    /**
     * This only marks items; it does not enter select mode, though the select-all button sits in
     * the control bar that is visible only in select mode.
     */
    public void selectAll() {
        switch (currentTab) {
            case 0:
                videosFragment.selectAll();
                break;
            case 1:
                photosFragment.selectAll();
                break;
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * This sets the flag only; call updateSelectionMode afterward to refresh the views and pages.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void onClick(View view) {
        if(context != null){
            Intent setIntent = new Intent();
            setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// clear top activity
            switch (view.getId()) {
                case R.id.btn_local_photos_back:
                    if (app.isConnected()) {
                        app.setCurrentPage("my_dvr_page");
                        ((MainActivity) context).switchFragment();
                    } else {
                        getActivity().finish();
                    }
                    break;
                case R.id.btn_local_photos_selected:
                    // Each press flips between selecting and not selecting; leaving also clears
                    // the current page's selection.
                    selectMode = !selectMode;
                    updateSelectionMode();
                    break;
                case R.id.btn_all_select:
                    selectAll();
                    break;
                case R.id.btn_local_photos_delete:
                    // The target page is fixed when the dialog opens, so confirm acts on the page
                    // that was current at that moment.
                    if (currentTab == 0) {
                        pendingAction = 1; // 删除视频
                        deleteDialog.setMessage(getString(R.string.delect_selected_video));
                    } else {
                        pendingAction = 2; // 删除照片
                        deleteDialog.setMessage(getString(R.string.delect_selected_photo));
                    }
                    deleteDialog.show();
                    break;
                case R.id.btn_local_video:
                    // Select mode ends while currentTab still names the old page, so its selection
                    // is cleared; onPageSelected then updates currentTab.
                    if (currentTab != 0) {
                        selectMode = false;
                        updateSelectionMode();
                        viewPager.setCurrentItem(0);
                    }
                    break;
                case R.id.btn_local_photo:
                    if (currentTab != 1) {
                        selectMode = false;
                        updateSelectionMode();
                        viewPager.setCurrentItem(1);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSelectModeRequested() {
        if (!selectMode) {
            selectMode = true;
            updateSelectionMode();
        }
    }

    public void initDeleteDialog(Context context) {
        // One dialog per fragment instance; its message is switched per page instead of building
        // new dialogs.
        deleteDialog = new ConfirmDialog(context);
        deleteDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
               // With pendingAction 0 nothing is deleted, but select mode still ends and the
               // dialog closes.
               switch (pendingAction) {
                   case 1: // 删除视频
                       videosFragment.deleteSelected();
                       break;
                   case 2: // 删除照片
                       photosFragment.deleteSelected();
                       break;
               }
                selectMode = false;
                updateSelectionMode();
                deleteDialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Cancel keeps select mode and the current selection.
                deleteDialog.dismiss();
            }
        });
    }
}
