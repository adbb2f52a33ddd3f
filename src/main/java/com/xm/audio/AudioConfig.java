package com.xm.audio;

/**
 * Playback settings for AudioPlayer's AudioTrack: sample rate, channel configuration and PCM
 * encoding, as set by AudioManager2.createConfig.
 */
public class AudioConfig {
    public int sampleRate;
    public int channelConfig;
    public int audioFormat;
}
