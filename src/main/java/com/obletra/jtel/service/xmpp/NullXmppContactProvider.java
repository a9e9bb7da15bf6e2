/*
 * An XmppContactProvider that finds nothing: contact and avatar lookups return null, and presence
 * queries return a blank presence.
 */
package com.obletra.jtel.service.xmpp;

import android.graphics.Bitmap;

public class NullXmppContactProvider implements XmppContactProvider {

	@Override
	public XmppContact findContact(String jid) {
		return null;
	}

	@Override
	public XmppPresence getPresence(XmppContact contact) {
		// Each call builds a new presence with an empty jid and status and presence -1;
		// getStatusIcon maps -1 to the gray icon.
		return new XmppPresence("", -1, "");
	}

	@Override
	public XmppPresence getPresenceByJid(String jid) {
		return new XmppPresence("", -1, "");
	}

	@Override
	public Bitmap getAvatar(String jid) {
		return null;
	}
}
