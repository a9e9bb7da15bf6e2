/*
 * Contract for an XMPP client. It covers account setup and connect, adding, updating and removing
 * contacts, registering listeners, and access to a contact provider for lookups.
 */
package com.obletra.jtel.service.xmpp;

public interface XmppClient {

	public XmppContactProvider getContactProvider();

	public void addContact(XmppContact contact);

	public void updateContact(XmppContact contact);

	public void removeContact(XmppContact contact);

	public void addConnectionListener(XmppConnectionListener listener);

	public void addRosterListener(XmppRosterListener listener);

	public void removeRosterListener(XmppRosterListener listener);

	public void connect();

	public void setAccount(XmppAccount account);
}
