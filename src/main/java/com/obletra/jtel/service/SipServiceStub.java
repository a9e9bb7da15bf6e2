/*
 * Turns incoming Binder transactions for the SIP service into calls on a local object. A subclass
 * supplies every ISipService method, and onTransact reads each call's arguments from the incoming
 * Parcel in a fixed order, calls the matching method, then writes a no-exception header followed
 * by any return value. asInterface runs on the client side: it returns the object itself when the
 * binder lives in the same process and otherwise wraps the binder in SipServiceProxy. Whatever
 * writes these parcels must use the same transaction code, descriptor and argument order as the
 * reads here, because a Parcel carries no field names or types.
 */
package com.obletra.jtel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extends Binder so the object itself is what crosses process boundaries. It stays abstract
 * because only the transport is handled here; the service behaviour comes from the subclass.
 */
public abstract class SipServiceStub extends Binder implements ISipService {

    /**
     * Registering this object under the descriptor lets queryLocalInterface in asInterface find
     * it, so callers in the same process get the object directly instead of a proxy.
     */
    public SipServiceStub() {
        attachInterface(this, "com.obletra.jtel.service.ISipService");
    }

    /**
     * A null binder gives null. A binder from this process returns the registered object, so calls
     * skip parceling entirely. Anything else, including a local interface of some other type that
     * fails the instanceof check, is wrapped in a SipServiceProxy that sends transactions to the
     * remote side.
     */
    public static ISipService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.obletra.jtel.service.ISipService");
        if (iin == null || !(iin instanceof ISipService)) {
            return new SipServiceProxy(obj);
        }
        return (ISipService) iin;
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so no separate object is needed.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        switch (code) {
            case 1:
                // Rejects a transaction whose header names a different interface before any
                // argument is consumed, so a mismatched parcel is never read as register
                // arguments.
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // Java evaluates arguments left to right, so the read sequence is five strings, an
                // int, two strings, then two ints turned into booleans. Swapping any two reads
                // here would silently shift every later value.
                register(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0);
                reply.writeNoException();
                result = true;
                break;
            case 2:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                stop();
                reply.writeNoException();
                result = true;
                break;
            case 3:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // The status header must come before the int result, because the caller checks for
                // an exception before it reads the value.
                int _result = getState();
                reply.writeNoException();
                reply.writeInt(_result);
                result = true;
                break;
            case 4:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // makeCall has three overloads, and the code alone selects one, since a parcel
                // cannot show which types follow. Code 4 reads a string and two booleans.
                int _result2 = makeCall(data.readString(), data.readInt() != 0, data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(_result2);
                result = true;
                break;
            case 5:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // Code 5 reads a string, a boolean, and then a second string where code 4 had a
                // boolean.
                int _result3 = makeCall(data.readString(), data.readInt() != 0, data.readString());
                reply.writeNoException();
                reply.writeInt(_result3);
                result = true;
                break;
            case 6:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // Code 6 is the shortest form: a string and one boolean.
                int _result4 = makeCall(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(_result4);
                result = true;
                break;
            case 7:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                endCall(data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 8:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                holdCall(data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                result = true;
                break;
            case 9:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                String _result5 = getCallStatistics(data.readInt());
                reply.writeNoException();
                reply.writeString(_result5);
                result = true;
                break;
            case 10:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                answerCall(data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 11:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // configureAccount is overloaded too. Code 11 reads four strings, and code 12
                // reads five.
                boolean _result6 = configureAccount(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                // The boolean is encoded as 1 or 0, so the reader can decode it with a non-zero
                // test.
                reply.writeInt(_result6 ? 1 : 0);
                result = true;
                break;
            case 12:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                boolean _result7 = configureAccount(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(_result7 ? 1 : 0);
                result = true;
                break;
            case 13:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // The arguments are read as an int, a string, and a second int, in that order.
                sendMessage(data.readInt(), data.readString(), data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 14:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                setVideoEnabled(data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                result = true;
                break;
            case 15:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                setVideoReceive(data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                result = true;
                break;
            case 16:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                startVideo(data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 17:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                stopVideo(data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 18:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                transferCall(data.readInt(), data.readString());
                reply.writeNoException();
                result = true;
                break;
            case 19:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                setVolume(data.readInt(), data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 20:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // The volume goes back with writeFloat, so the receiving side must read it with
                // readFloat; reading it as an int would misinterpret the bits.
                float _result8 = getVolume(data.readInt());
                reply.writeNoException();
                reply.writeFloat(_result8);
                result = true;
                break;
            case 21:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                muteCall(data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                result = true;
                break;
            case 22:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                boolean _result9 = isCallMuted(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result9 ? 1 : 0);
                result = true;
                break;
            case 23:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // Unlike muteCall, this reads no call id, only one boolean, so the setting is not
                // tied to a particular call.
                setLoudspeaker(data.readInt() != 0);
                reply.writeNoException();
                result = true;
                break;
            case 24:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                boolean _result10 = isLoudspeaker();
                reply.writeNoException();
                reply.writeInt(_result10 ? 1 : 0);
                result = true;
                break;
            case 25:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                setEchoCancellation(data.readInt() != 0);
                reply.writeNoException();
                result = true;
                break;
            case 26:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                resumeCall(data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 27:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                setProxy(data.readString());
                reply.writeNoException();
                result = true;
                break;
            case 28:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // The arguments are read as a string followed by two ints.
                setCodecPriority(data.readString(), data.readInt(), data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case 29:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // The int result returned by sendInfo is passed back unchanged after the header.
                int _result11 = sendInfo(data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeInt(_result11);
                result = true;
                break;
            case 30:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // Both subscribe and publish read a string and a boolean. Only the transaction
                // code, 30 or 31, tells them apart.
                int _result12 = subscribe(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(_result12);
                result = true;
                break;
            case 31:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                int _result13 = publish(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(_result13);
                result = true;
                break;
            case 32:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                // unsubscribe reads only the string, with no boolean after it.
                int _result14 = unsubscribe(data.readString());
                reply.writeNoException();
                reply.writeInt(_result14);
                result = true;
                break;
            case 33:
                data.enforceInterface("com.obletra.jtel.service.ISipService");
                int _result15 = notifyPresence(data.readString());
                reply.writeNoException();
                reply.writeInt(_result15);
                result = true;
                break;
            // Answers a descriptor query with the interface name. The descriptor is not enforced
            // here because the caller may not know it yet.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.obletra.jtel.service.ISipService");
                result = true;
                break;
            default:
                // Codes not listed above go to Binder, which handles the framework's own
                // transactions and returns false for anything it does not recognise.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        // A false value here tells the caller that no method handled the code.
        return result;
    }
}
