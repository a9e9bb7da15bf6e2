package com.voipswitch.pjsipwrapper;

/**
 * Stand-in for the SDK's pjsip callback interface: the events that PjsipStack reports, with the
 * signatures that com.obletra.jtel.service.sip.PjsipEventListener implements.
 */
public interface PjsipListener {

    void onRegistrationState(int accountId, int regState, String regStateText);

    void onIncomingCall(int callId, String callerUri, boolean videoRequested);

    void onCallState(int callId, int callState, int statusCode, String statusText);

    void onMessageReceived(String fromUri, String contentType, String body, String sendConfirmationId);

    void onMessageSendStatus(String deliveredToUri, String sendConfirmationId, int status);

    void onMediaState(int callId, int audioMediaState);

    void onVideoModeChanged(int callId, int videoMode);

    void onRemoteVideoOffer(int callId);

    void onMessageWaiting(int accountId, String mwiBody);

    void onPresence(String fromUri, int status, String statusText);

    void onPresenceSubscriptionRequest(String fromUri);

    void onPresenceNotify(String contentType, String body);

    void onInfoMessage(String body);
}
