/*
 * Checks the XMPP model under Robolectric, which supplies working Parcel and Resources classes off
 * a device. The helpers written and roundTrip push a value through a Parcel, so the parcel tests
 * can compare either the recreated object or its raw bytes. The other tests pin text formats, the
 * status icon mapping, and the no-op client whose provider answers every lookup with null or
 * presence -1.
 */
package com.obletra.jtel.service.xmpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.obletra.jtel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The XMPP model as the rest of the phone uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppTest {

    /**
     * Rewinding to position 0 is needed before the creator reads; without it, reading would start
     * after the data just written.
     */
    private static Parcel written(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static Object roundTrip(Parcelable value, Parcelable.Creator creator) {
        return creator.createFromParcel(written(value));
    }

    @Test
    public void uriParsesAndSurvivesAParcel() {
        XmppUri uri = XmppUri.parse("alice@example.org/phone");
        // Text without a scheme still prints with the xmpp prefix, and the prefixed form parses to
        // an equal uri, so the prefix is optional on input.
        assertEquals("xmpp", uri.getScheme());
        assertEquals("xmpp:alice@example.org/phone", uri.toString());
        assertEquals(uri, XmppUri.parse("xmpp:alice@example.org/phone"));
        assertNotEquals(uri, XmppUri.parse("alice@example.org/tablet"));
        assertNull(XmppUri.parse(null));
        assertEquals(uri, roundTrip(uri, XmppUri.CREATOR));
    }

    @Test
    public void contactIsIdentifiedByItsUri() {
        XmppContact alice = new XmppContact(3, XmppUri.parse("alice@example.org"), "Alice", "work");
        XmppContact same = new XmppContact(XmppUri.parse("alice@example.org"), "Someone");
        // Equality and hash use only the uri: name, rowId and group differ here, yet the two are
        // equal.
        assertEquals(alice, same);
        assertEquals(alice.hashCode(), same.hashCode());
        assertNotEquals(alice, new XmppContact(3, XmppUri.parse("bob@example.org"), "Alice", "work"));

        // rowId, uri, name and group all come back: the copy writes the same bytes.
        XmppContact copy = (XmppContact) roundTrip(alice, XmppContact.CREATOR);
        // Bytes are compared because equals looks only at the uri and would pass even if name or
        // group were lost.
        assertArrayEquals(written(alice).marshall(), written(copy).marshall());

        // A null uri is rejected when the contact is built.
        assertThrows(NullPointerException.class, () -> new XmppContact(null, "Nobody"));
    }

    @Test
    public void presenceIconsLoadFromTheAppsResources() {
        // Only statuses 2 and 4 give the green icon; every other value, including -1 and 5, falls
        // back to gray.
        assertEquals(R.drawable.ic_status_green, XmppPresence.getStatusIcon(2));
        assertEquals(R.drawable.ic_status_green, XmppPresence.getStatusIcon(4));
        for (int status : new int[] {-1, 0, 1, 3, 5})
            assertEquals(R.drawable.ic_status_gray, XmppPresence.getStatusIcon(status));

        // The ids must also resolve to real drawables in the app's resources.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertNotNull(resources.getDrawable(R.drawable.ic_status_green, null));
        assertNotNull(resources.getDrawable(R.drawable.ic_status_gray, null));

        assertEquals("jid: a@b/phone presence: 2 status: here", new XmppPresence("a@b/phone", 2, "here").toString());
    }

    @Test
    public void accountAndStringFormats() {
        // With a null third argument, the fourth is appended as " sn:n"; with "phone" there and an
        // empty fourth, "/phone" is appended and no sn part appears.
        assertEquals("a@b:5222 sn:n", new XmppAccount("b", 5222, null, "n", "a", "pw", false, 0, "").toString());
        assertEquals("a@b:5222/phone", new XmppAccount("b", 5222, "phone", "", "a", "pw", true, 1, "").toString());
        assertEquals("@:0", new XmppAccount().toString());

        // Blank means null, empty or only whitespace; spaces around a letter do not count.
        assertTrue(XmppStrings.isBlank(null));
        assertTrue(XmppStrings.isBlank(""));
        assertTrue(XmppStrings.isBlank("  "));
        assertFalse(XmppStrings.isBlank(" a "));

        // With no message, toString gives only the class name.
        assertEquals(XmppException.class.getName(), new XmppException().toString());
    }

    @Test
    public void nullClientDoesNothing() {
        XmppClient client = NullXmppClient.getInstance();
        assertSame(client, NullXmppClient.getInstance());
        XmppContact contact = new XmppContact(XmppUri.parse("alice@example.org"), "Alice");
        // None of these calls may throw, even connect on an empty account.
        client.setAccount(new XmppAccount());
        client.connect();
        client.addContact(contact);
        client.updateContact(contact);
        client.removeContact(contact);
        client.addRosterListener(new NoOpRosterListener());
        // An empty anonymous body compiles only because XmppConnectionListener declares no
        // abstract method.
        client.addConnectionListener(new XmppConnectionListener() { });

        XmppContactProvider provider = client.getContactProvider();
        assertSame(provider, client.getContactProvider());
        assertNull(provider.findContact("alice@example.org"));
        assertNull(provider.getAvatar("alice@example.org"));
        // Presence lookups return an object rather than null, with -1 both by contact and by jid.
        assertEquals(-1, provider.getPresence(contact).getPresence());
        assertEquals(-1, provider.getPresenceByJid("alice@example.org").getPresence());
        assertEquals(R.drawable.ic_status_gray, XmppPresence.getStatusIcon(provider.getPresenceByJid("alice@example.org").getPresence()));
    }
}
