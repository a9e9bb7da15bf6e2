/*
 * Turns PJSIP wrapper callbacks into Android broadcasts. Each PjsipListener callback packs its
 * arguments into an Intent with a com.obletra.jtel action and passes it to SipService.broadcast.
 * Receivers then learn of registration, call, media, video, message, presence and INFO events
 * without calling into PJSIP. Only onRegistrationState also writes shared state, and only
 * onInfoMessage also logs. Receivers must read each extra with the key and type its callback sets.
 * One key can carry different data per action: EXTRA_STATUS is a call status code, a message send
 * status or a presence status depending on the intent's action.
 */
package com.obletra.jtel.service.sip;

import android.content.Intent;

import com.voipswitch.pjsipwrapper.PjsipListener;
import com.voipswitch.util.Logger;

final class PjsipEventListener implements PjsipListener {

    @Override
    public void onRegistrationState(int accountId, int regState, String regStateText) {

        // Written before the broadcast is sent, so the stored SipService.registrationState already
        // holds the new value when the intent goes out; accountId itself is not put into the
        // intent.
        SipService.registrationState = regState;
        Intent intent = new Intent("com.obletra.jtel.REGSTATE_CHANGED");
        intent.putExtra("EXTRA_REGSTATE", regState);
        intent.putExtra("EXTRA_REGSTATE_INFO", regStateText);
        SipService.broadcast(intent);
    }

    @Override
    public void onIncomingCall(int callId, String callerUri, boolean videoRequested) {

        Intent intent = new Intent("com.obletra.jtel.INCOMING_CALL");
        intent.putExtra("EXTRA_CALL_ID", callId);
        intent.putExtra("EXTRA_URI", callerUri);
        intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", videoRequested);
        SipService.broadcast(intent);
    }

    @Override
    public void onCallState(int callId, int callState, int statusCode, String statusText) {

        Intent intent = new Intent("com.obletra.jtel.CALLSTATE_CHANGED");
        intent.putExtra("EXTRA_CALL_ID", callId);
        intent.putExtra("EXTRA_CALLSTATE", callState);
        intent.putExtra("EXTRA_STATUS", statusCode);
        intent.putExtra("EXTRA_STATUS_INFO", statusText);
        SipService.broadcast(intent);
    }

    @Override
    public void onMessageReceived(String fromUri, String contentType, String body, String sendConfirmationId) {

        Intent intent = new Intent("com.obletra.jtel.MESSAGE_RECEIVED");
        intent.putExtra("EXTRA_MESSAGE_FROM", fromUri);
        intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
        intent.putExtra("EXTRA_MESSAGE_BODY", body);
        // The incoming message's id goes under EXTRA_MESSAGE_ID, while onMessageSendStatus uses a
        // different key, EXTRA_MESSAGE_CONFIRMATION_ID, so receivers of the two actions must read
        // different extras.
        intent.putExtra("EXTRA_MESSAGE_ID", sendConfirmationId);
        SipService.broadcast(intent);
    }

    @Override
    public void onMessageSendStatus(String deliveredToUri, String sendConfirmationId, int status) {

        Intent intent = new Intent("com.obletra.jtel.MESSAGE_SEND_STATUS");
        intent.putExtra("EXTRA_MESSAGE_TO", deliveredToUri);
        intent.putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", sendConfirmationId);
        intent.putExtra("EXTRA_STATUS", status);
        SipService.broadcast(intent);
    }

    @Override
    public void onMediaState(int callId, int audioMediaState) {

        Intent intent = new Intent("com.obletra.jtel.MEDIASTATE_CHANGED");
        intent.putExtra("EXTRA_CALL_ID", callId);
        intent.putExtra("EXTRA_AUDIO_MEDIA_STATE", audioMediaState);
        SipService.broadcast(intent);
    }

    @Override
    public void onVideoModeChanged(int callId, int videoMode) {

        Intent intent = new Intent("com.obletra.jtel.VIDEOMODE_CHANGED");
        intent.putExtra("EXTRA_CALL_ID", callId);
        intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", videoMode);
        SipService.broadcast(intent);
    }

    @Override
    public void onRemoteVideoOffer(int callId) {

        Intent intent = new Intent("com.obletra.jtel.INTENT_REMOTE_VIDEO_OFFER");
        intent.putExtra("EXTRA_CALL_ID", callId);
        SipService.broadcast(intent);
    }

    @Override
    public void onMessageWaiting(int accountId, String mwiBody) {

        // Only the MWI body is sent; accountId is not included in the intent.
        Intent intent = new Intent("com.obletra.jtel.MWI");
        intent.putExtra("EXTRA_MESSAGE_BODY", mwiBody);
        SipService.broadcast(intent);
    }

    @Override
    public void onPresence(String fromUri, int status, String statusText) {

        Intent intent = new Intent("com.obletra.jtel.SIP_PRESENCE");
        // EXTRA_URI is also the key for the caller in INCOMING_CALL and for the requester in
        // SIP_PRESENCE_SUBSCRIPTION_REQUEST.
        intent.putExtra("EXTRA_URI", fromUri);
        intent.putExtra("EXTRA_STATUS", status);
        intent.putExtra("EXTRA_STATUS_INFO", statusText);
        SipService.broadcast(intent);
    }

    @Override
    public void onPresenceSubscriptionRequest(String fromUri) {

        Intent intent = new Intent("com.obletra.jtel.SIP_PRESENCE_SUBSCRIPTION_REQUEST");
        intent.putExtra("EXTRA_URI", fromUri);
        SipService.broadcast(intent);
    }

    @Override
    public void onPresenceNotify(String contentType, String body) {

        Intent intent = new Intent("com.obletra.jtel.SIP_PRESENCE_NOTIFY");
        intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
        intent.putExtra("EXTRA_CONTENT", body);
        SipService.broadcast(intent);
    }

    @Override
    public void onInfoMessage(String body) {
        // The log line marks only that the callback fired; the body goes out in the broadcast and
        // is not logged.
        Logger.debug("PJSIPManager info body: hit!");

        Intent intent = new Intent("com.obletra.jtel.SIP_INFO_MSG");
        intent.putExtra("EXTRA_SIP_INFO_BODY", body);
        SipService.broadcast(intent);
    }

}
