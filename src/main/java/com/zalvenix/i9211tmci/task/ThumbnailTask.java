package com.zalvenix.i9211tmci.task;

import com.zalvenix.i9211tmci.BaseActivity;

/**
 * A thumbnail load of a camera file list (kept by BaseListFragment and ThumbnailInfo, which only
 * hold it).
 */
public class ThumbnailTask<T extends BaseActivity> {
}
