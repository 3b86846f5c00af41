/*
 * Parses XML from a file stream with the DOM parser. ReadoutEventXML builds one MessageInfo per
 * Event element, and ReadLocalConfig reads the integer ptzStep from LocalConfig elements. Each
 * method closes the stream it is given on both success and failure, so callers must not reuse it.
 * Parse errors are swallowed: the event reader returns the records collected so far, and the
 * config reader returns 5.
 */
package com.utils;

import com.entity.MessageInfo;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML {

	public static ArrayList<MessageInfo> ReadoutEventXML(FileInputStream inStream) {
		ArrayList<MessageInfo> records = new ArrayList<MessageInfo>();
		// 建立一个解析器工程
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//建立一个解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inStream);
			// getElementsByTagName searches all descendants of the root, so Event elements nested
			// at any depth are read.
			NodeList items = dom.getDocumentElement().getElementsByTagName("Event");// 读取Event节点
			//遍历Event节点.
			for (int i = 0; i < items.getLength(); i++) {
				// Every Event adds a record, even one with no recognized children, whose fields
				// then keep their initial values.
				MessageInfo record = new MessageInfo();
				Element recordNode = (Element) items.item(i);
				NodeList childNodes = recordNode.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node node = childNodes.item(j);
					// Child lists also hold text and whitespace nodes. Only element nodes are
					// matched by name, and unknown names are ignored.
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childNode = (Element) node;
						if ("Name".equals(childNode.getNodeName())) {
							try {
								// An empty element has no first child, so the call throws and the
								// field falls back to an empty value.
								record.setName(childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setName("");
							}
						} else if ("Type".equals(childNode.getNodeName())) {
							try {
								// Non-numeric or empty text gives -1. For example,
								// <Type>abc</Type> gives -1 and <Type>3</Type> gives 3.
								record.setType(Integer.parseInt(childNode.getFirstChild()
										.getNodeValue()));
							} catch (Exception e) {
								record.setType(-1);
							}
						}
						else if ("Message".equals(childNode.getNodeName())) {
							try {
								record.setMessage(childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setMessage("");
							}
						} else if ("Time".equals(childNode.getNodeName())) {
							try {
								record.setTime(childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setTime("");
							}
						} else if ("ID".equals(childNode.getNodeName())) {
							try {
								record.setId(childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setId("");
							}
						} else if ("AlarmId".equals(childNode.getNodeName())) {
							try {
								record.setAlarmId(childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								record.setAlarmId("");
							}
						} else if ("New".equals(childNode.getNodeName())) {
							try {
								// parseBoolean does not throw, so any text other than "true" in
								// any case, such as "yes", gives false. Only an empty element
								// reaches the catch.
								record.setNew(Boolean.parseBoolean(childNode.getFirstChild()
										.getNodeValue()));
							} catch (Exception e) {
								record.setNew(false);
							}
						}
					}
				}
				records.add(record);
			}
			inStream.close();
		} catch (Exception e) {
			  e.printStackTrace();
			  try { inStream.close(); } catch (Exception ignored) { }
		}

		return records;
	}
	public static int ReadLocalConfig(FileInputStream inStream) {
		int ptzStep=5;
		// 建立一个解析器工程
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//建立一个解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inStream);
			NodeList items = dom.getDocumentElement().getElementsByTagName("LocalConfig");// 读取Config节点
			//遍历LocalConfig节点.
			for (int i = 0; i < items.getLength(); i++) {
				Element recordNode = (Element) items.item(i);
				NodeList childNodes = recordNode.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node node = childNodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childNode = (Element) node;
						if ("ptzStep".equals(childNode.getNodeName())) {
							try {
								// With several ptzStep elements, each parsed value overwrites the
								// previous one, so the last valid value wins.
								ptzStep=Integer.parseInt(childNode.getFirstChild().getNodeValue());
							} catch (Exception e) {
								// A value that is not a number closes the file and returns 5 at
								// once, skipping any later ptzStep.
								inStream.close();
								return 5;
							}
						}
					}
				}
			}
			inStream.close();
		} catch (Exception e) {
			ptzStep=5;
			try { inStream.close(); } catch (Exception ignored) { }
		}
		

		return ptzStep;
		
	}
}
