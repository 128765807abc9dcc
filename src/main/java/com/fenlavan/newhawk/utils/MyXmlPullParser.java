/*
 * Fetches an XML list from a URL with a pull parser and turns each record into a map of name,
 * type, coverImg, category and a derived picUrl. Each call to parser pushes its URL onto the
 * shared recordUrl history unless it equals the current top, and getTheLastUrl pops entries back
 * off so the caller can step back.
 */
package com.fenlavan.newhawk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXmlPullParser {

	public static ArrayList<String> recordUrl = new ArrayList<String> ();

	/**
	 * Drops the current URL and pops the one before it, so [a, b, c] returns b and leaves [a], and
	 * a following parser(b) pushes b back; with fewer than two entries it returns null.
	 */
	public static String getTheLastUrl() {
		if (recordUrl.isEmpty()) {
			return null;
		} else {
			recordUrl.remove(recordUrl.size()-1);
			if (recordUrl.isEmpty()) {
				return null;
			} else {
				return recordUrl.remove(recordUrl.size()-1);
			}
		}
	}

	/**
	 * True while any URL is recorded, including the current one alone.
	 */
	public static boolean hasPreviousUrl() {
		int lastIndex = recordUrl.size()-1;
		return lastIndex >= 0;
	}
	/**
	 * Throws IndexOutOfBoundsException on an empty history.
	 */
	public static String getNowUrl() {
		return recordUrl.get(recordUrl.size()-1);
	}

	public static List<Map<String,Object>> parser(String url, String charset){
		List<Map<String,Object>> data = null;
		InputStream is = null;
		try {
			// The URL is recorded before fetching, so it stays even if the request fails.
			if (recordUrl.isEmpty() || !url.equals(getNowUrl())) {// 刷新当前地址时不重复记录
				recordUrl.add(url);
			}
			URL u =new URL(url);
			XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			is = u.openStream();
			xmlPullParser.setInput(is, charset);
			int eventType = xmlPullParser.getEventType();
			String tag = null;
			Map<String,Object> item = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						data = new ArrayList<Map<String,Object>>();
						break;
					case XmlPullParser.START_TAG:
						tag = xmlPullParser.getName();
						if ("Name".equals(tag)) {
							item = new HashMap<String,Object>();
						}
						break;
					case XmlPullParser.TEXT:
						if(tag != null){
							if("Name".equals(tag)){
								item.put("name",xmlPullParser.getText());
							}
							else if("Type".equals(tag)){
								item.put("type",xmlPullParser.getText());
							}
							else if("CoverImg".equals(tag)){
								item.put("coverImg",xmlPullParser.getText());
							}
							else if("Category".equals(tag)){
								item.put("category",xmlPullParser.getText());
							}
						}
						break;
					case XmlPullParser.END_TAG:

						// tag still names the last start tag because TEXT does not clear it, so a
						// record is stored when Category closes. For url x/y/list.xml and coverImg
						// c.jpg, picUrl is x/y/c.jpg.
						if ("Category".equals(tag)) {
							String picName;
							if(item.get("coverImg") != null)
								picName = (String) item.get("coverImg");
							else
								picName = (String) item.get("name");
							item.put("picUrl",url.substring(0,url.lastIndexOf("/"))+"/"+picName);
							data.add(item);
						}
						// Clearing tag stops whitespace between elements from overwriting fields.
						tag = null;
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Throwable e){
			// any other failure: return what was parsed so far
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null if parsing failed before START_DOCUMENT.
		return data;
	}
}
