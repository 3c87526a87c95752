/*
 * Plain holder for a version string, an update description and an APK address, with a getter and
 * setter for each; the setters store whatever they are given, null included.
 */
package com.dramelia.zfgtai.index.domain;

/**
 * 服务器上的版本更新信息
 */
public class UpdateInfo {

	private String version;
	private String description;
	private String apkurl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
