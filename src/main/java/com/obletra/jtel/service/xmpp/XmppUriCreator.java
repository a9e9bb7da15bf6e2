/*
 * Parcelable.Creator for XmppUri. It builds each uri through the protected XmppUri(Parcel)
 * constructor, which is reachable from this package, and allocates typed XmppUri arrays.
 */
package com.obletra.jtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppUriCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {

		return createUri(source);
	}

	@Override
	public Object[] newArray(int size) {

		return newUriArray(size);
	}

	public XmppUri[] newUriArray(int size) {
		return new XmppUri[size];
	}

	public XmppUri createUri(Parcel source) {
		return new XmppUri(source);
	}
}
