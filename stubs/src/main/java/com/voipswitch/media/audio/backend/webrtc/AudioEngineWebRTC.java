package com.voipswitch.media.audio.backend.webrtc;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the SDK's audio device engine: it keeps each call's mute and the loudspeaker switch,
 * with no sound device behind them.
 */
public final class AudioEngineWebRTC {

    private static final Set<Integer> mutedCalls = new HashSet<>();
    private static boolean loudspeaker;

    private AudioEngineWebRTC() {
    }

    public static synchronized void setCallMute(int callId, boolean mute) {
        if (mute)
            mutedCalls.add(callId);
        else
            mutedCalls.remove(callId);
    }

    public static synchronized boolean getCallMuteStatus(int callId) {
        return mutedCalls.contains(callId);
    }

    public static synchronized void setLoudspeakerStatus(boolean enabled) {
        loudspeaker = enabled;
    }

    public static synchronized boolean getLoudspeakerStatus() {
        return loudspeaker;
    }

    public static synchronized String getCallInfoStatistics(int callId) {
        return String.format("call %d: muted %b, loudspeaker %b", callId, getCallMuteStatus(callId), loudspeaker);
    }
}
