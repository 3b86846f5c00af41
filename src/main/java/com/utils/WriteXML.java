/*
 * Writes XML to a writer the caller supplies and must close. WriteEvent emits an Events root with
 * one Event element per MessageInfo, each holding ID, AlarmId, Name, Type, Message, Time and New
 * in that order. WriteLocalConfig emits a LocalConfig root holding a single ptzStep value.
 * endDocument closes any open tags and flushes the serializer.
 */
package com.utils;

import android.util.Xml;

import com.entity.MessageInfo;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WriteXML {

	/**
	 * Any exception, including IOException, is caught and returns false, and part of the document
	 * may already be written by then.
	 */
	public static boolean WriteEvent(List<MessageInfo> eventList , OutputStreamWriter write ) throws IllegalArgumentException, IllegalStateException, IOException{
		try{
			XmlSerializer serialzer = Xml.newSerializer();  
			serialzer.setOutput(write);
			serialzer.startDocument("UTF-8", true);  
			serialzer.startTag(null, "Events");  
			// An empty list still yields an empty Events element.
			for(MessageInfo info : eventList){
				serialzer.startTag(null, "Event");  
				serialzer.startTag("", "ID");
				serialzer.text(String.valueOf(info.getId()));
				serialzer.endTag("", "ID");
				
				serialzer.startTag("", "AlarmId");
				serialzer.text(String.valueOf(info.getAlarmId()));
				serialzer.endTag("", "AlarmId");
				
				serialzer.startTag("", "Name");  
				// String.valueOf turns a null field into the text "null" rather than omitting the
				// element.
				serialzer.text(String.valueOf(info.getName()));  
				serialzer.endTag("", "Name"); 
				
				serialzer.startTag("", "Type");  
				serialzer.text(String.valueOf(info.getType()));  
				serialzer.endTag("", "Type"); 
				
				serialzer.startTag("", "Message");  
				serialzer.text(String.valueOf(info.getMessage()));  
				serialzer.endTag("", "Message"); 
				
				serialzer.startTag("", "Time");  
				serialzer.text(String.valueOf(info.getTime()));  
				serialzer.endTag("", "Time");
				
				serialzer.startTag("", "New");  
				serialzer.text(String.valueOf(info.isNew()));  
				serialzer.endTag("", "New");
				
				serialzer.endTag(null, "Event");  
			}
			serialzer.endTag(null, "Events");  
			serialzer.endDocument();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Exceptions propagate to the caller. A config of 5 writes LocalConfig containing ptzStep with
	 * the text 5.
	 */
	public static void WriteLocalConfig(int config , OutputStreamWriter write ) throws IllegalArgumentException, IllegalStateException, IOException{
		XmlSerializer serialzer = Xml.newSerializer();  
		serialzer.setOutput(write);
		serialzer.startDocument("UTF-8", true);  
		serialzer.startTag(null, "LocalConfig");  
			serialzer.startTag("", "ptzStep");  
			serialzer.text(String.valueOf(config));  
			serialzer.endTag("", "ptzStep");  
		serialzer.endTag(null, "LocalConfig");  
		serialzer.endDocument();
	}
}
