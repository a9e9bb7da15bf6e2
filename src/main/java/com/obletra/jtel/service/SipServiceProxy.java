/*
 * Turns each ISipService method into one binder transaction. The method picks a transaction code
 * and a result reader, and call writes the arguments, transacts and reads the reply. Because every
 * method goes through call, argument encoding, reply order and parcel recycling are kept in one
 * place. Results come back through NO_RESULT, BOOLEAN or a Parcel reader such as readInt,
 * readString or readFloat. The proxy holds no state besides the remote binder, and each call uses
 * its own pair of parcels.
 */
package com.obletra.jtel.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.function.Function;

/**
 * Client side of ISipService over a binder with no local interface. Each call writes the interface
 * token and its arguments in the order SipServiceStub.onTransact reads them (booleans as 1 and 0),
 * transacts its code, reads the exception marker and then the result.
 */
public class SipServiceProxy implements ISipService {

    /**
     * Result reader for void transactions. It reads nothing after the exception marker, and the
     * null it returns is ignored by the caller.
     */
    private static final Function<Parcel, Void> NO_RESULT = reply -> null;
    /**
     * Reads a boolean the same way arguments write one: any nonzero int is true, so 1 gives true
     * and 0 gives false.
     */
    private static final Function<Parcel, Boolean> BOOLEAN = reply -> reply.readInt() != 0;

    /**
     * Every transaction goes to this binder, and asBinder hands the same object back.
     */
    private final IBinder remote;

    public SipServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Arguments are Strings (null included), Integers and Booleans.
     */
    private <T> T call(int code, Function<Parcel, T> result, Object... args) throws RemoteException {
        // Both parcels come from the Parcel pool and belong to this call until the finally block
        // returns them.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Matches the descriptor the service reports for INTERFACE_TRANSACTION, and it
            // precedes all arguments.
            data.writeInterfaceToken("com.obletra.jtel.service.ISipService");
            // A null fails both instanceof tests, so it is written with writeString and crosses as
            // a null String. Any type other than String, Integer or Boolean would fail the cast.
            // For example, holdCall(3, true) writes the token, then 3, then 1, and transacts code
            // 8.
            for (Object arg : args) {
                if (arg instanceof Integer)
                    data.writeInt((Integer) arg);
                else if (arg instanceof Boolean)
                    data.writeInt((Boolean) arg ? 1 : 0);
                else
                    data.writeString((String) arg);
            }
            // Flags 0 makes this a two-way transaction, so the reply is filled by the time
            // transact returns.
            remote.transact(code, data, reply, 0);
            // The reply starts with the exception marker, so reading the result first would take
            // the marker as the value.
            reply.readException();
            // The result is read inside the try block because the finally block recycles the reply
            // before the method returns.
            return result.apply(reply);
        } finally {
            // Both parcels are recycled on every path, including when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void register(String user, String password, String domain, String proxy, String transport,
                         int port, String realm, String localIpSip, boolean useTls, boolean secureMedia) throws RemoteException {
        // Ten arguments in declaration order: five Strings, port as an int, two more Strings, then
        // useTls and secureMedia as 1 or 0.
        call(1, NO_RESULT, user, password, domain, proxy, transport, port, realm, localIpSip, useTls, secureMedia);
    }

    @Override
    public void stop() throws RemoteException {
        call(2, NO_RESULT);
    }

    @Override
    public int getState() throws RemoteException {
        // The Integer that call returns is unboxed to int.
        return call(3, Parcel::readInt);
    }

    @Override
    public int makeCall(String uri, boolean initialVideoMode, boolean cameraPreferFront) throws RemoteException {
        // The three makeCall overloads use codes 4, 5 and 6. Overloads 4 and 5 write the same
        // number of values, so only the code tells them apart.
        return call(4, Parcel::readInt, uri, initialVideoMode, cameraPreferFront);
    }

    @Override
    public int makeCall(String uri, boolean initialVideoMode, String callerIdName) throws RemoteException {
        return call(5, Parcel::readInt, uri, initialVideoMode, callerIdName);
    }

