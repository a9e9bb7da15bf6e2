package com.obletra.jtel.service.xmpp;

public class XmppException extends Exception {

	private XmppError error;

	public XmppError getError() {

		return error;
	}

	@Override
	public String toString() {

		// Delegates to the error's text, for example "XmppError: 404"; with no error, the exception's own.
		return error != null ? error.toString() : super.toString();
	}
}
