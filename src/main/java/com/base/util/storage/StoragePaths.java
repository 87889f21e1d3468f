package com.base.util.storage;

/**
 * 外部存储上的应用目录（相对于外部存储根目录）。
 */
public class StoragePaths {

	/** 内部存储满时，数据库放在外部存储的这个目录下 */
	public static final String externalDir = "/com.app/db/";
}
