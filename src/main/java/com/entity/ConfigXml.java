/*
 * Loads settings in two steps: getXml reads a file into a string, then parseXml walks it with a
 * pull parser and copies the attributes of each Item element into the public fields. Unknown
 * attribute names are ignored, and fields not found keep their empty-string or false defaults.
 * Read and parse errors are swallowed, so a caller sees null from getXml or only partly filled
 * fields.
 */
package com.entity;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;

public class ConfigXml {
	/** 服务器地址 */
	public String server = "";
	/** 端口号 */
	public String port = "";
	/** 用户名 */
	public String username = "";
	/** 密码 */
	public String password = "";
	/** 用户域 */
	public String domain = "";
	/** IMSI */
	public String imsi = "";
	/** 设备信息 */
	public String information = "";
	/** 是否记住密码 */
	public boolean rememberPassword = false;
	/**
	 * Name of the element last started; startElement sets it and characters clears it after each
	 * text event.
	 */
	private String key = null;

	/**
	 * 按路径读取config.xml文件
	 * @param f
	 * @return
	 * @throws IOException
	 */
	public String getXml(String f) throws IOException {
		String xml =   null;

		try {   
	           InputStream Configfilestream = new FileInputStream(new File(f));   
	           // The buffer is sized by available() and filled by one read call, then decoded as
	           // UTF-8.
	           byte fdata[] = new byte[Configfilestream.available()];   
	           Configfilestream.read(fdata);  
	           xml =  EncodingUtils.getString(fdata, "UTF-8");
               Configfilestream.close();
		        } catch (Exception e) {   
	            e.printStackTrace();   
	        }   
		return xml;
	}

	/**
	 * 解析配置文件
	 * @param xml
	 */
	public void parseXml(String xml) {
		// A null xml throws here, outside the try, so a failed getXml result must be checked
		// first; getBytes and the reader both use the platform default charset.
		ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
		try {
			InputStreamReader reader=new InputStreamReader(is);
			XmlPullParser parser= Xml.newPullParser();
			parser.setInput(reader);

			boolean hasNext = true;
			int eventType = -1;

			// The loop ends only at END_DOCUMENT or on an exception; the empty catch then stops
			// silently, keeping whatever fields were set so far.
			while (hasNext) {
				eventType = parser.next();
				switch(eventType) {
				case XmlPullParser.START_DOCUMENT://开始解析
					Log.d("KXmlParser", "起始节点：" + parser.getName());
					break;
				case XmlPullParser.START_TAG://元素节点开始
					startElement(parser);
					break;
				case XmlPullParser.TEXT: // 解析字符
					characters(parser);
					break;
				case XmlPullParser.END_DOCUMENT:
					hasNext = false;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Attribute names are matched exactly and case-sensitively. For remember, any casing of
	 * "true", such as "TRUE", gives true and anything else gives false. With several Item
	 * elements, later values overwrite earlier ones.
	 */
	public void startElement(XmlPullParser parser) throws Exception {
		key = parser.getName();
		if (key.equals("Item")) {
			int count = parser.getAttributeCount();
			Log.d("KXmlParser", "count" + count);
			for (int i=0; i<count; ++i) {
				String AttributeName = parser.getAttributeName(i);
				if (AttributeName.equals("server")) {
					server = parser.getAttributeValue(i);
				} else if (AttributeName.equals("port")) {
					port = parser.getAttributeValue(i);
				} else if (AttributeName.equals("username")) {
					username = parser.getAttributeValue(i);
				} else if (AttributeName.equals("password")) {
					password = parser.getAttributeValue(i);
				} else if (AttributeName.equals("domain")) {
					domain = parser.getAttributeValue(i);
				} else if (AttributeName.equals("imsi")) {
					imsi = parser.getAttributeValue(i);
				} else if (AttributeName.equals("information")) {
					information = parser.getAttributeValue(i);
				} else if (AttributeName.equals("remember")) {
					rememberPassword = (parser.getAttributeValue(i)).equalsIgnoreCase("true");
				}

			}
		}
	}

	public void endElement(XmlPullParser parser)
	{
	}

	public void characters(XmlPullParser parser)
	{
		Log.d("ConfigXml", parser.getText());
		key = null;
	}
}
