/*
 * Pairs an Android ScanResult with a signal level that the field comment gives as 0 to 4; the
 * constructor and setter store the level without checking that range.
 */
package com.zalvenix.i9211tmci.entity;

import android.net.wifi.ScanResult;

public class WifiInfo {
    private ScanResult mScanResult;
    /*0~4
    0后面没有图标
    1后面只有一格白色
    2后面有两格白色
    3后面有三格白色
    4后面满格*/
    private int mLevel;

    public WifiInfo(ScanResult scanResult, int level) {
        this.mScanResult = scanResult;
        this.mLevel = level;
    }


    public ScanResult getmScanResult() {
        return mScanResult;
    }

    public void setmScanResult(ScanResult mScanResult) {
        this.mScanResult = mScanResult;
    }

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }
}
