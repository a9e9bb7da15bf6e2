/*
 * Lookup contract keyed by jid or contact: find a contact, get its presence, or get its avatar
 * bitmap.
 */
package com.obletra.jtel.service.xmpp;

import android.graphics.Bitmap;

public interface XmppContactProvider {

	public XmppContact findContact(String jid);
	public XmppPresence getPresence(XmppContact contact);
	public XmppPresence getPresenceByJid(String jid);
	public Bitmap getAvatar(String jid);
}
