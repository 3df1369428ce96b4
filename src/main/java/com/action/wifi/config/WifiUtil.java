/*
 * Wraps Android's WifiManager and ConnectivityManager to switch Wi-Fi on and off, scan, build
 * WifiConfiguration objects, join a network by SSID and password, and query the current
 * connection. Scan results, configured networks and a WifiInfo snapshot are cached in fields:
 * StartScan or startScan fill the first two, OpenWifi (when it has to enable the radio) and
 * getWifiCipherType refresh the scan list, and several getters read those caches, so a scan must
 * come before the list-based methods. The connect methods combine the same steps: remove any
 * configuration IsExsits finds for the SSID, build a fresh one with CreateWifiInfo, call
 * addNetwork, then call enableNetwork with the returned id. Several methods block the calling
 * thread with Thread.sleep polling loops, and connectWifi and chap coordinate through the static
 * flags in WiFiConst.
 */
package com.action.wifi.config;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.action.utils.ActionConst;
import com.action.wifi.WiFiJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WifiUtil {

	// 定义WifiManager对象
	private WifiManager mWifiManager;
	// 定义一个WifiInfo对象
	private WifiInfo mWifiInfo;
	// 扫描出的网络连接列表
	private List<ScanResult> mWifiList;
	// 网络连接列表
	private List<WifiConfiguration> mWifiConfiguration;
	// 定义一个WifiLock
	WifiManager.WifiLock mWifiLock;
	/**
	 * Kept from the constructor for getSSID, isWifiConnectION, isSimExist and chap, which look up
	 * system services through it.
	 */
	Context context;

	/**
	 * Same order as the integer codes of getSecurity: NONE 0, WEP 1, WPA 2, EAP 3. getSecuritys
	 * picks a value from it, and CreateWifiInfo branches on it.
	 */
	public enum WifiCipherType {
		NONE, WEP, WPA, EAP
	}

	/**
	 * 获得mWifiManager
	 * 
	 * @return
	 */
	public WifiManager getmWifiManager() {
		return this.mWifiManager;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public WifiUtil(Context context) {
		// 取得WifiManager对象
		this.mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// 取得WifiInfo对象
		this.mWifiInfo = mWifiManager.getConnectionInfo();
		// mWifiInfo above is a snapshot taken once here. GetMacAddress, GetBSSID, GetIPAddress,
		// GetNetworkId and GetWifiInfo keep returning it until getSSID, isWifiConnectION,
		// connectWifi or disconnectWifi replace or clear it.
		this.context = context;
	}

	public boolean OpenWifi() {
		boolean bRet = true;
		// Only a disabled radio is switched on and scanned. If Wi-Fi is already enabled, the
		// method returns true without touching mWifiList.
		if (!mWifiManager.isWifiEnabled()) {
			bRet = mWifiManager.setWifiEnabled(true);
			int count = 0;
			// 最多扫描3次,防止附近没有热点时进入死循环
			while ((mWifiList == null || mWifiList.size() == 0) && count < 3) {
				try {
					// Each round waits 2 s, requests a scan and copies the current results into
					// mWifiList. count advances only when the sleep completes, so three finished
					// rounds, about 6 s, end the wait even if no access point is found.
					Thread.currentThread().sleep(2000);
					mWifiManager.startScan();
					mWifiList = mWifiManager.getScanResults();
					count++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return bRet;
	}

	/**
	 * Does the same as StartScan. startScan only requests a scan, so getScanResults called
	 * straight after it returns whatever results the system already holds, not necessarily those
	 * of this request.
	 */
	public void startScan() {
		mWifiManager.startScan();

		// 得到扫描结果
		mWifiList = mWifiManager.getScanResults();
		// 得到配置好的网络连接
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
	}

	/**
	 * Returns without waiting for the state change; closeWifi is the variant that polls until
	 * WIFI_STATE_DISABLED.
	 */
	public void CloseWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * mWifiLock stays null until CreatWifiLock runs, so this method and both release methods need
	 * that call first.
	 */
	public void AcquireWifiLock() {
		mWifiLock.acquire();
	}

	/**
	 * Releases only a held lock; unLockWifi does exactly the same.
	 */
	public void ReleaseWifiLock() {
		// 判断时候锁定
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	public void unLockWifi() {
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	public WifiManager.WifiLock getmWifiLock() {
		return this.mWifiLock;
	}

	public void CreatWifiLock(String lock) {
		mWifiLock = this.mWifiManager.createWifiLock(lock);
	}

	/**
	 * Null until startScan or StartScan has run.
	 */
	public List<WifiConfiguration> GetConfiguration() {
		return mWifiConfiguration;
	}

	/**
	 * index is a position in the configured list cached by startScan or StartScan, not a
	 * networkId, and indexes at or past its size are ignored. The networkId stored at that
	 * position is enabled with disableOthers set to true.
	 */
	public void ConnectConfiguration(int index) {
		// 索引超出配置好的网络索引返回
		if (index >= mWifiConfiguration.size()) {
			return;
		}
		// 连接配置好的指定ID的网络
		mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId,
				true);
	}

	/**
	 * Refreshes both caches. Later index-based calls such as ConnectConfiguration, hiddenSSID and
	 * getLevel read these snapshots, so their indexes shift whenever this runs again.
	 */
	public void StartScan() {
		mWifiManager.startScan();
		// 得到扫描结果
		mWifiList = mWifiManager.getScanResults();
		// 得到配置好的网络连接
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
	}

	/**
	 * Null until a scan has filled it.
	 */
	public List<ScanResult> GetWifiList() {
		return mWifiList;
	}

	/**
	 * Needs a non-null mWifiList from an earlier scan. Each entry becomes one line such as
	 * Index_1:<ScanResult text>, numbered from 1.
	 */
	public StringBuilder LookUpScan() {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < mWifiList.size(); i++) {
			stringBuilder.append("Index_" + new Integer(i + 1).toString()
					+ ":");
			// 将ScanResult信息转换成一个字符串包
			// 其中把包括：BSSID、SSID、capabilities、frequency、level
			stringBuilder.append((mWifiList.get(i)).toString());
			stringBuilder.append("\n");
		}
		return stringBuilder;
	}

	/**
	 * Builds one map per cached scan result, with keys wifiname (the SSID) and capabilities
	 * (getSecurity's code, 0 to 3). Gives an empty list when no scan has been cached.
	 */
	public List<Map<String, Object>> wifilist() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (mWifiList != null) {

			for (int i = 0; i < mWifiList.size(); i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				ScanResult sr = mWifiList.get(i);
				listItem.put("wifiname", sr.SSID);
				listItem.put("capabilities", getSecurity(sr));
				list.add(listItem);
			}
			return list;
		} else {
			return list;
		}

	}

	/**
	 * 获取加密类型
	 * 
	 * @param SSID
	 * @return
	 */
	public WifiCipherType wifimap(String SSID) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Returns the cipher type of the first cached scan result whose SSID equals the argument
		// exactly. Returns null when there is no cached list or no match.
		if (mWifiList != null) {

			for (int i = 0; i < mWifiList.size(); i++) {

				ScanResult sr = mWifiList.get(i);
				if (sr.SSID.equals(SSID)) {
					return getSecuritys(sr);
				}
			}

		}
		return null;
	}
	
	/**
	 * 获取加密类型
	 * 
	 * @return
	 */
	public Map<String,Object> wifimap() {
		// Maps each cached SSID to its WifiCipherType. Several access points broadcasting one SSID
		// share one key, so the last of them in list order wins.
		Map<String, Object> map = new HashMap<String, Object>();
		if (mWifiList != null) {

			for (int i = 0; i < mWifiList.size(); i++) {

				ScanResult sr = mWifiList.get(i);
				System.out.println("sr.SSID==="+sr.SSID);
				map.put(sr.SSID,getSecuritys(sr));
			}

		}
		return map;
	}
	/**
	 * These SSIDs come from the configured networks and keep the surrounding quotes that IsExsits
	 * expects there, unlike the bare names in wifilist.
	 */
	public List<Map<String, Object>> configuredwifilist() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (mWifiConfiguration != null) {

			for (int i = 0; i < mWifiConfiguration.size(); i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("wifiname", mWifiConfiguration.get(i).SSID);
				list.add(listItem);
			}
			return list;
		} else {
			return list;
		}

	}

	/**
	 * NetId is a position in the cached scan list, and level is the raw signal strength in dBm
	 * that the ScanResult carries.
	 */
	public int getLevel(int NetId) {
		return mWifiList.get(NetId).level;
	}

	/**
	 * Reads the cached snapshot and returns the text NULL once disconnectWifi has cleared it.
	 */
	public String GetMacAddress() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
	}

	public String GetBSSID() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
	}

	/**
	 * Refreshes mWifiInfo first, so it also updates the snapshot that the other getters use.
	 * Returns an empty string unless isWiFiActive reports a connected Wi-Fi network.
	 */
	public String getSSID() {
		mWifiInfo = this.mWifiManager.getConnectionInfo();
		String ssid = "";
		if (isWiFiActive(context)) {
			if (mWifiInfo != null) {
				ssid = mWifiInfo.getSSID();
				// An SSID of 0x is treated as no SSID. Otherwise a quoted name such as "Home" is
				// trimmed to Home, so callers can compare it with plain SSIDs.
				if (ssid != null && ssid.equals("0x")) {
					ssid = "";
				} else if (ssid != null && ssid.startsWith("\"")
						&& ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);

				}
			}
		}
		return ssid;
	}

	/**
	 * The int holds the first octet in its low byte, the order intToIp decodes. Returns 0 when no
	 * snapshot is held.
	 */
	public int GetIPAddress() {
		return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
	}

	/**
	 * Returns 0 when no snapshot is held.
	 */
	public int GetNetworkId() {
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}

	public String GetWifiInfo() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
	}

	/**
	 * Waits in 100 ms steps while the radio is still enabling. It then adds the configuration and
	 * enables the returned id with disableOthers set to true.
	 */
	public void AddNetwork(WifiConfiguration wcg) {
		while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			try {
				Thread.currentThread().sleep(100);
			} catch (InterruptedException e) {
			}
		}
		int wcgID = mWifiManager.addNetwork(wcg);
		System.out.println("SSID->" + wcg.SSID);
		mWifiManager.enableNetwork(wcgID, true);
	}

	/**
	 * Disables the given network id so the system does not rejoin it automatically, then drops the
	 * current association.
	 */
	public void DisconnectWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	public boolean removeNetworkLink(int NetId) {
		return mWifiManager.removeNetwork(NetId);
	}

	// 隐藏待连接的网络
	public void hiddenSSID(int NetId) {
		// NetId is a position in the configured list cached by StartScan. Only that cached object
		// changes; nothing here passes it back to WifiManager.
		mWifiConfiguration.get(NetId).hiddenSSID = true;
	}

	// 显示待连接的网络
	public void displaySSID(int NetId) {
		mWifiConfiguration.get(NetId).hiddenSSID = false;
	}

	// 检查网络是否正常
	public void checkNetWorkState() {
		// 如果mWifiInfo不为null则网络连接成功
		if (mWifiInfo != null) {
			// 这里可以用Log.i()方法或Toast.makeText().show()方法现实相应信息，以判断是否连接网络
			Log.i("System", "网络正常工作");
		} else {
			// Reached when disconnectWifi has cleared the snapshot or getConnectionInfo returned
			// null; the live connection is not queried.
			Log.i("System", "网络已断开");
		}
	}

	public WifiInfo getmWifiInfo() {
		return mWifiInfo;
	}

	/**
	 * Uses the network id from the cached snapshot, so it disconnects whichever network was
	 * current when that snapshot was taken. Clearing mWifiInfo afterwards makes the getters return
	 * NULL or 0.
	 */
	public void disconnectWifi() {
		int netId = GetNetworkId();
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
		mWifiInfo = null;
	}

	/**
	 * The checks run in the order WEP, PSK, EAP, and the first match wins. [WPA2-PSK-CCMP][ESS]
	 * gives 2, [WPA2-EAP-CCMP] gives 3, and a string containing none of the three gives 0, an open
	 * network.
	 */
	public static int getSecurity(ScanResult result) {
		if (result.capabilities.contains("WEP")) {
			return 1;
		} else if (result.capabilities.contains("PSK")) {
			return 2;
		} else if (result.capabilities.contains("EAP")) {
			return 3;
		}
		return 0;
	}

	/**
	 * Uses the same tests and order as getSecurity but returns the enum. Any PSK variant, WPA or
	 * WPA2, maps to WPA.
	 */
	public static WifiCipherType getSecuritys(ScanResult result) {
		if (result.capabilities.contains("WEP")) {
			return WifiCipherType.WEP;
		} else if (result.capabilities.contains("PSK")) {
			return WifiCipherType.WPA;
		} else if (result.capabilities.contains("EAP")) {
			return WifiCipherType.EAP;
		}
		return WifiCipherType.NONE;
	}

	/**
	 * Returns enableNetwork's result, which only says the request was accepted, not that the
	 * device joined. connectNet does exactly the same.
	 */
	public boolean connectIon(String SSID, String Password, WifiCipherType Type) {
		WifiConfiguration tempConfig = this.IsExsits(SSID);
		// Removing the old entry first keeps one configuration per SSID, so the new password and
		// cipher settings are the ones the system uses.
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}
		WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID, Password, Type);
		int netID = mWifiManager.addNetwork(wifiConfig);
		return mWifiManager.enableNetwork(netID, true);
	}

	public boolean connectNet(String SSID, String Password, WifiCipherType Type) {
		WifiConfiguration tempConfig = this.IsExsits(SSID);
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}
		WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID, Password, Type);
		int netID = mWifiManager.addNetwork(wifiConfig);
		return mWifiManager.enableNetwork(netID, true);
	}

	/**
	 * Gives false at once if OpenWifi cannot enable the radio. It then waits out
	 * WIFI_STATE_ENABLING before replacing any saved configuration for the SSID.
	 */
	public boolean Connect(String SSID, String Password, WifiCipherType Type) {
		boolean bRet = false;
		if (!OpenWifi())
			return bRet;
		while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			try {
				Thread.currentThread().sleep(100);
			} catch (InterruptedException e) {
			}
		}
		WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID, Password, Type);
		if (wifiConfig == null) {
			return false;
		}
		WifiConfiguration tempConfig = this.IsExsits(SSID);
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}
		int netID = mWifiManager.addNetwork(wifiConfig);
		System.out.println("SSID->" + netID);
		bRet = mWifiManager.enableNetwork(netID, true);
		System.out.println("bRet->" + bRet);
		return bRet;
	}

	/**
	 * Configured SSIDs are stored quoted, so Home is compared as "Home". Returns the first match,
	 * or null when there is none or getConfiguredNetworks gives null.
	 */
	private WifiConfiguration IsExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = mWifiManager
				.getConfiguredNetworks();
		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
					return existingConfig;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * SSID and password are wrapped in double quotes, which WifiConfiguration reads as a text
	 * string rather than hex. All five bit sets are cleared first so only the bits set below
	 * apply; a null Type matches no branch and leaves just the SSID set.
	 */
	private WifiConfiguration CreateWifiInfo(String SSID, String Password,
			WifiCipherType Type) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.SSID = "\"" + SSID + "\"";
		// Open network: no key management, with an empty key in slot 0.
		if (Type == WifiCipherType.NONE) {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (Type == WifiCipherType.WEP) { // WEP加密
			// The WEP key goes in slot 0, and wepTxKeyIndex 0 selects it. hiddenSSID true here and
			// in the WPA branch makes the system probe for the SSID by name, so it can join an
			// access point that hides it.
			config.wepKeys[0] = "\"" + Password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP); // CCMP
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); // TKIP
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);// WEP40
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);// WEP104
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (Type == WifiCipherType.WPA) { // WPA加密
			// WPA_PSK is allowed with both TKIP and CCMP and with both the WPA and RSN protocols,
			// so WPA and WPA2 access points both match.
			config.preSharedKey = "\"" + Password + "\"";
			config.hiddenSSID = true;
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); /* TKIP */
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP); /* TKIP */
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP); /* CCMP */
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP); /* CCMP */
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			config.status = WifiConfiguration.Status.ENABLED;

		} else if (Type == WifiCipherType.EAP) {
			// The password is stored as preSharedKey, and key management allows WPA_EAP and
			// IEEE8021X.
			config.preSharedKey = "\"" + Password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP); // WPA_EAP
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X); // IEEE8021X
		}
		return config;
	}

	// 检测wifi
	public boolean detect(Activity act) {
		// True when an active network is available and either Wi-Fi is enabled with a nonzero IP,
		// or the active network of any type reports CONNECTED.
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivitymanager == null) {
			flag = false;
		} else {
			NetworkInfo networkinfo;
			networkinfo = connectivitymanager.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isAvailable()) {
				flag = false;
			} else {
				// Uses a local manager obtained from the activity's application context rather
				// than the field.
				WifiManager mWifiManager = (WifiManager) act
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
				if (mWifiManager.isWifiEnabled() && (ip != 0)) {
					System.out.println("ip->" + intToIp(ip));
					flag = true;
				} else {
					if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
						System.out.println("当前网络为->"
								+ networkinfo.getTypeName());
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	// 将数字转换成ip
	private String intToIp(int i) {
		// Reads the int low byte first: 0x0101A8C0 gives 192.168.1.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	// 连接（ION）
	public boolean conectionIONWifi(Context mContext, String SSID,
			String PASSWORD) {
		// Assumes WPA/WPA2-PSK without scanning.
		WifiCipherType type = WifiCipherType.WPA;
		// 链接wifi
		return this.connectIon(SSID, PASSWORD, type);
	}

	// 测试连接(主板测试网络连接)
	public boolean conectionWifiNet(Context mContext, String SSID,
			String PASSWORD) {
		// Scans, then takes the cipher from the cached results. An SSID missing from them gives
		// false without any connect attempt.
		boolean wifiFlag = false;
		this.StartScan();
		WifiCipherType type = this.wifimap(SSID);
		if (type != null) {
			// 测试链接wifi
			wifiFlag = this.connectNet(SSID, PASSWORD, type);
		}
		return wifiFlag;
	}

	// 连接
	public boolean conectionWifi(Context mContext, String SSID, String PASSWORD) {
		// The cipher is looked up in the SSID map from wifimap and handed to Connect, which also
		// switches Wi-Fi on if needed. An SSID absent from the scan gives false.
		boolean wifiFlag = false;
		WifiCipherType type;
		if (mWifiManager.isWifiEnabled()) {
			if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
				mWifiManager.setWifiEnabled(true);
			}
		}
		this.StartScan();
		Map<String, Object> map = this.wifimap();
		type = (WifiCipherType) map.get(SSID);
		if (type != null) {
			// 链接wifi
			wifiFlag = this.Connect(SSID, PASSWORD, type);
		}
		return wifiFlag;
	}

	// 结果wifi连接
	public boolean isWifiConnect(Context context) {

		// Looks at the Wi-Fi network info whatever network is currently active.
		ConnectivityManager connManager = (ConnectivityManager) context // 创建一个ConnectivityManager
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager // 查看WIFI连接状态
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.getState() == NetworkInfo.State.CONNECTED) // 如果WIFI已经连接上
		{
			return true;
		} else { // 如果WIFI没连接上
			return false;
		}
	}

	// 结果wifi连接(ION)
	public boolean isWifiConnectION(String SSID) {
		String childSSID = "";
		ConnectivityManager connManager = (ConnectivityManager) context // 创建一个ConnectivityManager
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			mWifiInfo = mWifiManager.getConnectionInfo();
			childSSID = this.getSSID();
			// Rechecks getSSID up to three more times, 2 s apart (about 6 s), until it equals
			// SSID. On a match it then waits in 200 ms steps, with no retry limit, until the Wi-Fi
			// network info reports CONNECTED.
			int i = 0;
			while (!SSID.equals(childSSID)) {
				if (i < 3) {
					try {
						Thread.sleep(2000);
						Log.e("rff", "看下要几次=================");
						mWifiInfo = mWifiManager.getConnectionInfo();
						childSSID = this.getSSID();
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			if (SSID.equals(childSSID)) {
				ConnectivityManager connManager1 = (ConnectivityManager) context // 创建一个ConnectivityManager
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager1 // 查看WIFI连接状态
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				while (!(mWifi.getState() == NetworkInfo.State.CONNECTED)) {
					try {
						Thread.sleep(200);
						mWifi = connManager1 // 查看WIFI连接状态
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return true;
			} else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * 判断手机是否通过2g/3g连接到网络
	 * 
	 * @return
	 */
	public static boolean isConnectMobile(Context context) {
		// Only the active network counts: true when its type is TYPE_MOBILE, and false when there
		// is no active network.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检测待连接的wifi热点是否存在
	 * 
	 * @param wifiSSID
	 * @return
	 */
	public boolean checkWifiSSID(String wifiSSID) {
		// Reads results straight after requesting a scan and matches the SSID exactly and
		// case-sensitively. The mWifiList cache is left untouched.
		boolean flag = false;
		this.mWifiManager.startScan();
		List<ScanResult> wifiList = this.mWifiManager.getScanResults();
		if (wifiList != null && wifiList.size() != 0) {
			for (ScanResult scanResult : wifiList) {
				if (scanResult.SSID.equals(wifiSSID)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 重新打开wifi
	 * 
	 * @return
	 */
	public boolean openWifiAgain() {
		// Switches the radio off and on with a 500 ms gap. If enabling is accepted it waits 10 s,
		// then tries up to three scans 3 s apart, returning true as soon as one yields any access
		// point; the longest path takes about 19 s.
		boolean flag = false;
		boolean scanFlag = true;
		this.mWifiManager.setWifiEnabled(false);
		try {
			Thread.currentThread().sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		boolean bRet = this.mWifiManager.setWifiEnabled(true);
		if (bRet) {
			try {
				Thread.currentThread().sleep(10000);
				int count = 0;
				// 最多扫描3次,防止一直扫描不到热点时进入死循环
				while (scanFlag && count < 3) {
					this.mWifiManager.startScan();
					List<ScanResult> wifiList = this.mWifiManager
							.getScanResults();
					if (wifiList == null || wifiList.size() == 0) {
						Thread.currentThread().sleep(3000);
						count++;
						continue;
					} else {
						flag = true;
						scanFlag = false;
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 检测是否是wifi网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWiFiActive(Context context) {
		// Requires the active network's type name to be WIFI and that network to be both connected
		// and available.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null
					&& info.getTypeName().equals("WIFI")) {
				if (info.isConnected() && info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * 检测手机是否有sim卡
	 */
	public boolean isSimExist(){
		TelephonyManager mTelephonyManager = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Any state other than SIM_STATE_ABSENT, including unknown or locked, counts as a SIM
		// being present.
		int simState = mTelephonyManager.getSimState(); 
		if (simState!= TelephonyManager.SIM_STATE_ABSENT) return true; 
		return false;
	}

	/*
	 * 连接wifi,并且验证后台接口
	 */
	public void connectWifi(Context mContext, String SSID, String mPASSWORD,
			WifiCipherType type) {
		// Both flags are reset before connecting. isConnectionWifi becomes 1 below once the device
		// sits on SSID, and isConnectionAction is set to 1 or 2 by chap, which this method waits
		// for at the end.
		WiFiConst.isConnectionAction = 0;
		WiFiConst.isConnectionWifi = 0;
		// A null type is looked up from the last scan results. If the SSID is absent there, it
		// stays null and CreateWifiInfo sets only the SSID.
		if (type == null) {
			type = this.getWifiCipherType(mContext, SSID);
		}
		// 创建wifi
		WifiConfiguration tempConfig = this.IsExsits(SSID);
		if (tempConfig != null) {
			// With a saved entry, the reconnect goes ahead only when removeNetwork succeeds.
			// Otherwise isConnectionWifi stays 0 and the wait for chap is skipped.
			if (mWifiManager.removeNetwork(tempConfig.networkId)) {
				WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID,
						mPASSWORD, type);
				// Fixed pauses of 200 ms, 1200 ms and 1200 ms separate create, add and enable.
				// Then up to 8 one-second polls, or 10 in the branch without a saved entry, check
				// that Wi-Fi is active on SSID.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				int netID = mWifiManager.addNetwork(wifiConfig);
				try {
					Thread.sleep(1200);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				boolean bRet = mWifiManager.enableNetwork(netID, true);
				try {
					Thread.sleep(1200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (bRet) {
					int connectCount = 0;
					// 等待连接到指定wifi,最多8次
					while (connectCount < 8) {
						if (WifiUtil.isWiFiActive(mContext)
								&& (SSID.equals(this.getSSID()))) {
							WiFiConst.isConnectionWifi = 1;
							break;
						}
						try {
							Thread.sleep(1000);
							connectCount++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID, mPASSWORD,
					type);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			int netID = mWifiManager.addNetwork(wifiConfig);
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			boolean bRet = mWifiManager.enableNetwork(netID, true);
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (bRet) {
				int connectCount = 0;
				// 等待连接到指定wifi,最多10次
				while (connectCount < 10) {
					if (WifiUtil.isWiFiActive(mContext)
							&& (SSID.equals(this.getSSID()))) {
						WiFiConst.isConnectionWifi = 1;
						break;
					}
					try {
						Thread.sleep(1000);
						connectCount++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		System.out.println("WiFiConst.isConnectionWifi===="
				+ WiFiConst.isConnectionWifi);
		// 后台访问逻辑
		if (WiFiConst.isConnectionWifi == 1) {
			// 等待后台验证结果,最多10秒
			int verifyCount = 0;
			// Polls every 100 ms, at most 100 times (about 10 s), for chap to report a result. The
			// outcome is left in WiFiConst for the caller.
			while (WiFiConst.isConnectionAction == 0 && verifyCount < 100) {
				try {
					Thread.sleep(100);
					verifyCount++;
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
		}
		System.out.println("WiFiConst.isConnectionAction===="
				+ WiFiConst.isConnectionAction);
	}

	/*
	 * 连接带有密码的wifi
	 */
	public boolean connectWifiWithSetting(Context mContext, String SSID,
			String mPASSWORD, WifiCipherType type) {
		// Uses the same replace-and-add sequence but does not wait for association, and it
		// proceeds even if removeNetwork fails. Returns enableNetwork's result after fixed pauses
		// of 3.5 s in total, or 3 s when no entry existed.
		if (type == null) {
			type = this.getWifiCipherType(mContext, SSID);
		}
		// 创建wifi
		WifiConfiguration tempConfig = this.IsExsits(SSID);
		boolean bRet;
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
			WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID,
					mPASSWORD, type);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int netID = mWifiManager.addNetwork(wifiConfig);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bRet = mWifiManager.enableNetwork(netID, true);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID,
					mPASSWORD, type);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			int netID = mWifiManager.addNetwork(wifiConfig);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			bRet = mWifiManager.enableNetwork(netID, true);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * 获取wifi的加密类型
	 */
	public WifiCipherType getWifiCipherType(Context mContext, String SSID) {
		// Replaces mWifiManager with one from mContext and overwrites mWifiList with the latest
		// results without requesting a scan. Returns the cipher of the first exact SSID match, or
		// null.
		this.mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		mWifiList = this.mWifiManager.getScanResults();
		if (mWifiList != null) {

			for (int i = 0; i < mWifiList.size(); i++) {

				ScanResult sr = mWifiList.get(i);
				if (sr.SSID.equals(SSID)) {
					return getSecuritys(sr);
				}
			}
		}

		return null;
	}

	/**
	 * 获得配置好的网络在列表中的位置
	 * 
	 * @return
	 */
	private int getPosition(String SSID) {
		// Returns the index of the first configured network whose quoted SSID matches, or -1 when
		// none does.
		int position = -1;
		List<WifiConfiguration> existingConfigs = this.mWifiManager
				.getConfiguredNetworks();
		int size = existingConfigs.size();
		for (int i = 0; i < size; i++) {
			WifiConfiguration existingConfig = existingConfigs.get(i);
			if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				return i;
			}
		}
		return position;
	}

	/**
	 * 打开wifi
	 * 
	 * @return
	 */
	public boolean openWifi() {
		// Polls every 200 ms, up to 50 times (about 10 s). Returns true only if the state has
		// reached WIFI_STATE_ENABLED by then.
		boolean flag = true;
		this.mWifiManager.setWifiEnabled(true);
		int count = 0;
		// 最多等10秒,打开失败时不进入死循环
		while (this.mWifiManager.getWifiState() != (WifiManager.WIFI_STATE_ENABLED) && count < 50) {
			try {
				Thread.currentThread().sleep(200);
				System.out.println("open wifi===============");
				count++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (this.mWifiManager.getWifiState() != (WifiManager.WIFI_STATE_ENABLED)) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 关闭wifi
	 * 
	 * @return
	 */
	public boolean closeWifi() {
		// Mirrors openWifi, waiting up to about 10 s for WIFI_STATE_DISABLED.
		boolean flag = true;
		this.mWifiManager.setWifiEnabled(false);
		int count = 0;
		// 最多等10秒,关闭失败时不进入死循环
		while (this.mWifiManager.getWifiState() != (WifiManager.WIFI_STATE_DISABLED) && count < 50) {
			try {
				Thread.currentThread().sleep(200);
				System.out.println("close wifi===============");
				count++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (this.mWifiManager.getWifiState() != (WifiManager.WIFI_STATE_DISABLED)) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 检查wifi是否开启状态
	 * 
	 * @return
	 */
	public boolean checkWifiEnabled() {
		return this.mWifiManager.isWifiEnabled();
	}

	/**
	 * 得到wifi列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getWifiList() {
		// Returns null, not an empty list, when getScanResults gives null. Each entry has name,
		// capabilities (0 to 3 from getSecurity) and level, the raw strength bucketed into 0 to 4
		// by calculateSignalLevel.
		List<Map<String, Object>> list = null;
		this.mWifiManager.startScan();
		List<ScanResult> wifiList = this.mWifiManager.getScanResults();
		if (wifiList != null) {
			list = new ArrayList<Map<String, Object>>();
			int size = wifiList.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				ScanResult sr = wifiList.get(i);
				listItem.put("name", sr.SSID);
				listItem.put("capabilities", getSecurity(sr));
				listItem.put("level",
						WifiManager.calculateSignalLevel(sr.level, 5));
				list.add(listItem);
			}
		}
		return list;
	}

	/**
	 * 连接wifi
	 * 
	 * @param context
	 * @param SSID
	 * @param password
	 * @return
	 */
	public boolean connectWifi(Context context, String SSID, String password) {
		// Assumes WPA/WPA2-PSK. After a successful enable it rechecks the SSID every 5 s, at most
		// 8 times (about 40 s). A failed removeNetwork or enable leaves connectSSID empty, which
		// gives false.
		boolean flag = true;
		WifiCipherType type = WifiCipherType.WPA;
		WifiConfiguration tempConfig = this.IsExsits(SSID);
		String connectSSID = "";
		if (tempConfig != null) {
			if (this.mWifiManager.removeNetwork(tempConfig.networkId)) {
				WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID,
						password, type);
				int netID = this.mWifiManager.addNetwork(wifiConfig);
				boolean bRet = this.mWifiManager.enableNetwork(netID, true);
				if (bRet) {
					int count = 0;
					connectSSID = this.getSSID();
					// 链接wifi
					while (!SSID.equals(connectSSID)) {
						if (8 == count) {// 防止因网络问题进入死循环
							break;
						}
						try {
							Thread.sleep(5000);
							this.mWifiInfo = this.mWifiManager
									.getConnectionInfo();
							connectSSID = this.getSSID();
							count++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID, password,
					type);
			int netID = this.mWifiManager.addNetwork(wifiConfig);
			boolean bRet = this.mWifiManager.enableNetwork(netID, true);
			if (bRet) {
				int count = 0;
				connectSSID = this.getSSID();
				// 链接wifi
				while (!SSID.equals(connectSSID)) {
					if (8 == count) {// 防止因网络问题进入死循环
						break;
					}
					try {
						Thread.sleep(5000);
						this.mWifiInfo = this.mWifiManager.getConnectionInfo();
						connectSSID = this.getSSID();
						count++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (!SSID.equals(connectSSID)) {
			flag = false;

		}
		return flag;
	}

	/*
	 * 通过JNI进行CHAP验证,验证成功后读取电量
	 */
	public void chap(String ssid) {
		// Runs only when isWiFiActive; otherwise the flags keep their values, so a waiting
		// connectWifi times out. The id sent is the cached MAC address with colons removed, so
		// aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
		if (isWiFiActive(context)) {
			String uuID = this.GetMacAddress().replaceAll(":", "");
			WiFiJNI wiFiJNI = new WiFiJNI();
			int result = wiFiJNI.getActionProtocolCHAP(uuID);
			// A non-negative protocol result counts as success (1), a negative one as failure (2).
			// The battery value is fetched only after success and only when getBatteryStatus is
			// non-negative.
			if (result >= 0) {
				WiFiConst.isConnectionAction = 1;
			} else {
				WiFiConst.isConnectionAction = 2;
			}
			if (WiFiConst.isConnectionAction == 1) {
				if (wiFiJNI.getBatteryStatus() >= 0) {
					ActionConst.battery = wiFiJNI.getActionBatteryValue();
				}
			}
		}
	}
}
