/*
 * Broadcast receiver that, on the database-changed action, makes the HomeCache it was given reload
 * everything and then calls HomeCache's static sendNotify; any other action is ignored.
 */
package cc.ralnero.ijia2.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.db.DatabaseHelper;

class ActionReceiver extends BroadcastReceiver {

	final HomeCache repository;
	
	ActionReceiver(HomeCache repository) {
		super();
		this.repository = repository;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(DatabaseHelper.actionDbChanged.equals(action)) {
			repository.loadAll();
			HomeCache.sendNotify();
		}
		
	}

}
