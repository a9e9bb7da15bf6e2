/*
 * A presence entry: a jid, its bare form with the resource removed, a presence value and a status
 * text. getStatusIcon maps presence values to drawable ids.
 */
package com.obletra.jtel.service.xmpp;

import com.obletra.jtel.R;

public class XmppPresence {

	private String jid;
	private String bareJid;
	private int presence;
	private String status;

	public XmppPresence(String jid, int presence, String status) {

		this.jid = jid;
		// jid must be non-null, since stripResource calls lastIndexOf on it.
		this.bareJid = stripResource(jid);
		this.presence = presence;
		this.status = status;
	}

	private String stripResource(String jid) {

		// Cuts at the last slash: "user@host/phone" becomes "user@host", and a jid with no slash
		// is kept as is.
		int index = jid.lastIndexOf('/');
		return index >= 0 ? jid.substring(0, index) : jid;
	}

	public int getPresence() {

		return presence;
	}

	public String getStatus() {

		return status;
	}

	@Override
	public String toString() {

		return String.format("jid: %s presence: %d status: %s", jid, presence, status);
	}

	public static int getStatusIcon(int presence) {

		// Presence 2 and 4 map to the green icon; every other value, including -1, stays gray.
		int icon = R.drawable.ic_status_gray;

		switch (presence) {
			case 2: icon = R.drawable.ic_status_green; break;
			case 4: icon = R.drawable.ic_status_green; break;
		}

		return icon;
	}
}
