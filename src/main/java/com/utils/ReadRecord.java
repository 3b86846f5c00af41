/*
 * Opens an XML file by path and passes the stream to ReadXML. A missing file is created empty and
 * defaults are returned, as is the case on an IOException: readEventRecord returns an empty list
 * and readLocalConfig returns a step of 5.
 */
package com.utils;

import com.entity.MessageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadRecord {
	
	
	public static List<MessageInfo> readEventRecord(String xmlName) {
		try {
			File mfile = new File(xmlName);
			if (mfile.exists()) {
				return ReadXML.ReadoutEventXML(new FileInputStream(mfile));
			} else{
				mfile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new ArrayList<MessageInfo>();
	}
	
	public static int readLocalConfig(String xmlName) {
		int ptzStep=5;
		try {
			File mfile = new File(xmlName);
			if (mfile.exists()) {
				ptzStep = ReadXML.ReadLocalConfig(new FileInputStream(mfile));
			}else{
				mfile.createNewFile();
			}
		} catch (IOException e) {
			// 读取失败时使用默认步长
		}
		return ptzStep;
	}
	

	
}
