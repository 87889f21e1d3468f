/*
 * Serializable bundle of device and build facts: version, ids, phone type, product, platform,
 * screen values, system version, network type, signature, release, package and app names. It is
 * filled either through setters or in one step through the fifteen-argument constructor, whose
 * parameters follow the field order. The class itself only stores values and does no checking.
 */
package com.app.model;

import java.io.Serializable;

/**
 * Device and build facts sent with every request (see BCApplication.appendCommonParams).
 */
public class PlatformInfo implements Serializable {
	private static final long serialVersionUID = -3411554383573274402L;
	private String version;
	private String fid;
	private String phonetype;
	private String product;
	/** 机型 */
	private String platform;
	/** 设备号 */
	private String pid;
	private int w;
	private int h;
	private String systemVersion;
	/**
	 * An int code kept as given; nothing here maps it to a network kind.
	 */
	private int netType;
	private String imsi;
	private String signature;
	private String release;
	private String pkgName;
	private String appName;

	/**
	 * Leaves every String null and every int 0 until the setters fill them.
	 */
	public PlatformInfo() {
		super();
	}

	/**
	 * Fifteen arguments, many of them Strings in a row, so a swapped pair compiles silently; each
	 * caller must pass them in exactly this order.
	 */
	public PlatformInfo(String version, String fid, String phonetype, String product, String platform, String pid, int w, int h, String systemVersion, int netType, String imsi, String signature, String release, String pkgName, String appName) {
		super();
		this.version = version;
		this.fid = fid;
		this.phonetype = phonetype;
		this.product = product;
		this.platform = platform;
		this.pid = pid;
		this.w = w;
		this.h = h;
		this.systemVersion = systemVersion;
		this.netType = netType;
		this.imsi = imsi;
		this.signature = signature;
		this.release = release;
		this.pkgName = pkgName;
		this.appName = appName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getPhonetype() {
		return phonetype;
	}

	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
