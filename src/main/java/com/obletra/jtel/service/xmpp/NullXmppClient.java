/*
 * An XmppClient that does nothing. Every contact, listener, connect and account call has an empty
 * body. getContactProvider always returns one shared NullXmppContactProvider, so lookups through
 * it find nothing.
 */
package com.obletra.jtel.service.xmpp;

public class NullXmppClient implements XmppClient {

	private static final NullXmppClient INSTANCE = new NullXmppClient();
	private static final XmppAccount EMPTY_ACCOUNT = new XmppAccount();
	private static final XmppContactProvider NULL_CONTACT_PROVIDER = new NullXmppContactProvider();

	/**
	 * Returns the same static instance on every call; the class keeps only static fields, so one
	 * copy can be shared.
	 */
	public static XmppClient getInstance() {
		return INSTANCE;
	}

	@Override
	public XmppContactProvider getContactProvider() {
		return NULL_CONTACT_PROVIDER;
	}

	@Override
	public void addContact(XmppContact contact) {

	}

	@Override
	public void updateContact(XmppContact contact) {

	}

	@Override
	public void removeContact(XmppContact contact) {

	}

	@Override
	public void addConnectionListener(XmppConnectionListener listener) {

	}

	@Override
	public void addRosterListener(XmppRosterListener listener) {

	}

	@Override
	public void removeRosterListener(XmppRosterListener listener) {

	}

	@Override
	public void connect() {

	}

	@Override
	public void setAccount(XmppAccount account) {

	}
}
