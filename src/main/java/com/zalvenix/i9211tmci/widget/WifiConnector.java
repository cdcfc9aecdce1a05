/*
 * Joins a Wi-Fi network by SSID and pre-shared key on a background thread and reports the outcome
 * to up to two listeners through a Handler. connect starts a worker that reuses, replaces or
 * creates a saved configuration. The worker then calls enableConfiguration, which starts the join
 * through a reflected connect method or enableNetwork. A second thread polls every 500 ms until
 * that network is connected, while the worker blocks on lock for up to 15 s. cancel removes the
 * network and wakes the waiting worker. The attempt counter tags each posted result so the Handler
 * can discard results from earlier calls.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class WifiConnector {
    private Context context;
    private ConnectListener listener;
    private ConnectListener secondListener;

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void setSecondListener(ConnectListener secondListener) {
        this.secondListener = secondListener;
    }

    public interface ConnectListener{
        void onResult(int state);
    }

    public WifiConnector(Context context) {
        this.context = context;
        wifiManager=(WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Monitor that the worker waits on; the poller notifies it on success, and cancel notifies it
     * to end the wait early.
     */
    private  final Object lock=new Object();
    private WifiManager wifiManager;
    /**
     * Keeps the polling loop alive; it is cleared by a successful poll, by cancel, or when the 15
     * s wait of the current attempt ends.
     */
    private boolean connecting=false;
    /**
     * While true, connect returns at once with no callback; cancel clears it, so a new connect can
     * start while an older worker is still running.
     */
    private boolean connectInProgress=false;
    /**
     * Set by cancel and reset by connect; the worker reads it after a failed join to report 3
     * instead of 2 or 4.
     */
    private boolean cancelled=false;
    /**
     * -1 means this connector holds no network id, which makes disconnectWifi fall back to
     * inspecting the current connection.
     */
    private int networkId=-1;
    /**
     * Set only by the poller; enableConfiguration returns it once the wait ends.
     */
    private boolean connected=false;
    // Numbers each connect: a worker of an earlier, cancelled connect leaves the flags and results alone.
    private volatile int attempt=0;

    /**
     * Resets every flag so enableConfiguration returns false once woken; the worker then posts 3
     * with its own attempt number.
     */
    public void cancel(){
        wifiManager.disableNetwork(networkId);
        wifiManager.removeNetwork(networkId);
        wifiManager.disconnect();
        networkId=-1;
        connecting=false;
        connected=false;
        connectInProgress=false;
        cancelled=true;
        synchronized (lock){
            lock.notifyAll();
        }
    }

    /**
     * With a held id it removes that network; otherwise it removes the current network only when
     * its reported SSID contains "LS-".
     */
    public void disconnectWifi(){
        if (networkId!=-1) {
            wifiManager.disconnect();
            wifiManager.disableNetwork(networkId);
            wifiManager.removeNetwork(networkId);
            networkId=-1;
        } else {
            if (wifiManager.getConnectionInfo().getSSID() != null && wifiManager.getConnectionInfo().getSSID().contains("LS-")) {
                int netId=wifiManager.getConnectionInfo().getNetworkId();
                wifiManager.disableNetwork(netId);
                wifiManager.removeNetwork(netId);
                wifiManager.disconnect();
            }
        }
    }

    // 1: connected, 2: failed, 3: cancelled, 4: failed with an existing configuration
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the attempt number captured by the worker, so only the latest connect
            // reaches the listeners.
            if (msg.arg1 != attempt) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onResult(1);
                    }
                    if (secondListener!=null){
                        secondListener.onResult(1);
                    }
                    break;
                case 2:
                    // Failure and cancel remove the network before notifying; result 4 skips this,
                    // which leaves the pre-existing saved configuration in place.
                    disconnectWifi();
                    if (listener != null) {
                        listener.onResult(2);
                    }
                    if (secondListener!=null){
                        secondListener.onResult(2);
                    }
                    break;
                case 3:
                    disconnectWifi();
                    if (listener != null) {
                        listener.onResult(3);
                    }
                    if (secondListener!=null){
                        secondListener.onResult(3);
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onResult(4);
                    }
                    if (secondListener!=null){
                        secondListener.onResult(4);
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Returns at once, and the result arrives later through handleMessage. The flags are reset and
     * attempt is raised on the caller's thread before the worker starts.
     */
    public void connect(final String ssid,final String password){
        if (connectInProgress){
            return;
        }

        Log.i("WifiConnector", "connect: "+ssid);
        connectInProgress=true;
        networkId=-1;
        cancelled=false;
        connected=false;
        connecting=true;
        final int current=++attempt;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WifiConfiguration wifiConfiguration=findConfiguredNetwork(ssid);

                // When a saved configuration exists, the worker tries to remove it and re-add it
                // with the given password. If removal is refused, it joins with the stored
                // configuration unchanged and reports a failure as 4.
                if (wifiConfiguration!=null){
                    boolean removeNet=wifiManager.removeNetwork(wifiConfiguration.networkId);
                    if (removeNet){
                        Log.i("WifiConnector", "run: removeNetwork = true");
                        wifiConfiguration=createConfiguration(ssid,password);
                        if (enableConfiguration(wifiConfiguration,0)){
                            handler.obtainMessage(1, current, 0).sendToTarget();
                        }else{
                            if (cancelled){
                                handler.obtainMessage(3, current, 0).sendToTarget();
                            }else {
                                handler.obtainMessage(2, current, 0).sendToTarget();
                            }
                        }
                    }else {
                        Log.i("WifiConnector", "run: removeNetwork = false");
                        if (enableConfiguration(wifiConfiguration,1)){
                            handler.obtainMessage(1, current, 0).sendToTarget();
                        }else{
                            if (cancelled){
                                handler.obtainMessage(3, current, 0).sendToTarget();
                            }else {
                                handler.obtainMessage(4, current, 0).sendToTarget();
                            }
                        }
                    }
                }else{

                    wifiConfiguration=createConfiguration(ssid,password);
                    if (enableConfiguration(wifiConfiguration,0)){
                        handler.obtainMessage(1, current, 0).sendToTarget();
                    }else{
                        if (cancelled){
                            handler.obtainMessage(3, current, 0).sendToTarget();
                        }else {
                            handler.obtainMessage(2, current, 0).sendToTarget();
                        }
                    }
                }
                // Only the newest attempt clears the guard, so a late-finishing stale worker
                // cannot unlock a connect that is still running.
                if (current==attempt) {
                    connectInProgress=false;
                }
            }
        }).start();
    }
    /**
     * type 0 adds the configuration and uses the returned id, and type 1 uses the id already
     * stored in it. The method blocks the calling thread for up to 15 s and returns whether the
     * poller saw the join succeed.
     */
    protected boolean enableConfiguration(WifiConfiguration wifiConfiguration,int type) {
        // Captured at entry so that a late return does not clear connecting for a newer attempt.
        int current=attempt;
        if (type==0){
            networkId= wifiManager.addNetwork(wifiConfiguration);
        }else if (type==1){
            networkId=wifiConfiguration.networkId;
        }

        // The reflected call itself starts the join; enableNetwork is used only when no method was
        // found or the invoke threw.
        Method connectWifiByReflectMethod=connectByReflection(networkId);
        if(connectWifiByReflectMethod == null)
        {
            Log.i("WifiConnector", "connect wifi by enableNetwork method, Add by sam.taylor");
            boolean connResult=wifiManager.enableNetwork(networkId, true);
            if (!connResult){
                // connected was reset by connect, so this reports failure without polling.
                return connected;
            }
        }

        // Poll until the network is connected; the caller waits up to 15 s below
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success needs both the active network id to equal networkId and the Wi-Fi
                // NetworkInfo to report connected, so being on another network does not count.
                while (connecting){
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    try {
                        Thread.sleep(500);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.i("WifiConnector", "run: "+connecting);
                    if (wifiInfo.getNetworkId()==networkId &&networkInfo.isConnected()) {
                        connected=true;
                        connecting=false;
                        synchronized (lock){
                            lock.notifyAll();
                        }
                        break;
                    }
                }
            }
        }).start();

        synchronized (lock) {
            try {
                // If no notify arrives, this returns after 15000 ms with connected still false,
                // and the join is reported as failed.
                lock.wait(15000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        // Stops the poller after a timeout, but only for the attempt that started it.
        if (current==attempt) {
            connecting=false;
        }
        return connected;
    }

    /**
     * Saved SSIDs are stored in double quotes, so the plain ssid is quoted before comparing. When
     * several entries match, the last one wins; the result is null when none match or the list is
     * null.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        WifiConfiguration result = null;
        List<WifiConfiguration> configList =wifiManager.getConfiguredNetworks();

        if (configList != null) {
            for (WifiConfiguration configuration : configList) {
                if (configuration.SSID != null && configuration.SSID.equals("\"" + ssid + "\"")) {
                        result = configuration;
                }
            }
        }
        return result;
    }

    /**
     * The quotes mark both values as plain text rather than hex. Only the pre-shared key is set as
     * a credential.
     */
    private WifiConfiguration createConfiguration(String ssid,String password){
        WifiConfiguration wifiConfiguration=new WifiConfiguration();
        wifiConfiguration.SSID="\""+ssid+"\"";
        wifiConfiguration.preSharedKey="\""+password+"\"";
        wifiConfiguration.status=WifiConfiguration.Status.ENABLED;
        return wifiConfiguration;
    }

    // Invokes WifiManager's hidden connect method by reflection; returns null if none was found or the call failed
    private Method connectByReflection(int netID)
    {
        Method connectMethod;
        // On API 17 and above, the last declared connect method whose first parameter is int is
        // invoked with the id and a null second argument.
        if (Build.VERSION.SDK_INT >= 17)
        {
            Log.i("WifiConnector", "connectWifiByReflectMethod road 1");
            Method[] declaredMethods = wifiManager.getClass().getDeclaredMethods();
            connectMethod = null;
            for (Method method:declaredMethods) {
                if ("connect".equalsIgnoreCase(method.getName())){
                    Class[] paramTypes = method.getParameterTypes();
                    if((paramTypes != null) && (paramTypes.length > 0) && "int".equalsIgnoreCase(paramTypes[0].getName()))
                    {
                        connectMethod = method;
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    // If the matched method takes a different number of parameters, invoke throws
                    // and null is returned, which sends the caller to enableNetwork.
                    connectMethod.invoke(wifiManager, netID, null);
                    Log.i("WifiConnector", "invoke: 0");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("WifiConnector", "connectWifiByReflectMethod Android "
                            + Build.VERSION.SDK_INT + " error!");
                    return null;
                }
            }
        }
        else if (Build.VERSION.SDK_INT == 16)
        {
            Log.i("WifiConnector", "connectWifiByReflectMethod road 2");
            // API 16 is not handled; the caller falls back to enableNetwork
            connectMethod = null;
        }
        else
        {
            // Only API 14 and 15 reach the connectNetwork lookup; lower levels return null.
            if ((Build.VERSION.SDK_INT < 14) || (Build.VERSION.SDK_INT >= 16))
            {
                return null;
            }
            Log.i("WifiConnector", "connectWifiByReflectMethod road 3");
            Method[] declaredMethods = wifiManager.getClass().getDeclaredMethods();
            connectMethod = null;
            for (Method method:declaredMethods) {
                if ("connectNetwork".equalsIgnoreCase(method.getName())){
                    Class[] paramTypes = method.getParameterTypes();
                    if((paramTypes != null) && (paramTypes.length > 0) && "int".equalsIgnoreCase(paramTypes[0].getName()))
                    {
                        connectMethod = method;
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    connectMethod.invoke(wifiManager, netID);
                    Log.i("WifiConnector", "invoke: 1");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("WifiConnector", "connectWifiByReflectMethod Android "
                            + Build.VERSION.SDK_INT + " error!");
                    return null;
                }
            }
        }
        return connectMethod;
    }
}
