/*
 * Wraps one Baidu LocationClient that the constructor creates and configures with the default
 * option set. Callers register BDLocationListener callbacks, then call start to request locations
 * and stop to end them. setOption swaps the option set and leaves the client stopped. start and
 * stop check and change the client's running state under one shared lock.
 */
package cc.ralnero.ijia2.request;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper
{
  private LocationClient client = null;
  private LocationClientOption defaultOption;
  private LocationClientOption lastOption;
  /**
   * Guards the isStarted check together with the start or stop call, so two threads cannot both
   * see the client idle and start it twice.
   */
  private Object lock = new Object();
  
  public LocationHelper(Context paramContext) {
    synchronized (lock) {
    	if(client == null) {
    		client = new LocationClient(paramContext);
    		client.setLocOption(getDefaultOption());
    	}
    }
  }
  
  /**
   * Built on the first call and cached, so every later call returns the same mutable object the
   * constructor already handed to the client.
   */
  public LocationClientOption getDefaultOption()
  {
    if (this.defaultOption == null)
    {
      this.defaultOption = new LocationClientOption();
      this.defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
      this.defaultOption.setCoorType("bd09ll");
      // A scan span of 0 asks the SDK for a single fix per start rather than periodic updates.
      this.defaultOption.setScanSpan(0);
      this.defaultOption.setIsNeedAddress(true);
      this.defaultOption.setIsNeedLocationDescribe(true);
      this.defaultOption.setNeedDeviceDirect(false);
      this.defaultOption.setLocationNotify(false);
      this.defaultOption.setIgnoreKillProcess(true);
      this.defaultOption.setIsNeedLocationDescribe(true);
      this.defaultOption.setIsNeedLocationPoiList(true);
      this.defaultOption.SetIgnoreCacheException(false);
    }
    return this.defaultOption;
  }
  
  /**
   * Registers only a non-null listener and reports that with true; null registers nothing and
   * gives false.
   */
  public boolean addListener(BDLocationListener paramBDLocationListener) {
    boolean bool = false;
    if (paramBDLocationListener != null) {
    	client.registerLocationListener(paramBDLocationListener);
    	bool = true;
    }
    return bool;
  }

  public void removeListener(BDLocationListener paramBDLocationListener) {
    client.unRegisterLocationListener(paramBDLocationListener);
  }

  /**
   * A running client is stopped before the new option is applied and is not restarted here, so
   * call start afterwards to resume. A null option leaves the client and its state untouched.
   */
  public boolean setOption(LocationClientOption paramLocationClientOption) {
    if (paramLocationClientOption != null)
    {
      if (client.isStarted()) {
    	  client.stop();
      }
      lastOption = paramLocationClientOption;
      client.setLocOption(paramLocationClientOption);
    }
    return false;
  }

  public void start()
  {
    synchronized (this.lock)
    {
      if ((client != null) && (!this.client.isStarted()))
        this.client.start();
      return;
    }
  }
  
  public void stop() {
    synchronized (this.lock) {
    	if ((client != null) && (this.client.isStarted()))
    		client.stop();
    }
  }
}
