package com.voipswitch.pjsipwrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's native pjsip SIP and media stack. It opens no socket: its network is a
 * loopback, in which the registrar accepts every valid account, a request to the account's own
 * address (same user@host) comes back to this stack as an incoming request, and any other address
 * is a far end that never answers. Each outcome is reported to the listener at once, on the calling
 * thread. Every operation returns 0 on success, or ERROR with its reason in getLastError().
 */
public class PjsipStack {

    public static final int ERROR = -1;

    private static final int ACCOUNT_ID = 0;
    private static final int CALLING = 1, CONFIRMED = 5, DISCONNECTED = 6;
    private static final int MEDIA_ACTIVE = 1, MEDIA_LOCAL_HOLD = 2, MEDIA_REMOTE_HOLD = 3;
    private static final int VIDEO_SEND = 1, VIDEO_RECEIVE = 2;

    private static final class Call {
        final int id;
        final String remote;
        final boolean incoming;
        Call peer;
        boolean confirmed;
        int videoMode;

        Call(int id, String remote, boolean incoming, int videoMode) {
            this.id = id;
            this.remote = remote;
            this.incoming = incoming;
            this.videoMode = videoMode;
        }
    }

    private final PjsipListener listener;
    private final Map<Integer, Call> calls = new HashMap<>();
    private final Map<String, Integer> codecPriorities = new HashMap<>();
    /** Presence contacts: uri, and whether it is subscribed to. */
    private final Map<String, Boolean> buddies = new HashMap<>();
    private String user, domain, transport;
    private int nextCallId;
    private int voiceMessages;
    private boolean online;
    private String statusText = "";
    private String lastError;

    public PjsipStack(PjsipListener listener) {
        this.listener = listener;
        for (String codec : new String[] {"PCMU/8000", "PCMA/8000", "G722/16000", "opus/48000"})
            codecPriorities.put(codec, 128);
    }

    public synchronized String getLastError() {
        return lastError;
    }

    /** The loopback registrar asks no credentials, so only the parts it checks are taken. */
    public synchronized int register(String user, String domain, String proxy, String transport) {
        if (isBlank(user) || isBlank(domain))
            return fail("user and domain are required");
        if (!Arrays.asList("udp", "tcp", "tls").contains(transport))
            return fail("unknown transport: " + transport);
        if (!isBlank(proxy) && !isSipAddress(proxy))
            return fail("proxy is not a sip address: " + proxy);
        this.user = user;
        this.domain = domain;
        this.transport = transport;
        listener.onRegistrationState(ACCOUNT_ID, 200, "OK");
        return 0;
    }

    public synchronized int modifyAccount(String user, String domain, String proxy) {
        return this.user == null ? fail("no account") : register(user, domain, proxy, transport);
    }

    public synchronized int setProxy(String proxy) {
        return modifyAccount(user, domain, proxy);
    }

    public synchronized void stop() {
        while (!calls.isEmpty())
            end(calls.values().iterator().next());
        if (user != null)
            listener.onRegistrationState(ACCOUNT_ID, 0, "Unregistered");
        user = domain = transport = null;
        buddies.clear();
    }

    public synchronized int makeCall(String uri, boolean video, String callerIdName, int[] callId) {
        if (user == null)
            return fail("no account");
        if (!isSipAddress(uri))
            return fail("not a sip address: " + uri);
        Call call = addCall(uri, false, video ? VIDEO_SEND | VIDEO_RECEIVE : 0);
        callId[0] = call.id;
        listener.onCallState(call.id, CALLING, 0, "CALLING");
        if (codecPriorities.values().stream().noneMatch(priority -> priority > 0)) {
            disconnect(call, 488, "Not Acceptable Here");
        } else if (isOwnAddress(uri)) {
            String from = isBlank(callerIdName) ? ownAddress() : "\"" + callerIdName + "\" <" + ownAddress() + ">";
            Call incoming = addCall(from, true, call.videoMode);
            incoming.peer = call;
            call.peer = incoming;
            listener.onIncomingCall(incoming.id, from, video);
        }
        return 0;
    }

    public synchronized int answer(int callId) {
        Call call = calls.get(callId);
        if (call == null || !call.incoming || call.confirmed)
            return fail("no incoming call " + callId);
        for (Call leg : new Call[] {call, call.peer}) {
            leg.confirmed = true;
            listener.onCallState(leg.id, CONFIRMED, 200, "OK");
            listener.onMediaState(leg.id, MEDIA_ACTIVE);
        }
        return 0;
    }

    /** A caller who ends an unanswered call to the own address leaves a voice message. */
    public synchronized int hangup(int callId) {
        Call call = calls.get(callId);
        if (call == null)
            return fail("no call " + callId);
        end(call);
        if (!call.confirmed && !call.incoming && call.peer != null)
            listener.onMessageWaiting(ACCOUNT_ID, "Messages-Waiting: yes\r\nVoice-Message: " + ++voiceMessages + "/0");
        return 0;
    }

    /** Only loopback calls are ever confirmed, so a confirmed call always has its peer here. */
    public synchronized int hold(int callId, boolean hold) {
        Call call = confirmedCall(callId);
        if (call == null)
            return ERROR;
        listener.onMediaState(call.id, hold ? MEDIA_LOCAL_HOLD : MEDIA_ACTIVE);
        listener.onMediaState(call.peer.id, hold ? MEDIA_REMOTE_HOLD : MEDIA_ACTIVE);
        return 0;
    }

