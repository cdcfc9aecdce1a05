/*
 * Plain mutable record for one row of the app_info table, which AppInfoDao reads and writes
 * through the five-argument constructor and the getters and setters. A null id marks a record that
 * has not been inserted yet; after an insert the DAO writes the generated row id back through
 * setId.
 */
package com.zalvenix.i9211tmci.greendao;

public class AppInfo {
	/**
	 * Boxed so that null can mean no row id has been assigned yet; AppInfoDao.hasKey tests exactly
	 * that.
	 */
	private Long id;
	private String phone_ver;
	
	/**
	 * Kept in a NOT NULL INTEGER column, so a value never set is saved as 0.
	 */
	private int vercode;
	
	private String url;		
	private String phone_path;
	public AppInfo(Long id, String phone_ver, int vercode, String url,
			String phone_path) {
		this.id = id;
		this.phone_ver = phone_ver;
		this.vercode = vercode;
		this.url = url;
		this.phone_path = phone_path;
	}
	public AppInfo() {
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getPhone_ver() {
		return this.phone_ver;
	}
	public void setPhone_ver(String phone_ver) {
		this.phone_ver = phone_ver;
	}

	
	public int getVercode() {
		return vercode;
	}
	public void setVercode(int vercode) {
		this.vercode = vercode;
	}
	public String getUrl() {
		return this.url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPhone_path() {
		return this.phone_path;
	}
	public void setPhone_path(String phone_path) {
		this.phone_path = phone_path;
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
