/*
 * Declares no methods; implementers have nothing to implement.
 */
package com.obletra.jtel.service.xmpp;

public interface XmppRosterListener {
}
