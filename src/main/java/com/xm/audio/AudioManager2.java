/*
 * Process-wide audio controller. Its constructor configures its AudioPlayer for 8000 Hz mono
 * 16-bit PCM and registers itself with the NetSdk singleton as the audio listener. onStreamChanged
 * records the stream type, may stop the player and switches native audio for a channel through
 * NetSdk. Playback is started by AudioHandler message 0, which calls start and then resume on the
 * same player.
 */
package com.xm.audio;

import android.media.AudioFormat;
import android.os.Handler;

import com.xm.AudioDataListener;
import com.xm.NetSdk;
import com.xm.log.Logger;

public class AudioManager2 implements AudioDataListener {
    private static AudioManager2 instance = null;
    private int mode = 0;
    /**
     * One-byte array used only as a monitor, so that checking playing and stopping the player
     * happen as one step.
     */
    private byte[] lock = new byte[1];
    public boolean audioEnabled = false;

    private Handler handler = new AudioHandler(this);
    private NetSdk netSdk = NetSdk.getInstance();
    /**
     * The player is built with a null handler, so its state changes post no messages.
     */
    AudioPlayer player = new AudioPlayer(null);

    public static synchronized AudioManager2 getInstance() {
        if (instance == null) {
            instance = new AudioManager2();
        }
        return instance;
    }

    private AudioManager2() {
        AudioConfig config = createConfig();
        player.setConfig(config);
        netSdk.setOnAudioDataListener(this);
    }
    
    public void onStreamChanged(int mode, int channelNo, int streamType) {
        Logger.logDebug("MyAudioMenager", "mAudioPlayer.mBPlay:" + player.playing);
        // The field stores streamType, not the mode parameter, and getMode returns this stored
        // value.
        this.mode = streamType;
        // Stream types 0 and 2 stop a playing player; when mode is also 0, native audio for the
        // channel is switched off first.
        if (streamType == 0 || streamType == 2) {
            if (mode == 0) {
                netSdk.setAudioforVideo(channelNo, false);
                audioEnabled = false;
            }
            synchronized (lock) {
                if (player.playing) {
                    // pause blocks until the play thread has exited, then stop releases the track
                    // and resets the player to state 0.
                    player.pause();
                    player.stop();
                    player.playing = false;
                }
            }
        }
        netSdk.setAudioforVideo(channelNo, true);
        audioEnabled = true;
    }

    //Set the parameters of audio playback
    public AudioConfig createConfig() {
        AudioConfig config = new AudioConfig();
        config.sampleRate = 8000; //Sampling rate 44100 Hz 8000 16000
        config.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; //channel
        config.audioFormat = AudioFormat.ENCODING_PCM_16BIT; //Quantification (sampling accuracy)
        return config;
    }
    
    /**
     * Get the current playback mode
     */
    public int getMode() {
        return this.mode;
    }
}
