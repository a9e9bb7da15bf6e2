/*
 * Parcelable.Creator for XmppContact. createFromParcel and newArray pass through to typed helpers,
 * which call the XmppContact(Parcel) constructor or allocate an XmppContact array.
 */
package com.obletra.jtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppContactCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {

		return createContact(source);
	}

	@Override
	public Object[] newArray(int size) {

		return newContactArray(size);
	}

	public XmppContact[] newContactArray(int size) {
		return new XmppContact[size];
	}

	public XmppContact createContact(Parcel source) {
		return new XmppContact(source);
	}
}
