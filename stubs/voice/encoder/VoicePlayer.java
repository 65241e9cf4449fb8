/*
 * Stand-in for the sound-wave pairing SDK's VoicePlayer (vendor jar, no registry serves it): plays
 * a text as a run of sine tones through AudioTrack, one TONE_MS tone per character, the tone
 * chosen from the set frequencies by the character's code. Called members only.
 */
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
    private static final int SAMPLE_RATE = 44100;
    private static final int TONE_MS = 50;

    private int[] freqs = new int[0];
    private VoicePlayerListener listener;
    private volatile boolean playing;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs == null ? new int[0] : freqs.clone();
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /** Plays text playCount times on a worker thread, muteInterval ms of silence after each. */
    public void play(final String text, final int playCount, final int muteInterval) {
        if (text == null || text.length() == 0 || freqs.length == 0 || playing) return;
        final short[] pcm = synthesize(text);
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < playCount && playing; i++) {
                        if (listener != null) listener.onPlayStart(VoicePlayer.this);
                        playPcm(pcm);
                        if (listener != null) listener.onPlayEnd(VoicePlayer.this);
                        Thread.sleep(Math.max(0, muteInterval));
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    playing = false;
                }
            }
        }).start();
    }

    /** Ends playing after the current round. */
    public void stop() {
        playing = false;
    }

    private short[] synthesize(String text) {
        int perTone = SAMPLE_RATE * TONE_MS / 1000;
        short[] pcm = new short[perTone * text.length()];
        for (int t = 0; t < text.length(); t++) {
            int freq = freqs[text.charAt(t) % freqs.length];
            for (int i = 0; i < perTone; i++) {
                pcm[t * perTone + i] = (short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * Short.MAX_VALUE * 0.8);
            }
        }
        return pcm;
    }

    @SuppressWarnings("deprecation")
    private void playPcm(short[] pcm) throws InterruptedException {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length * 2, AudioTrack.MODE_STATIC);
        try {
            track.write(pcm, 0, pcm.length);
            track.play();
            Thread.sleep((long) pcm.length * 1000 / SAMPLE_RATE);
            track.stop();
        } catch (IllegalStateException e) {
            System.out.println("VoicePlayer: " + e.getMessage());
        } finally {
            track.release();
        }
    }
}
