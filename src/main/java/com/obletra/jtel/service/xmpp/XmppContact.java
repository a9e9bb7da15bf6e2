/*
 * An XMPP contact that can cross process boundaries as a Parcelable. It holds a row id, a required
 * XmppUri, a display name and a group. For equals and hashCode only the uri counts.
 */
package com.obletra.jtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppContact implements Parcelable, Cloneable {

	private long rowId;
	private XmppUri uri;
	private String name;
	private String group;

	public XmppContact(XmppUri uri, String name) {
		// -1 is used as the row id when none is given, and the next constructor then supplies ""
		// as the group.
		this(-1, uri, name);
	}

	public XmppContact(long rowId, XmppUri uri, String name) {
		this(rowId, uri, name, "");
	}

	public XmppContact(long rowId, XmppUri uri, String name, String group) {

		// uri must be non-null because equals, hashCode and writeToParcel all dereference it.
		if (uri == null)
			throw new NullPointerException();

		this.rowId = rowId;
		this.uri = uri;
		this.name = name;
		this.group = group;
	}

	public XmppContact(Parcel in) {

		// Reads in the exact order writeToParcel writes: row id, uri, name, group. Changing one
		// side alone scrambles the fields.
		rowId = in.readLong();
		uri = new XmppUri(in);
		name = in.readString();
		group = in.readString();
	}

	public XmppUri getUri() {

		return uri;
	}

	public String getName() {

		return name;
	}

	public String getGroup() {
		return group;
	}

	@Override
	public boolean equals(Object o) {

		boolean result = false;

		if (o == null)
			return result;

		if (o instanceof XmppContact) {

			if (o == this)
				return true;

			XmppContact c = (XmppContact) o;
			// Contacts with equal uris are equal even when name, group or row id differ.
			result = uri.equals(c.uri);
		}

		return result;
	}

	@Override
	public int hashCode() {

		return uri.hashCode();
	}

	@Override
	public String toString() {

		return String.format("jid: %s name: %s", uri, name);
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(rowId);
		uri.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeString(group);
	}

	public static final Parcelable.Creator CREATOR = new XmppContactCreator();
}
