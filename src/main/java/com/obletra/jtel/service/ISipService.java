/*
 * Declares every operation a client can ask of the SIP service across a binder: registering and
 * reconfiguring the account, placing and controlling calls, in-call messages and INFO, video
 * switches, audio settings and presence. Most refusals reach the client as a RemoteException.
 * makeCall, configureAccount, sendInfo and the presence methods report them in their result
 * instead. The overloads of makeCall and configureAccount differ in their transaction codes as
 * well as in their parameters.
 */
package com.obletra.jtel.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service's binder interface, in transaction code order (1 to 33). SipServiceStub reads
 * each call's arguments and SipServiceProxy writes them.
 */
public interface ISipService extends IInterface {

    void register(String user, String password, String domain, String proxy, String transport,
                  int port, String realm, String localIpSip, boolean useTls, boolean secureMedia) throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Returns the registration status the stack last reported: 200 once register succeeds, and 0
     * after stop or after the service is destroyed.
     */
    int getState() throws RemoteException;

    /**
     * Every makeCall form returns the new call's id. A URI without a sip or sips scheme gives -1
     * instead of an exception.
     */
    int makeCall(String uri, boolean initialVideoMode, boolean cameraPreferFront) throws RemoteException;

    int makeCall(String uri, boolean initialVideoMode, String callerIdName) throws RemoteException;

    int makeCall(String uri, boolean initialVideoMode) throws RemoteException;

    void endCall(int callId) throws RemoteException;

    void holdCall(int callId, boolean putOnHold) throws RemoteException;

    String getCallStatistics(int callId) throws RemoteException;

    void answerCall(int callId) throws RemoteException;

    /**
     * Returns false rather than throwing when the account is refused, which includes any call made
     * before register.
     */
    boolean configureAccount(String user, String password, String domain, String proxy) throws RemoteException;

    boolean configureAccount(String user, String password, String domain, String proxy, String realm) throws RemoteException;

    void sendMessage(int callId, String bodyText, int sendConfirmationId) throws RemoteException;

    void setVideoEnabled(int callId, boolean enabled) throws RemoteException;

    void setVideoReceive(int callId, boolean enabled) throws RemoteException;

    void startVideo(int callId) throws RemoteException;

    void stopVideo(int callId) throws RemoteException;

    void transferCall(int callId, String referTo) throws RemoteException;

    void setVolume(int level, int direction) throws RemoteException;

    float getVolume(int callId) throws RemoteException;

    void muteCall(int callId, boolean muteMode) throws RemoteException;

    boolean isCallMuted(int callId) throws RemoteException;

    void setLoudspeaker(boolean enabled) throws RemoteException;

    boolean isLoudspeaker() throws RemoteException;

    void setEchoCancellation(boolean on) throws RemoteException;

    void resumeCall(int callId) throws RemoteException;

    void setProxy(String proxyServer) throws RemoteException;

    void setCodecPriority(String codecId, int priority, int frameSize) throws RemoteException;

    /**
     * Returns the stack's status as it is: 0 on success, and nonzero for a call id that was never
     * issued.
     */
    int sendInfo(int callId, String body) throws RemoteException;

    int subscribe(String destUri, boolean subscribe) throws RemoteException;

    int publish(String statusText, boolean online) throws RemoteException;

    int unsubscribe(String destUri) throws RemoteException;

    int notifyPresence(String statusText) throws RemoteException;
}
