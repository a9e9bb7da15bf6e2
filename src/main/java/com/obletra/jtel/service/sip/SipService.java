/*
 * Exposes the stack through static methods, so every binder that onBind returns drives the same
 * stack and reads the same registrationState. onCreate must run before any static method, because
 * it stores the running service for broadcast and builds the stack they all use. Each stack
 * operation returns an int status, where 0 is success. check turns a failure into a SipException,
 * log only records it, and sendInfo and the presence methods return it unchanged.
 */
package com.obletra.jtel.service.sip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.voipswitch.pjsipwrapper.PjsipStack;
import com.voipswitch.util.Logger;

/**
 * The Android service that owns the pjsip stack, and the static API that SipServiceImpl forwards
 * to. The stack reports its events to a PjsipEventListener, which broadcasts them through the
 * running service.
 */
public class SipService extends Service {

	/**
	 * Set by PjsipEventListener on each registration change, and returned by getState.
	 */
	static int registrationState;

	/**
	 * Set in onCreate; broadcast sends through it.
	 */
	private static SipService instance;
	/**
	 * Static so that every SipServiceImpl reaches one stack. Each onCreate replaces it with a new
	 * one.
	 */
	private static PjsipStack stack;

	@Override
	public void onCreate() {
		super.onCreate();
		// The service is stored before the stack exists, so broadcast already has a service once
		// the stack can report events.
		instance = this;
		stack = new PjsipStack(new PjsipEventListener());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new SipServiceImpl for each bind, all sharing the static stack.
		return new SipServiceImpl();
	}

	@Override
	public void onDestroy() {
		// Stops the stack before the service goes away; getState then reads 0.
		stop();
		super.onDestroy();
	}

	static void broadcast(Intent intent) {
		instance.sendBroadcast(intent);
	}

	/**
	 * A failing status becomes a SipException carrying the stack's reason.
	 */
	private static void check(int status) throws SipException {
		// 0 is the stack's success status. Any other value throws, with getLastError as the
		// message.
		if (status != 0)
			throw new SipException(stack.getLastError());
	}

	/**
	 * For the calls that report no failure to their caller: a failing status is only logged.
	 */
	private static void log(int status) {
		if (status != 0)
			Logger.debug("pjsip: " + stack.getLastError());
	}

	/**
	 * The stack's loopback registrar asks no credentials and opens no socket, so password, port,
	 * realm, local address and the TLS and secure media switches are not handed on.
	 */
	public static void register(String user, String password, String domain, String proxy, String transport,
								int port, String realm, String localIpSip, boolean useTls, boolean secureMedia) throws SipException {
		check(stack.register(user, domain, proxy, transport));
	}

	public static void stop() {
		stack.stop();
	}

	public static int getState() {
		return registrationState;
	}

	public static void configureAccount(String user, String password, String domain, String proxy) throws SipException {
		check(stack.modifyAccount(user, domain, proxy));
	}

	public static void configureAccount(String user, String password, String domain, String proxy, String realm) throws SipException {
		// realm is dropped, so this form does exactly what the four-argument form does.
		configureAccount(user, password, domain, proxy);
	}

	public static void setProxy(String proxyServer) {
		// Uses log, so a refused proxy never throws. The only visible sign is that no new
		// registration is broadcast.
		log(stack.setProxy(proxyServer));
	}

	public static int makeCall(String uri, boolean initialVideoMode) throws SipException {
		// A bare null selects the String overload, because a boolean parameter cannot take null.
		// The call therefore goes out with no caller id name.
		return makeCall(uri, initialVideoMode, null);
	}

	/**
	 * The stack stand-in has no camera, so the camera choice is not handed on.
	 */
	public static int makeCall(String uri, boolean initialVideoMode, boolean cameraPreferFront) throws SipException {
		return makeCall(uri, initialVideoMode, null);
	}

	public static int makeCall(String uri, boolean initialVideoMode, String callerIdName) throws SipException {
		// One-element array that the stack fills with the new call's id. If check throws, the id
		// is never returned.
		int[] callId = new int[1];
		check(stack.makeCall(uri, initialVideoMode, callerIdName, callId));
		return callId[0];
	}

	public static void answerCall(int callId) throws SipException {
		check(stack.answer(callId));
	}

	public static void endCall(int callId) throws SipException {
		check(stack.hangup(callId));
	}

	public static void holdCall(int callId, boolean putOnHold) throws SipException {
		check(stack.hold(callId, putOnHold));
	}

	public static void resumeCall(int callId) {
		// The same stack call as holdCall(callId, false), but a failure is only logged, so
		// resumeCall never throws.
		log(stack.hold(callId, false));
	}

	public static void transferCall(int callId, String referTo) throws SipException {
		check(stack.transfer(callId, referTo));
	}

	public static void sendMessage(int callId, String bodyText, int sendConfirmationId) throws SipException {
		check(stack.sendMessage(callId, bodyText, sendConfirmationId));
	}

	public static int sendInfo(int callId, String body) {
		// The status is returned as it is: 0 on success, nonzero for an unknown call id.
		return stack.sendInfo(callId, body);
	}

	public static void setVideoEnabled(int callId, boolean enabled) throws SipException {
		check(stack.setVideoEnabled(callId, enabled));
	}

	public static void setVideoReceive(int callId, boolean enabled) throws SipException {
		check(stack.setVideoReceive(callId, enabled));
	}

	public static void startVideo(int callId) {
		// startVideo and stopVideo switch only sending; a failure is logged, not thrown.
		log(stack.setVideoSend(callId, true));
	}

	public static void stopVideo(int callId) {
		log(stack.setVideoSend(callId, false));
	}

	/**
	 * The stack stand-in sends no media packets, so the frame size is not handed on.
	 */
	public static void setCodecPriority(String codecId, int priority, int frameSize) {
		log(stack.setCodecPriority(codecId, priority));
	}

	public static void setVolume(int level, int direction) throws SipException {
		check(stack.setVolume(level, direction));
	}

	public static int subscribe(String destUri, boolean subscribe) {
		return stack.subscribe(destUri, subscribe);
	}

	public static int publish(String statusText, boolean online) {
		return stack.publish(statusText, online);
	}

	public static int unsubscribe(String destUri) {
		return stack.unsubscribe(destUri);
	}

	public static int notifyPresence(String statusText) {
		return stack.notifyPresence(statusText);
	}
}
