package com.voipswitch.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Stand-in for the SDK's address type: [scheme:]user@host[/resource], where the scheme is the
 * subclass's own. It keeps no pool of instances.
 */
public abstract class Uri implements Parcelable {

    private String user;
    private String host;
    private String resource;

    protected Uri() {
    }

    /**
     * Reads the parts in the order writeToParcel writes them: user, host, resource.
     */
    protected Uri(Parcel in) {
        user = in.readString();
        host = in.readString();
        resource = in.readString();
    }

    public static Uri obtainInstance(Class<? extends Uri> type) {
        return null;
    }

    /**
     * Fills into from text; a scheme in the text is dropped, since the subclass gives its own.
     */
    public static Uri parseInto(String text, Uri into) {
        String rest = text.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*:", "");
        int slash = rest.indexOf('/');
        into.resource = slash >= 0 ? rest.substring(slash + 1) : null;
        rest = slash >= 0 ? rest.substring(0, slash) : rest;
        int at = rest.indexOf('@');
        into.user = at >= 0 ? rest.substring(0, at) : null;
        into.host = rest.substring(at + 1);
        return into;
    }

    public abstract String getScheme();

    @Override
    public String toString() {
        return getScheme() + ":" + (user != null ? user + "@" : "") + host
                + (resource != null ? "/" + resource : "");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        Uri u = (Uri) o;
        return Objects.equals(user, u.user) && Objects.equals(host, u.host)
                && Objects.equals(resource, u.resource);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), user, host, resource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user);
        dest.writeString(host);
        dest.writeString(resource);
    }
}
