/*
 * Handler tied to the creating thread's looper. On message 0 it creates the manager's track
 * through start, launches playback through resume and sets playing; any other code does nothing.
 */
package com.xm.audio;

import android.os.Handler;
import android.os.Message;

class AudioHandler extends Handler {
    final AudioManager2 manager;

    AudioHandler(AudioManager2 manager) {
        this.manager = manager;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                this.manager.player.start();
                this.manager.player.resume();
                this.manager.player.playing = true;
            default:
        }
    }
}
