/*
 * Implements the SipServiceStub operations by forwarding each one to a static SipService method,
 * or to AudioEngineWebRTC for call statistics, mute and loudspeaker. A failure is reported in one
 * of two ways. Methods declared to throw RemoteException turn a SipException into a new
 * RemoteException. The makeCall overloads log it and return -1, and the configureAccount overloads
 * log it and return false. Methods without a try block return SipService's result directly.
 */
package com.obletra.jtel.service.sip;

import android.os.RemoteException;

import com.obletra.jtel.service.SipServiceStub;
import com.voipswitch.media.audio.backend.webrtc.AudioEngineWebRTC;
import com.voipswitch.util.Logger;

public class SipServiceImpl extends SipServiceStub {

	@Override
	public void holdCall(int callId, boolean putOnHold) throws RemoteException {

		try {
			SipService.holdCall(callId, putOnHold);
		}
		catch (SipException e) {
			// The new RemoteException is built without the SipException as its cause, so the
			// caller learns only that the operation failed, not why.
			throw new RemoteException();
		}		
	}

	@Override
	public String getCallStatistics(int callId) {

		return AudioEngineWebRTC.getCallInfoStatistics(callId);
	}

	@Override
	public int makeCall(String uri, boolean initialVideoMode, boolean cameraPreferFront) {

		try {
			// On success this returns whatever SipService.makeCall returns. On a SipException the
			// exception is logged and execution falls through to the -1 below, so callers must
			// treat -1 as failure before using the value as a call id.
			return SipService.makeCall(uri, initialVideoMode, cameraPreferFront);
		}
		catch (SipException e) {
			Logger.logException(e);
		}

		return -1;
	}

	@Override
	public int makeCall(String uri, boolean initialVideoMode) {

		try {
			return SipService.makeCall(uri, initialVideoMode);
		}
		catch (SipException e) {
			Logger.logException(e);
		}

		return -1;
	}

	@Override
	public int makeCall(String uri, boolean initialVideoMode, String callerIdName) {

		try {
			return SipService.makeCall(uri, initialVideoMode, callerIdName);
		}
		catch (SipException e) {
			Logger.logException(e);			
		}

		return -1;
	}

	@Override
	public void endCall(int callId) throws RemoteException {

		try {
			SipService.endCall(callId);
		}
		catch (SipException e) {
			throw new RemoteException();
		}		
	}

	@Override
	public void answerCall(int callId) throws RemoteException  {

		try {
			SipService.answerCall(callId);
		}
		catch (SipException e) {
			throw new RemoteException();
		}		
	}

	@Override
	public float getVolume(int callId) {
		return 0.0f;
	}

	@Override
	public void register(String user, String password, String domain, String proxy, String transport,
						 int port, String realm, String localIpSip, boolean useTls, boolean secureMedia)  throws RemoteException {
		try {
			SipService.register(user, password, domain, proxy, transport, port, realm, localIpSip, useTls, secureMedia);
		}
		catch (SipException e) {
			throw new RemoteException();
		}
	}

	@Override
	public void stop() {
		SipService.stop();
	}

	@Override
	public int getState() {
		return SipService.getState();
	}

	@Override
	public void sendMessage(int callId, String bodyText, int sendConfirmationId)  throws RemoteException {
		try {
			SipService.sendMessage(callId, bodyText, sendConfirmationId);
		}
		catch (SipException e) {
			throw new RemoteException();
		}
	}

	@Override
	public boolean configureAccount(String user, String password, String domain, String proxy) {

		try {
			// True only when SipService.configureAccount finishes without a SipException; that
			// exception is logged and turned into false, not rethrown.
			SipService.configureAccount(user, password, domain, proxy);
			return true;
		}
		catch (SipException e) {
			Logger.logException(e);
		}
		return false;
	}

	@Override
	public boolean configureAccount(String user, String password, String domain, String proxy,String realm) {

		try {
			// Same true/false contract as the four-argument overload, with realm passed through as
			// well.
			SipService.configureAccount(user, password, domain, proxy, realm);
			return true;
		}
		catch (SipException e) {
			Logger.logException(e);
		}
		return false;
	}

	@Override
	public void setVideoEnabled(int callId, boolean enabled) throws RemoteException {
		try {
			SipService.setVideoEnabled(callId, enabled);
		}
		catch (SipException e) {
			throw new RemoteException();
		}
	}

	@Override
	public void setVideoReceive(int callId, boolean enabled) throws RemoteException {
		try {
			SipService.setVideoReceive(callId, enabled);
		}
		catch (SipException e) {
			throw new RemoteException();
		}
	}

	@Override
	public void startVideo(int callId) {
		// Unlike setVideoEnabled and setVideoReceive, nothing is caught here or in stopVideo; the
		// call goes straight to SipService.
		SipService.startVideo(callId);
	}

	@Override
	public void stopVideo(int callId) {
		SipService.stopVideo(callId);
	}

	@Override
	public void transferCall(int callId, String referTo) throws RemoteException {
		try {
			SipService.transferCall(callId, referTo);
		}
		catch (SipException e) {
			throw new RemoteException();
		}
	}

	@Override
	public void setVolume(int level, int direction) throws RemoteException {
		try {
			// Level and direction are passed through unchanged; a SipException becomes a bare
			// RemoteException, as in the other throwing methods.
			SipService.setVolume(level, direction);
		}
		catch (SipException e) {
			throw new RemoteException();
		}
	}

	@Override
	public void muteCall(int callId, boolean muteMode) {
		// Mute is kept per call id in the audio engine, and isCallMuted reads it back from there
		// rather than from SipService.
		AudioEngineWebRTC.setCallMute(callId, muteMode);
	}
	
	@Override
	public boolean isCallMuted(int callId) {
		return AudioEngineWebRTC.getCallMuteStatus(callId);
	}
	
	@Override
	public void setLoudspeaker(boolean enabled) {
		// The loudspeaker setting takes no call id, so it is one engine-wide switch rather than a
		// per-call one.
		AudioEngineWebRTC.setLoudspeakerStatus(enabled);
	}
	
	@Override
	public boolean isLoudspeaker() {
		return AudioEngineWebRTC.getLoudspeakerStatus();		
	}

	@Override
	public void setEchoCancellation(boolean on) {
	}

	@Override
	public void resumeCall(int callId) {
		SipService.resumeCall(callId);
	}

	@Override
	public void setProxy(String proxyServer) {
		SipService.setProxy(proxyServer);
	}

	@Override
	public void setCodecPriority(String codecId, int priority, int frameSize) {
		SipService.setCodecPriority(codecId, priority, frameSize);
	}

	@Override
	public int sendInfo(int callId, final String body) {
		// sendInfo, subscribe, publish, unsubscribe and notifyPresence all return SipService's int
		// result unchanged, with no exception translation.
		return SipService.sendInfo(callId, body);
	}

	@Override
	public int subscribe(String destUri, boolean subscribe) {
		return SipService.subscribe(destUri, subscribe);
	}

	@Override
	public int publish(String statusText, boolean online) {
		return SipService.publish(statusText, online);
	}

	@Override
	public int unsubscribe(String destUri) {
		return SipService.unsubscribe(destUri);
	}

	@Override
	public int notifyPresence(String statusText) {
		return SipService.notifyPresence(statusText);
	}
}
