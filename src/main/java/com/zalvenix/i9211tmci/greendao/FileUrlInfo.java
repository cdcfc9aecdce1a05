/*
 * A persisted record of one firmware file download. It holds the source URL, the expected MD5, the
 * local path on the phone and the id of its parent FwInfo row.
 */
package com.zalvenix.i9211tmci.greendao;

/**
 * Row of the url_info table (FileUrlInfoDao): one file of a firmware download, linked to its
 * FwInfo by fw_id. length is the download size, kept in memory only (no column).
 */
public class FileUrlInfo {
    /**
     * The id is a boxed Long, so it can be null before the row is stored.
     */
    private Long id;
    private String url;
    private String md5;
    private String phone_path;
    private Long fw_id;
    /**
     * length is not a constructor parameter, so a row read back through the five-argument
     * constructor always starts at 0 until setLength is called.
     */
    private long length;

    /**
     * The argument order follows the columns: id, url, md5, phone_path, fw_id.
     */
    public FileUrlInfo(Long id, String url, String md5, String phone_path, Long fw_id) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.phone_path = phone_path;
        this.fw_id = fw_id;
    }

    public FileUrlInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public Long getFw_id() {
        return fw_id;
    }

    public void setFw_id(Long fw_id) {
        this.fw_id = fw_id;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * The output includes the in-memory length, which is handy when logging a download that is
     * still running.
     */
    @Override
    public String toString() {
        return "FileUrlInfo{id=" + id + ", url='" + url + "', md5='" + md5 + "', phone_path='"
                + phone_path + "', fw_id=" + fw_id + ", length=" + length + '}';
    }
}
