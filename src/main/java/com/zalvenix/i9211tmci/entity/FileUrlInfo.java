/*
 * Maps a row of the xUtils table url_info, holding a url, an md5 string and a phone_path, and
 * links it by fw_id to an FwInfo row. getFwInfo follows that link with a primary-key lookup
 * through a DbManager the caller supplies. length has no @Column annotation, so it lives only in
 * the object and is filled by setLength.
 */
package com.zalvenix.i9211tmci.entity;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "url_info")
public class FileUrlInfo {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "url")
    private String url;

    @Column(name = "md5")
    private String md5;

    @Column(name = "phone_path")
    private String phone_path;

    /**
     * Holds the id of the owning FwInfo row; it stays 0 unless setFw_id is called, since no
     * constructor sets it.
     */
    @Column(name = "fw_id")
    private int fw_id;

    private long length;


    /**
     * Looks up the FwInfo whose id equals fw_id; database errors reach the caller as DbException.
     */
    public FwInfo getFwInfo(DbManager dbManager) throws DbException {
        return dbManager.findById(FwInfo.class, fw_id);
    }

    public FileUrlInfo() {
        url = "";
        md5 = "";
        phone_path = "";
    }

    /**
     * Leaves id, fw_id and length at 0, so the id stays 0 until setId runs.
     */
    public FileUrlInfo(String url, String md5, String phone_path) {
        this.url = url;
        this.md5 = md5;
        this.phone_path = phone_path;
    }

    public FileUrlInfo(int id, String url, String md5, String phone_path) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.phone_path = phone_path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPhone_path() {
        return phone_path;
    }

    public void setPhone_path(String phone_path) {
        this.phone_path = phone_path;
    }

    public int getFw_id() {
        return fw_id;
    }

    public void setFw_id(int fw_id) {
        this.fw_id = fw_id;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "FileUrlInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", phone_path='" + phone_path + '\'' +
                ", fw_id=" + fw_id +
                ", length=" + length +
                '}';
    }
}