    /** The call ends as the REFER is accepted, and the referred address is called. */
    public synchronized int transfer(int callId, String referTo) {
        Call call = calls.get(callId);
        if (call == null)
            return fail("no call " + callId);
        if (!isSipAddress(referTo))
            return fail("not a sip address: " + referTo);
        disconnect(call, 202, "Accepted");
        return makeCall(referTo, false, null, new int[1]);
    }

    public synchronized int sendMessage(int callId, String body, int confirmationId) {
        Call call = confirmedCall(callId);
        if (call == null)
            return ERROR;
        listener.onMessageReceived(ownAddress(), "text/plain", body, String.valueOf(confirmationId));
        listener.onMessageSendStatus(call.remote, String.valueOf(confirmationId), 200);
        return 0;
    }

    public synchronized int sendInfo(int callId, String body) {
        if (confirmedCall(callId) == null)
            return ERROR;
        listener.onInfoMessage(body);
        return 0;
    }

    /** Video mode: 1 sending, 2 receiving, 3 both. Turning video on offers it to the peer. */
    public synchronized int setVideoEnabled(int callId, boolean enabled) {
        int status = setVideo(callId, VIDEO_SEND | VIDEO_RECEIVE, enabled);
        Call peer = status == 0 ? calls.get(callId).peer : null;
        if (enabled && peer != null)
            listener.onRemoteVideoOffer(peer.id);
        return status;
    }

    public synchronized int setVideoReceive(int callId, boolean enabled) {
        return setVideo(callId, VIDEO_RECEIVE, enabled);
    }

    public synchronized int setVideoSend(int callId, boolean enabled) {
        return setVideo(callId, VIDEO_SEND, enabled);
    }

    /** Priority 0 disables a codec. */
    public synchronized int setCodecPriority(String codec, int priority) {
        if (!codecPriorities.containsKey(codec))
            return fail("unknown codec: " + codec);
        codecPriorities.put(codec, priority);
        return 0;
    }

    /** Level 0 to 100; direction 0 is the speaker, 1 the microphone. No sound device stands behind it. */
    public synchronized int setVolume(int level, int direction) {
        if (level < 0 || level > 100 || (direction != 0 && direction != 1))
            return fail("bad volume " + level + " for direction " + direction);
        return 0;
    }

    /** Subscribing to the own address makes this stack its own watcher. */
    public synchronized int subscribe(String uri, boolean subscribe) {
        if (!isSipAddress(uri))
            return fail("not a sip address: " + uri);
        buddies.put(uri, subscribe);
        if (subscribe && isOwnAddress(uri)) {
            listener.onPresenceSubscriptionRequest(ownAddress());
            listener.onPresence(uri, online ? 1 : 0, statusText);
        }
        return 0;
    }

    public synchronized int publish(String text, boolean online) {
        this.statusText = text;
        this.online = online;
        for (String watcher : watchers())
            listener.onPresence(watcher, online ? 1 : 0, text);
        return 0;
    }

    public synchronized int unsubscribe(String uri) {
        if (!Boolean.TRUE.equals(buddies.get(uri)))
            return fail("not subscribed: " + uri);
        buddies.put(uri, false);
        return 0;
    }

    public synchronized int notifyPresence(String text) {
        List<String> watchers = watchers();
        if (watchers.isEmpty())
            return fail("no watcher");
        String pidf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"" + ownAddress() + "\">"
                + "<tuple id=\"t1\"><status><basic>" + (online ? "open" : "closed") + "</basic></status>"
                + "<note>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</note></tuple></presence>";
        for (String watcher : watchers)
            listener.onPresenceNotify("application/pidf+xml", pidf);
        return 0;
    }

    private int setVideo(int callId, int bits, boolean on) {
        Call call = calls.get(callId);
        if (call == null)
            return fail("no call " + callId);
        call.videoMode = on ? call.videoMode | bits : call.videoMode & ~bits;
        listener.onVideoModeChanged(callId, call.videoMode);
        return 0;
    }

    private List<String> watchers() {
        List<String> watchers = new ArrayList<>();
        for (Map.Entry<String, Boolean> buddy : buddies.entrySet())
            if (buddy.getValue() && isOwnAddress(buddy.getKey()))
                watchers.add(buddy.getKey());
        return watchers;
    }

    private Call addCall(String remote, boolean incoming, int videoMode) {
        Call call = new Call(nextCallId++, remote, incoming, videoMode);
        calls.put(call.id, call);
        return call;
    }

    private Call confirmedCall(int callId) {
        Call call = calls.get(callId);
        if (call != null && call.confirmed)
            return call;
        fail("no confirmed call " + callId);
        return null;
    }

    private void end(Call call) {
        if (call.confirmed)
            disconnect(call, 200, "OK");
        else
            disconnect(call, 487, "Request Terminated");
    }

    private void disconnect(Call call, int statusCode, String statusText) {
        for (Call leg : call.peer == null ? new Call[] {call} : new Call[] {call, call.peer}) {
            calls.remove(leg.id);
            listener.onCallState(leg.id, DISCONNECTED, statusCode, statusText);
        }
    }

    private String ownAddress() {
        return "sip:" + user + "@" + domain;
    }

    private boolean isOwnAddress(String uri) {
        return user != null && uri.replaceFirst("^sips?:", "").split("[;:>]")[0].equals(user + "@" + domain);
    }

    private static boolean isSipAddress(String uri) {
        return uri != null && uri.matches("sips?:.+");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private int fail(String reason) {
        lastError = reason;
        return ERROR;
    }
}
