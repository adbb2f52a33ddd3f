/*
 * Support code for LightCommands: an application context used to start MessageService, a readiness
 * check, and two Intent factories. The two factories differ only in the EXTRA_MESSAGE_TYPE value
 * they set, 1 or 2.
 */
package cc.ralnero.ijia2.remote;

import android.content.Context;
import android.content.Intent;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.socket.MessageService;

public class ServiceIntents {

    /**
     * This is read once, when the class is first initialized, so AppContext must already hold its
     * instance by then.
     */
    static Context context = AppContext.getInstance().getApplicationContext();

    public static long nanoTime(){
        return System.nanoTime();
    }

    static boolean isReady(){
        ConnectionStatus currentStatus = ConnectionStateObservable.getInstance().getState();
        // 目前所有连接状态都允许发送
        switch(currentStatus){
            case UNKNOWN:
                break;
            case ACCOUNT_VERIFIED:
                break;
            case LOGIN_OK:
                break;
            case ACCOUNT_NOT_VERIFIED:
                break;
            case CONFIG_COUNTER_NOT_MATCHED:
                break;
            case GATEWAY_SWITCH_LIST_FAILED:
                break;
            case SOCKET_CONNECTED:
                break;
            case SOCKET_FAILED:
                break;
            case SOCKET_BROKEN:
                break;
            case STARTING:
                break;
            case END_BY_USER:
                break;
        }
        // Every listed status just breaks out of the switch, so the check returns true for each of
        // them.
        return true;
    }

    static Intent createPacketIntent(){
        // Each Intent built here targets MessageService explicitly, and LightCommands builds all
        // of its Intents through this method.
        Intent intent = new Intent(context, MessageService.class);
        intent.putExtra("EXTRA_MESSAGE_TYPE", 1);
        return intent;
    }

    static Intent createRequestIntent(){
        Intent intent = new Intent(context, MessageService.class);
        intent.putExtra("EXTRA_MESSAGE_TYPE", 2);
        return intent;
    }

}
