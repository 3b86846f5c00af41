package com.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFile {

	/**
	 * True when the folder exists or has been created.
	 */
	public static boolean CreateDirectory(String dir) {
		File file = new File(dir);
		return file.exists() || file.mkdirs();
	}

	/**
	 * The files in dir whose extension equals ext, whatever its case. The list is never null and
	 * may be changed by the caller.
	 */
	public static List<File> GetMatchExtFiles(String dir, String ext) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				if (file.isFile() && dot >= 0
						&& name.substring(dot + 1).equalsIgnoreCase(ext)) {
					list.add(file);
				}
			}
		}
		return list;
	}
}
