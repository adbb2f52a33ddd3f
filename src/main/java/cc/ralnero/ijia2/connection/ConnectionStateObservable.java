/*
 * Keeps the app's single connection state and publishes changes two ways: to java.util.Observer
 * listeners, and, for login success and error states, as local broadcasts. setState records the
 * state, notifies observers, then runs handleTransition, which may stop the message service and
 * dispatcher timer or re-enter setState. Observers are told the current state as soon as they
 * register.
 */
package cc.ralnero.ijia2.connection;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.socket.RemoteMessageDispatcher;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.ServiceLauncher;

import java.util.Observable;
import java.util.Observer;

public class ConnectionStateObservable extends Observable {

	private static final String TAG = ConnectionStateObservable.class.getSimpleName();

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ConnectionStateObservable instance = null;

	private ConnectionStatus state;	//当前连接状态

	//初始化
	private ConnectionStateObservable() {
		super();
		state = ConnectionStatus.UNKNOWN;
	}

	/**
	 * 不用调用构造方法，获取自身的实例就行，自带线程安全
     */
	public static synchronized ConnectionStateObservable getInstance() {
		if (instance == null) {
			instance = new ConnectionStateObservable();
		}

		return instance;
	}

	private void broadcastError(int stringId) {
		// stringId为0表示没有提示文字
		if (stringId != 0) {
			// 创建一个Intent，储存错误提示，发送Intent
			Intent i = new Intent(IntentConstants.ACTION_LOGIN_FAILED);
			i.putExtra(IntentConstants.EXTRA_LOGIN_FAILED_HINT, stringId);
			LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(i);
		}

	}

	/**
	 * 如果状态到达了登录成功，就发送一个登录成功的Intent。
     * 如果状态到了配置计数器不匹配，就把状态设为登录成功并获取familyList
	 * 错误状态下停掉消息服务，停掉Dispatcher的Timer，并广播对应的提示文字
     */
	// ！处理连接状态变化！
	private void handleTransition(ConnectionStatus oldState, ConnectionStatus newState) {
		if(newState==ConnectionStatus.LOGIN_OK) {
			Intent i = new Intent(IntentConstants.ACTION_REMOTE_LOGIN_OK);
			LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(i);
		} else if (newState == ConnectionStatus.CONFIG_COUNTER_NOT_MATCHED) {
			// Re-enters the synchronized setState on the same thread, which Java allows; observers
			// first see CONFIG_COUNTER_NOT_MATCHED, then LOGIN_OK, and the ACTION_REMOTE_LOGIN_OK
			// broadcast goes out before the family list is requested.
			this.setState(ConnectionStatus.LOGIN_OK);
			RemoteCommands.getFamilyList();
		}

		// All four error states were built with a message resource, so getMessageResId hands that
		// resource to broadcastError.
		switch (newState) {
			case GATEWAY_SWITCH_LIST_FAILED:
			case ACCOUNT_NOT_VERIFIED:
			case SOCKET_FAILED:
			case SOCKET_BROKEN:
				ServiceLauncher.stopMessageService();
				RemoteMessageDispatcher.getInstance().stopTimer();

				broadcastError(newState.getMessageResId());
				break;
		}
	}

	//向observers广播一个状态改变信息
	private void notifyStateChanged(ConnectionStatus state) {
		setChanged();
		notifyObservers(state);
	}

	//处理连接状态变化，并广播新状态
	public synchronized void setState(ConnectionStatus newState) {

		LogUtil.log(TAG, "previous:"+this.state.toString()+"|current:"+newState.toString());

		// Only a repeated LOGIN_OK is dropped; any other repeat, such as SOCKET_BROKEN twice,
		// notifies and broadcasts again.
		if (!((this.state == ConnectionStatus.LOGIN_OK) && (newState == ConnectionStatus.LOGIN_OK))) {
			// ConnectionStatus.LOGIN_OK = 1
			// 如果不是连着发Login_ok，就改状态了
			ConnectionStatus old = state;

			this.state = newState;
			notifyStateChanged(this.state);
			handleTransition(old, this.state);
		}
	}

	/**
	 * 注册一个Observer，添加完自动通知当前状态
     */
	@Override
	public void addObserver(Observer o) {

		//向observers广播一个状态改变信息
		super.addObserver(o);
		// notifyObservers reaches every registered observer, so existing observers also get the
		// current state again each time one is added.
		setChanged();
		notifyObservers(state);
	}

	public ConnectionStatus getState() {
		return state;
	}
}
