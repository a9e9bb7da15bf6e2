/*
 * Holds an integer error code; toString renders it as "XmppError: " followed by the code.
 */
package com.obletra.jtel.service.xmpp;

public class XmppError {

	private int code;

	public int getCode() {

		return code;
	}

	@Override
	public String toString() {

		return String.format("XmppError: %d", code);
	}
}
