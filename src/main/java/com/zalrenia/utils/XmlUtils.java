/*
 * Looks up a parser attribute by name, ignoring namespace, and parses it as an int.
 */
package com.zalrenia.utils;

import org.xmlpull.v1.XmlPullParser;

public final class XmlUtils {
	public static Integer getIntAttr(XmlPullParser parser, String attrName) {
		return Integer.parseInt(parser.getAttributeValue(null, attrName));
	} 
}
