/*
 * Maps one row of the xUtils table app_info, keyed by the integer id column, onto a phone_ver
 * string, an integer vercode, a url and a phone_path; the class only stores and returns these
 * values.
 */
package com.zalvenix.i9211tmci.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "app_info")
public class AppInfo {

    /**
     * isId marks this column as the table's primary key, the value xUtils uses to find a single
     * row.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "phone_ver")
    private String phone_ver;

    @Column(name = "vercode")
    private int vercode;

    @Column(name = "url")
    private String url;

    @Column(name = "phone_path")
    private String phone_path;

    /**
     * Strings start empty rather than null and vercode starts at -1, so an object made this way
     * holds these values until setters or a database load replace them.
     */
    public AppInfo() {
        phone_ver = "";
        vercode = -1;
        url = "";
        phone_path = "";
    }

    /**
     * Stores every argument as given, with no checks, so null strings are kept.
     */
    public AppInfo(int id, String phone_ver, int vercode, String url, String phone_path) {
        this.id = id;
        this.phone_ver = phone_ver;
        this.vercode = vercode;
        this.url = url;
        this.phone_path = phone_path;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone_ver() {
        return phone_ver;
    }

    public void setPhone_ver(String phone_ver) {
        this.phone_ver = phone_ver;
    }

    public String getPhone_path() {
        return phone_path;
    }

    public void setPhone_path(String phone_path) {
        this.phone_path = phone_path;
    }

    public int getVercode() {
        return vercode;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "id=" + id +
                ", phone_ver='" + phone_ver + '\'' +
                ", vercode=" + vercode +
                ", url='" + url + '\'' +
                ", phone_path='" + phone_path + '\'' +
                '}';
    }
}
