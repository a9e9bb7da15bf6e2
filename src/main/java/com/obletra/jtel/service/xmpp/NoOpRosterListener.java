/*
 * Implements XmppRosterListener, which declares no methods, with an empty body.
 */
package com.obletra.jtel.service.xmpp;

public class NoOpRosterListener implements XmppRosterListener {
}
