/*
 * Counts null, "" and whitespace-only input such as "  " as blank.
 */
package com.obletra.jtel.service.xmpp;

public class XmppStrings {

	public static boolean isBlank(String s) {

		return s == null || s.trim().equals("");
	}
}
