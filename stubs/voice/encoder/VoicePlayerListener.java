/*
 * Stand-in for the sound-wave pairing SDK's VoicePlayerListener (vendor jar, no registry serves
 * it): told when each round of playing starts and ends.
 */
package voice.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer voicePlayer);

    void onPlayEnd(VoicePlayer voicePlayer);
}
