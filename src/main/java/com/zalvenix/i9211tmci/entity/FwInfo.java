/*
 * Maps a row of the xUtils table fw_info, holding a model and a dvr_ver, and is the parent of
 * FileUrlInfo rows whose fw_id equals its id. getFileUrlInfo runs that query against the caller's
 * DbManager on each call. fileUrlInfos and totalLenth have no @Column and change only through
 * their setters, so they can differ from what the table holds.
 */
package com.zalvenix.i9211tmci.entity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "fw_info")
public class FwInfo {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "model")
    private String model;

    @Column(name = "dvr_ver")
    private String dvr_ver;

    private List<FileUrlInfo> fileUrlInfos;

    private long totalLenth;

    /**
     * Queries FileUrlInfo rows where fw_id equals this id; the result is returned only and not
     * kept in fileUrlInfos.
     */
    public List<FileUrlInfo> getFileUrlInfo(DbManager dbManager) throws DbException {
        return dbManager.selector(FileUrlInfo.class).where("fw_id", "=", id).findAll();
    }

    public FwInfo() {
        model = "";
        dvr_ver = "";
        fileUrlInfos = new ArrayList<FileUrlInfo>();
        totalLenth = 0;
    }

    /**
     * Unlike the no-argument constructor, this leaves fileUrlInfos null and totalLenth 0, so
     * getFileUrlInfos returns null until setFileUrlInfos is called.
     */
    public FwInfo(int id, String model, String dvr_ver) {
        this.id = id;
        this.model = model;
        this.dvr_ver = dvr_ver;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDvr_ver() {
        return dvr_ver;
    }

    public void setDvr_ver(String dvr_ver) {
        this.dvr_ver = dvr_ver;
    }

    public List<FileUrlInfo> getFileUrlInfos() {
        return fileUrlInfos;
    }

    public void setFileUrlInfos(List<FileUrlInfo> fileUrlInfos) {
        this.fileUrlInfos = fileUrlInfos;
    }

    public long getTotalLenth() {
        return totalLenth;
    }

    public void setTotalLenth(long totalLenth) {
        this.totalLenth = totalLenth;
    }

    @Override
    public String toString() {
        return "FwInfo{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", dvr_ver='" + dvr_ver + '\'' +
                ", fileUrlInfos=" + fileUrlInfos +
                ", totalLenth=" + totalLenth +
                '}';
    }
}
