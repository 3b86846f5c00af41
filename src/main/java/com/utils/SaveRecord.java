/*
 * Writes data to XML files by path through WriteXML and creates the file first if it is missing.
 * saveEventXml returns WriteEvent's result, or false on any exception, and closes its writer in a
 * finally block. saveLocalConfig returns nothing and closes its writer only when nothing throws.
 */
package com.utils;

import com.entity.MessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class SaveRecord {
	public static boolean saveEventXml(String xmlName,
			List<MessageInfo> messageInfos) {
		boolean flag = false;
		OutputStreamWriter outputer = null;
		File mfile = new File(xmlName);
		try {
			if (!mfile.exists()) {
				mfile.createNewFile();
			}
			// FileOutputStream without append truncates the file, so each save replaces all
			// previous content.
			outputer = new OutputStreamWriter(new FileOutputStream(mfile));

			flag = WriteXML.WriteEvent(messageInfos, outputer);

		} catch (Exception e) {
			System.out.println("保存记录出错");
			e.printStackTrace();
		} finally {
			if (outputer != null) {
				try {
					outputer.close();// 关闭streamWriter。
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}


public static void saveLocalConfig(int ptzStep,String xmlName) {
	OutputStreamWriter outputer;
	try {
		File mfile = new File(xmlName);
		if (!mfile.exists()) {
			mfile.createNewFile();
		}
		outputer = new OutputStreamWriter(new FileOutputStream(mfile));
		WriteXML.WriteLocalConfig(ptzStep, outputer);
		outputer.close();
	} catch (Exception e) {
		e.printStackTrace();
	}

}


}
