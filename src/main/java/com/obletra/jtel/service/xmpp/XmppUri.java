/*
 * A Uri subclass whose getScheme always returns "xmpp". Parsing and parcelling come from the Uri
 * base. parse fills an instance from Uri.obtainInstance, or a new one when that returns null.
 */
package com.obletra.jtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.voipswitch.util.Uri;

public class XmppUri extends Uri {

	protected XmppUri() {
	}

	protected XmppUri(Parcel in) {
		super(in);
	}

	private static XmppUri obtain() {

		// A null result from obtainInstance means none was available, so a new instance is built.
		XmppUri result = (XmppUri) Uri.obtainInstance(XmppUri.class);

		if (result == null)
			result = new XmppUri();

		return result;
	}

	@Override
	public String getScheme() {
		return "xmpp";
	}

	public static XmppUri parse(String uri) {
		// Null input yields null instead of an exception; otherwise parseInto's result is cast to
		// XmppUri.
		return uri == null ? null : (XmppUri) Uri.parseInto(uri, obtain());
	}

	public static final Parcelable.Creator CREATOR = new XmppUriCreator();

	@Override
	public int describeContents() {

		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		super.writeToParcel(dest, flags);
	}
}