    @Override
    public int makeCall(String uri, boolean initialVideoMode) throws RemoteException {
        return call(6, Parcel::readInt, uri, initialVideoMode);
    }

    @Override
    public void endCall(int callId) throws RemoteException {
        call(7, NO_RESULT, callId);
    }

    @Override
    public void holdCall(int callId, boolean putOnHold) throws RemoteException {
        call(8, NO_RESULT, callId, putOnHold);
    }

    @Override
    public String getCallStatistics(int callId) throws RemoteException {
        return call(9, Parcel::readString, callId);
    }

    @Override
    public void answerCall(int callId) throws RemoteException {
        call(10, NO_RESULT, callId);
    }

    @Override
    public boolean configureAccount(String user, String password, String domain, String proxy) throws RemoteException {
        // Codes 11 and 12 are the two configureAccount forms; the second sends realm as a fifth
        // String.
        return call(11, BOOLEAN, user, password, domain, proxy);
    }

    @Override
    public boolean configureAccount(String user, String password, String domain, String proxy, String realm) throws RemoteException {
        return call(12, BOOLEAN, user, password, domain, proxy, realm);
    }

    @Override
    public void sendMessage(int callId, String bodyText, int sendConfirmationId) throws RemoteException {
        call(13, NO_RESULT, callId, bodyText, sendConfirmationId);
    }

    @Override
    public void setVideoEnabled(int callId, boolean enabled) throws RemoteException {
        call(14, NO_RESULT, callId, enabled);
    }

    @Override
    public void setVideoReceive(int callId, boolean enabled) throws RemoteException {
        call(15, NO_RESULT, callId, enabled);
    }

    @Override
    public void startVideo(int callId) throws RemoteException {
        call(16, NO_RESULT, callId);
    }

    @Override
    public void stopVideo(int callId) throws RemoteException {
        call(17, NO_RESULT, callId);
    }

    @Override
    public void transferCall(int callId, String referTo) throws RemoteException {
        call(18, NO_RESULT, callId, referTo);
    }

    @Override
    public void setVolume(int level, int direction) throws RemoteException {
        call(19, NO_RESULT, level, direction);
    }

    @Override
    public float getVolume(int callId) throws RemoteException {
        // Read with readFloat, so the reply must carry a float rather than an int.
        return call(20, Parcel::readFloat, callId);
    }

    @Override
    public void muteCall(int callId, boolean muteMode) throws RemoteException {
        call(21, NO_RESULT, callId, muteMode);
    }

    @Override
    public boolean isCallMuted(int callId) throws RemoteException {
        return call(22, BOOLEAN, callId);
    }

    @Override
    public void setLoudspeaker(boolean enabled) throws RemoteException {
        call(23, NO_RESULT, enabled);
    }

    @Override
    public boolean isLoudspeaker() throws RemoteException {
        return call(24, BOOLEAN);
    }

    @Override
    public void setEchoCancellation(boolean on) throws RemoteException {
        call(25, NO_RESULT, on);
    }

    @Override
    public void resumeCall(int callId) throws RemoteException {
        call(26, NO_RESULT, callId);
    }

    @Override
    public void setProxy(String proxyServer) throws RemoteException {
        call(27, NO_RESULT, proxyServer);
    }

    @Override
    public void setCodecPriority(String codecId, int priority, int frameSize) throws RemoteException {
        call(28, NO_RESULT, codecId, priority, frameSize);
    }

    @Override
    public int sendInfo(int callId, String body) throws RemoteException {
        return call(29, Parcel::readInt, callId, body);
    }

    @Override
    public int subscribe(String destUri, boolean subscribe) throws RemoteException {
        return call(30, Parcel::readInt, destUri, subscribe);
    }

    @Override
    public int publish(String statusText, boolean online) throws RemoteException {
        return call(31, Parcel::readInt, statusText, online);
    }

    @Override
    public int unsubscribe(String destUri) throws RemoteException {
        return call(32, Parcel::readInt, destUri);
    }

    @Override
    public int notifyPresence(String statusText) throws RemoteException {
        return call(33, Parcel::readInt, statusText);
    }
}
