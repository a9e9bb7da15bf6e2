/*
 * Holds the settings of one XMPP account. The getters shown turn null fields into "", and toString
 * builds a readable user@domain:port form from them.
 */
package com.obletra.jtel.service.xmpp;

public class XmppAccount {

	private String domain;
	private int port;
	private String resource;
	private String nickname;
	private String user;
	private String password;
	private boolean useSsl;
	private int priority;
	private String label;

	/**
	 * All fields stay at their defaults (null strings, 0, false), so the string getters return "".
	 */
	public XmppAccount() {

	}

	public XmppAccount(String domain, int port, String resource, String nickname,
					   String user, String password, boolean useSsl, int priority,
					   String label) {

		this.domain = domain;
		this.port = port;
		this.resource = resource;
		this.nickname = nickname;
		this.user = user;
		this.password = password;
		this.useSsl = useSsl;
		this.priority = priority;
		this.label = label;
	}

	public String getDomain() {
		// Null maps to "", which lets toString compare with equals("") without null checks.
		return domain != null ? domain : "";
	}

	public String getResource() {
		return resource != null ? resource : "";
	}

	public String getNickname() {
		return nickname != null ? nickname : "";
	}

	public String getUser() {
		return user != null ? user : "";
	}

	@Override
	public String toString() {

		String r = !getResource().equals("") ? "/" + getResource() : "";
		String sn = !getNickname().equals("") ? " sn:" + getNickname() : "";

		return String.format("%s@%s:%s%s%s", getUser(), getDomain(), port, r, sn);
	}
}
