package com.utils;

import com.entity.MessageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadRecord {
	
	
	/**
	 * A missing file is created empty. A missing or unreadable file gives an empty list.
	 */
	public static List<MessageInfo> readEventRecord(String xmlName) {
		try {
			File mfile = new File(xmlName);
			if (mfile.exists()) {
				FileInputStream mFile = new FileInputStream(mfile);
				return ReadXML.ReadoutEventXML(mFile);
			} else{
				mfile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new ArrayList<MessageInfo>();
	}
	
	public static int readLocalConfig(String xmlName) {
		// Default PTZ step 5, kept when the file is missing or reading fails.
		int ptzStep=5;
		try {
			File mfile = new File(xmlName);
			if (mfile.exists()) {
				FileInputStream mFile = new FileInputStream(mfile);
				ptzStep = ReadXML.ReadLocalConfig(mFile);
			}else{
				mfile.createNewFile();
			}
		} catch (IOException e) {
			// 读取失败时使用默认步长
		}
		return ptzStep;
	}
	

	
}
