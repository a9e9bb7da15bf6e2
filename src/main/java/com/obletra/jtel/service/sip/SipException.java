/*
 * Checked exception that SipService.check throws, carrying the stack's last error text as its
 * message.
 */
package com.obletra.jtel.service.sip;

/**
 * A SIP operation that the pjsip stack refused, with the stack's reason as its message.
 */
public class SipException extends Exception {

	public SipException(String message) {
		super(message);
	}
}
