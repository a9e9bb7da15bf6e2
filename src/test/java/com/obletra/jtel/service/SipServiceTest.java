/*
 * Each test starts a new service in setUp and drives it either directly or through remote(). This
 * way the proxy's parcel writing and the stub's reading are tested on the same operations. Most
 * assertions read the broadcasts collected so far: sent filters them by action, last takes the
 * newest, and assertCallState and assertMediaStates match call ids with states. A call to OWN
 * gives two legs in one service, the caller and an incoming callee whose id is one higher. That
 * lets connectedCall set up an answered call without a second party.
 */
package com.obletra.jtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.obletra.jtel.service.sip.SipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIP service's jobs as a client uses them: Robolectric creates SipService, the client binds it
 * and calls ISipService, and reads the broadcasts. Calls to the account's own address come back
 * through the pjsip stand-in's loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

    /**
     * Built from the user alice and the domain example.org that register() uses, so a call here
     * reaches the service's own account.
     */
    private static final String OWN = "sip:alice@example.org";

    private ServiceController<SipService> controller;
    private IBinder binder;
    private ISipService sip;
    private ShadowApplication app;

    @Before
    public void setUp() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        // create() runs onCreate, so each test gets a newly built stack.
        controller = Robolectric.buildService(SipService.class).create();
        binder = controller.get().onBind(new Intent());
        // Given the service's own binder, asInterface returns that same object; the first test
        // checks this with assertSame.
        sip = SipServiceStub.asInterface(binder);
    }

    /** A binder in another process: it has no local interface and hands transactions on. */
    private ISipService remote() {
        // The anonymous Binder has no attached interface, so asInterface finds no local one and
        // wraps it in SipServiceProxy. onTransact passes each parcel unchanged to the real binder,
        // so the stub decodes exactly what the proxy wrote.
        return SipServiceStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        });
    }

    private void register() throws RemoteException {
        // Sends one REGSTATE_CHANGED, and the broadcast counts in later tests start from it.
        sip.register("alice", "secret", "example.org", "", "udp", 5060, "example.org", "", false, false);
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // getBroadcastIntents keeps every broadcast of the test in send order, so the list runs
        // oldest first.
        for (Intent intent : app.getBroadcastIntents())
            if (intent.getAction().equals("com.obletra.jtel." + action))
                found.add(intent);
        return found;
    }

    private Intent last(String action) {
        List<Intent> found = sent(action);
        // Fails with the action's name, rather than an index error, when nothing was broadcast.
        assertFalse("no " + action, found.isEmpty());
        return found.get(found.size() - 1);
    }

    private void assertCallState(int callId, int state, int status) {
        // Only the first intent with this call id and state is checked; a later one with a
        // different status is ignored.
        for (Intent intent : sent("CALLSTATE_CHANGED"))
            if (intent.getIntExtra("EXTRA_CALL_ID", -1) == callId && intent.getIntExtra("EXTRA_CALLSTATE", -1) == state) {
                assertEquals(status, intent.getIntExtra("EXTRA_STATUS", -1));
                return;
            }
        throw new AssertionError("call " + callId + " never reached state " + state);
    }

    private void assertMediaStates(int... callIdAndState) {
        List<Intent> media = sent("MEDIASTATE_CHANGED");
        // Keeps the newest n broadcasts for n pairs, so pairs must be given in send order. For
        // example, assertMediaStates(callee, 1, caller, 1) needs the second newest to be callee in
        // state 1 and the newest to be caller in state 1. Having fewer broadcasts than pairs makes
        // subList throw.
        media = media.subList(media.size() - callIdAndState.length / 2, media.size());
        for (int i = 0; i < media.size(); i++) {
            assertEquals(callIdAndState[2 * i], media.get(i).getIntExtra("EXTRA_CALL_ID", -1));
            assertEquals(callIdAndState[2 * i + 1], media.get(i).getIntExtra("EXTRA_AUDIO_MEDIA_STATE", -1));
        }
    }

    /** Calls the own address and answers the incoming leg; returns {caller, callee}. */
    private int[] connectedCall() throws RemoteException {
        int caller = sip.makeCall(OWN, false);
        // The incoming leg is broadcast during makeCall, so it is already there when last reads
        // it.
        int callee = last("INCOMING_CALL").getIntExtra("EXTRA_CALL_ID", -1);
        sip.answerCall(callee);
        return new int[] {caller, callee};
    }

    @Test
    public void bindGivesTheLocalObjectOrAProxy() throws RemoteException {
        // Proves that asInterface returned the local object rather than a proxy.
        assertSame(binder, sip);
        // A null binder gives null, not a proxy.
        assertNull(SipServiceStub.asInterface(null));
        assertTrue(remote() instanceof SipServiceProxy);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION answers with the descriptor, the same string the proxy writes as
        // its token.
        binder.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
        assertEquals("com.obletra.jtel.service.ISipService", reply.readString());
        data.recycle();
        reply.recycle();
    }

    @Test
    public void registerLocallyAndThroughTheProxy() throws RemoteException {
        // The same steps run first on the local object and then through the proxy, against one
        // stack.
        for (ISipService client : new ISipService[] {sip, remote()}) {
            // Cleared each round so that the count below covers only this client.
            app.clearBroadcastIntents();
            client.register("alice", "secret", "example.org", "sip:proxy.example.org", "tcp", 5060, "", "", false, false);
            Intent intent = last("REGSTATE_CHANGED");
            assertEquals(200, intent.getIntExtra("EXTRA_REGSTATE", -1));
            assertEquals("OK", intent.getStringExtra("EXTRA_REGSTATE_INFO"));
            assertEquals(200, client.getState());

            // A blank user and an unknown transport are both refused as RemoteException. Neither
            // adds a REGSTATE_CHANGED, so the count stays at the one from the successful register.
            assertThrows(RemoteException.class, () -> client.register(" ", "secret", "example.org", "", "udp", 5060, "", "", false, false));
            assertThrows(RemoteException.class, () -> client.register("alice", "secret", "example.org", "", "sctp", 5060, "", "", false, false));
            assertEquals(1, sent("REGSTATE_CHANGED").size());
        }
    }

    @Test
    public void proxyCarriesEveryArgumentAndResult() throws RemoteException {
        ISipService proxy = remote();
        // The nulls for proxy, realm and local address cross the parcel as null Strings.
        proxy.register("alice", "secret", "example.org", null, "udp", 5060, null, null, true, false);
        assertTrue(proxy.configureAccount("alice", "other", "example.org", "", "realm"));

        // The String form, code 5. The name comes back in EXTRA_URI as a quoted display name
        // before the address, and the callee leg gets id caller + 1.
        int caller = proxy.makeCall(OWN, true, "Alice");
        Intent incoming = last("INCOMING_CALL");
        assertEquals(caller + 1, incoming.getIntExtra("EXTRA_CALL_ID", -1));
        assertEquals("\"Alice\" <" + OWN + ">", incoming.getStringExtra("EXTRA_URI"));
        assertTrue(incoming.getBooleanExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", false));
        proxy.answerCall(caller + 1);

        // The int confirmation id 7 comes back as the String extra "7".
        proxy.sendMessage(caller, "hello", 7);
        assertEquals("hello", last("MESSAGE_RECEIVED").getStringExtra("EXTRA_MESSAGE_BODY"));
        assertEquals("7", last("MESSAGE_SEND_STATUS").getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID"));

        proxy.muteCall(caller, true);
        assertTrue(proxy.isCallMuted(caller));
        assertTrue(proxy.getCallStatistics(caller).contains("muted true"));
        // Checks that a float result crosses the parcel; the volume reads 0.0.
        assertEquals(0.0f, proxy.getVolume(caller), 0.0f);
        proxy.setVolume(100, 1);
        assertEquals(0, proxy.sendInfo(caller, "info"));
        // Id 99 was never issued, so endCall fails and the proxy's caller sees RemoteException.
        assertThrows(RemoteException.class, () -> proxy.endCall(99));
    }

    @Test
    public void configureAccountRegistersAgain() throws RemoteException {
        // Before any register, the stack refuses both forms, and configureAccount reports false
        // instead of throwing.
        assertFalse(sip.configureAccount("alice", "secret", "example.org", ""));
        assertFalse(sip.configureAccount("alice", "secret", "example.org", "", "example.org"));

        register();
        assertTrue(sip.configureAccount("bob", "secret", "example.org", ""));
        assertTrue(sip.configureAccount("carol", "secret", "example.org", "sip:proxy.example.org", "example.org"));
        // One broadcast from register plus one for each accepted reconfiguration: 1 + 2 = 3.
        assertEquals(3, sent("REGSTATE_CHANGED").size());
        // An empty user is refused and broadcasts nothing, leaving the count at 3.
        assertFalse(sip.configureAccount("", "secret", "example.org", ""));
        assertEquals(3, sent("REGSTATE_CHANGED").size());
    }

    @Test
    public void setProxyRegistersThroughTheNewProxy() throws RemoteException {
        register();
        // A proxy URI with a sip scheme is accepted and registers again, which gives a second
        // broadcast.
        sip.setProxy("sip:proxy.example.org;lr");
        assertEquals(2, sent("REGSTATE_CHANGED").size());
        // A bare host is refused. setProxy only logs failures, so the count staying at 2 is the
        // only sign of it.
        sip.setProxy("proxy.example.org");
        assertEquals(2, sent("REGSTATE_CHANGED").size());
    }

    @Test
    public void makeCallInThreeForms() throws RemoteException {
        register();
        int first = sip.makeCall("sip:bob@example.org", false);
        int second = sip.makeCall("sip:bob@example.org", true, true);
        int third = sip.makeCall("sips:bob@example.org", false, "Alice");
        // Each of the three forms broadcasts exactly one CALLSTATE_CHANGED, in state 1 with status
        // 0. The sips scheme is accepted like sip.
        assertEquals(3, sent("CALLSTATE_CHANGED").size());
        for (int callId : new int[] {first, second, third})
            assertCallState(callId, 1, 0);
        assertNotEquals(first, second);
        assertNotEquals(second, third);

        // A URI with no scheme, a tel URI and an empty one each return -1 rather than throwing.
        assertEquals(-1, sip.makeCall("bob@example.org", false));
        assertEquals(-1, sip.makeCall("tel:123", true, true));
        assertEquals(-1, sip.makeCall("", false, "Alice"));
    }

    @Test
    public void incomingCallIsAnsweredOnBothLegs() throws RemoteException {
        register();
        // The String form with a null name, so EXTRA_URI is the bare address.
        int caller = sip.makeCall(OWN, false, null);
        Intent incoming = last("INCOMING_CALL");
        int callee = incoming.getIntExtra("EXTRA_CALL_ID", -1);
        assertEquals(OWN, incoming.getStringExtra("EXTRA_URI"));
        assertFalse(incoming.getBooleanExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", true));

        sip.answerCall(callee);
        // After answering, both legs reach state 5 with status 200.
        assertCallState(caller, 5, 200);
        assertCallState(callee, 5, 200);
        // The callee's media broadcast comes before the caller's.
        assertMediaStates(callee, 1, caller, 1);
        // The caller's leg is outgoing, so answering it is refused.
        assertThrows(RemoteException.class, () -> sip.answerCall(caller));
    }

    @Test
    public void endCallDisconnectsAndLeavesAVoiceMessage() throws RemoteException {
        register();
        int[] call = connectedCall();
        // Ending the caller leg of an answered call disconnects both legs with 200 and leaves no
        // MWI.
        sip.endCall(call[0]);
        assertCallState(call[0], 6, 200);
        assertCallState(call[1], 6, 200);
        assertTrue(sent("MWI").isEmpty());

        int unanswered = sip.makeCall(OWN, false);
        sip.endCall(unanswered);
        // An unanswered call ends with 487 instead.
        assertCallState(unanswered, 6, 487);
        // After a second unanswered call to OWN, the MWI body reads Voice-Message: 2/0; the
        // answered call added nothing to it.
        sip.endCall(sip.makeCall(OWN, false));
        assertEquals("Messages-Waiting: yes\r\nVoice-Message: 2/0", last("MWI").getStringExtra("EXTRA_MESSAGE_BODY"));

        // The ended call id is no longer known, so ending it again throws.
        assertThrows(RemoteException.class, () -> sip.endCall(unanswered));
    }

    @Test
    public void holdAndResume() throws RemoteException {
        register();
        int[] call = connectedCall();
        // Holding from the caller gives the caller media state 2, then the callee 3.
        sip.holdCall(call[0], true);
        assertMediaStates(call[0], 2, call[1], 3);
        // Releasing with holdCall(false) brings both back to 1, with the acting leg first.
        sip.holdCall(call[0], false);
        assertMediaStates(call[0], 1, call[1], 1);
        sip.holdCall(call[1], true);
        // resumeCall releases from the callee's side, so its broadcasts come callee first.
        sip.resumeCall(call[1]);
        assertMediaStates(call[1], 1, call[0], 1);
        // The call to bob is never answered, so it cannot be held.
        assertThrows(RemoteException.class, () -> sip.holdCall(sip.makeCall("sip:bob@example.org", false), true));
    }

    @Test
    public void transferEndsTheCallAndCallsTheReferredAddress() throws RemoteException {
        register();
        int[] call = connectedCall();
        // Both legs end with 202. A new call to the referred address takes the next id, call[1] +
        // 1, in state 1.
        sip.transferCall(call[0], "sip:bob@example.org");
        assertCallState(call[0], 6, 202);
        assertCallState(call[1], 6, 202);
        assertCallState(call[1] + 1, 1, 0);
        // The transferred call has ended, so a second transfer throws.
        assertThrows(RemoteException.class, () -> sip.transferCall(call[0], "sip:bob@example.org"));
    }

    @Test
    public void instantMessageReachesTheLoopbackPeer() throws RemoteException {
        register();
        int[] call = connectedCall();
        // Sent from the callee leg. Both legs belong to one account, so both sender and recipient
        // are OWN.
        sip.sendMessage(call[1], "hi there", 42);
        Intent status = last("MESSAGE_SEND_STATUS");
        assertEquals(OWN, status.getStringExtra("EXTRA_MESSAGE_TO"));
        // The confirmation id 42 comes back as the String "42" in both broadcasts.
        assertEquals("42", status.getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID"));
        assertEquals(200, status.getIntExtra("EXTRA_STATUS", -1));
        Intent received = last("MESSAGE_RECEIVED");
        assertEquals(OWN, received.getStringExtra("EXTRA_MESSAGE_FROM"));
        assertEquals("text/plain", received.getStringExtra("EXTRA_CONTENT_TYPE"));
        assertEquals("hi there", received.getStringExtra("EXTRA_MESSAGE_BODY"));
        assertEquals("42", received.getStringExtra("EXTRA_MESSAGE_ID"));

        // This call to bob is never answered, and a message on it is refused.
        int ringing = sip.makeCall("sip:bob@example.org", false);
        assertThrows(RemoteException.class, () -> sip.sendMessage(ringing, "hi", 1));
    }

    @Test
    public void sipInfoReachesThePeer() throws RemoteException {
        register();
        int[] call = connectedCall();
        // sendInfo returns the stack status rather than throwing: 0 here, and nonzero for the
        // unknown id 99.
        assertEquals(0, sip.sendInfo(call[0], "Signal=5"));
        assertEquals("Signal=5", last("SIP_INFO_MSG").getStringExtra("EXTRA_SIP_INFO_BODY"));
        assertNotEquals(0, sip.sendInfo(99, "Signal=5"));
    }

    @Test
    public void videoModeChanges() throws RemoteException {
        register();
        // The call is never answered; every video switch below acts on the caller leg while it
        // rings.
        int caller = sip.makeCall(OWN, true);
        int callee = last("INCOMING_CALL").getIntExtra("EXTRA_CALL_ID", -1);
        assertTrue(last("INCOMING_CALL").getBooleanExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", false));

        // The expected values follow the switches in turn: 0, 2, 3, 2, then 3.
        sip.setVideoEnabled(caller, false);
        assertEquals(0, last("VIDEOMODE_CHANGED").getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", -1));
        sip.setVideoReceive(caller, true);
        assertEquals(2, last("VIDEOMODE_CHANGED").getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", -1));
        sip.startVideo(caller);
        assertEquals(3, last("VIDEOMODE_CHANGED").getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", -1));
        sip.stopVideo(caller);
        assertEquals(2, last("VIDEOMODE_CHANGED").getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", -1));
        // The receive and send switches broadcast no offer. Only setVideoEnabled(true) below sends
        // one, addressed to the callee leg.
        assertTrue(sent("INTENT_REMOTE_VIDEO_OFFER").isEmpty());
        sip.setVideoEnabled(caller, true);
        assertEquals(3, last("VIDEOMODE_CHANGED").getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", -1));
        assertEquals(callee, last("INTENT_REMOTE_VIDEO_OFFER").getIntExtra("EXTRA_CALL_ID", -1));
        // An unknown call id makes setVideoReceive throw.
        assertThrows(RemoteException.class, () -> sip.setVideoReceive(99, true));
    }

    @Test
    public void presenceSubscribePublishNotify() throws RemoteException {
        register();
        // Publishing before anyone subscribes stores the status. Subscribing to OWN then delivers
        // it at once, with status 0 and the text away.
        assertEquals(0, sip.publish("away", false));
        assertEquals(0, sip.subscribe(OWN, true));
        assertEquals(OWN, last("SIP_PRESENCE_SUBSCRIPTION_REQUEST").getStringExtra("EXTRA_URI"));
        assertEquals("away", last("SIP_PRESENCE").getStringExtra("EXTRA_STATUS_INFO"));
        assertEquals(0, last("SIP_PRESENCE").getIntExtra("EXTRA_STATUS", -1));

        // A new publish reaches the existing subscriber with status 1 and the new text.
        assertEquals(0, sip.publish("at my desk", true));
        Intent presence = last("SIP_PRESENCE");
        assertEquals(OWN, presence.getStringExtra("EXTRA_URI"));
        assertEquals(1, presence.getIntExtra("EXTRA_STATUS", -1));
        assertEquals("at my desk", presence.getStringExtra("EXTRA_STATUS_INFO"));

        // notifyPresence sends a PIDF body with the text in a note element.
        assertEquals(0, sip.notifyPresence("in a meeting"));
        Intent notify = last("SIP_PRESENCE_NOTIFY");
        assertEquals("application/pidf+xml", notify.getStringExtra("EXTRA_CONTENT_TYPE"));
        assertTrue(notify.getStringExtra("EXTRA_CONTENT").contains("<note>in a meeting</note>"));

        // subscribe with false still returns 0, yet unsubscribing bob afterwards fails, while
        // unsubscribing OWN succeeds.
        assertEquals(0, sip.subscribe("sip:bob@example.org", false));
        assertNotEquals(0, sip.unsubscribe("sip:bob@example.org"));
        assertEquals(0, sip.unsubscribe(OWN));
        // With OWN unsubscribed, notifyPresence fails and no second notify is broadcast.
        assertNotEquals(0, sip.notifyPresence("gone"));
        assertEquals(1, sent("SIP_PRESENCE_NOTIFY").size());
    }

    @Test
    public void callWithEveryCodecDisabledFails() throws RemoteException {
        register();
        // Priority 0 for all four codecs; the frame size 20 is not passed on.
        for (String codec : new String[] {"PCMU/8000", "PCMA/8000", "G722/16000", "opus/48000"})
            sip.setCodecPriority(codec, 0, 20);
        int callId = sip.makeCall(OWN, false);
        // With every codec at priority 0, the call ends in state 6 with 488 and no incoming leg is
        // created.
        assertCallState(callId, 6, 488);
        assertTrue(sent("INCOMING_CALL").isEmpty());

        // Level 0 with direction 0 is accepted, and so is level 100 with direction 1 in the proxy
        // test. Level 101 and direction 2 are refused.
        sip.setVolume(0, 0);
        assertThrows(RemoteException.class, () -> sip.setVolume(101, 0));
        assertThrows(RemoteException.class, () -> sip.setVolume(50, 2));
    }

    @Test
    public void audioEngineKeepsEachCallsState() throws RemoteException {
        // No register is needed; mute and loudspeaker work without an account.
        sip.muteCall(5, true);
        sip.setLoudspeaker(true);
        // Mute is kept per call id, so call 6 stays unmuted, while the loudspeaker is one setting
        // for all calls.
        assertTrue(sip.isCallMuted(5));
        assertFalse(sip.isCallMuted(6));
        assertTrue(sip.isLoudspeaker());
        // The statistics text must match this exact format.
        assertEquals("call 5: muted true, loudspeaker true", sip.getCallStatistics(5));
        sip.muteCall(5, false);
        sip.setLoudspeaker(false);
        sip.setEchoCancellation(true);
        assertFalse(sip.isCallMuted(5));
        assertFalse(sip.isLoudspeaker());
        assertEquals(0.0f, sip.getVolume(5), 0.0f);
    }

    @Test
    public void stopEndsCallsAndUnregisters() throws RemoteException {
        register();
        int[] call = connectedCall();
        // stop ends the answered call on both legs with 200 and broadcasts registration state 0.
        sip.stop();
        assertCallState(call[0], 6, 200);
        assertCallState(call[1], 6, 200);
        assertEquals(0, last("REGSTATE_CHANGED").getIntExtra("EXTRA_REGSTATE", -1));
        assertEquals(0, sip.getState());
        // After stop, calls return -1 until the account registers again.
        assertEquals(-1, sip.makeCall(OWN, false));

        register();
        assertEquals(200, sip.getState());
        // destroy runs onDestroy, which stops the stack, so the state falls back to 0.
        controller.destroy();
        assertEquals(0, sip.getState());
    }
}
