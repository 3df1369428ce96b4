package com.action.wifi;

/**
 * Thin wrapper over the native library. The natives are private, and each public method forwards
 * its native result unchanged, except where noted below.
 */
public class WiFiJNI {
	private native int ProtocolVersion();		/**查询版本号**/
	private native int getVersion();			
	private native int getProtocolGetSupportSettings(SupportSettingInfo info);	/**查询设置 属性信息和支持列表**/
	private native int protocolGetSettings(SettingInfo info);
	private native int protocolSetSettings(SettingInfo info);
	private native String getActionMode();						/**查询当前模式**/
	private native int ProtocolSwitchUVC();						/**切换到UVC模式**/
	private native int ProtocolSwitchMassStorage();
	private native int ProtocolSwitchRealtime();				/**切换到实时模式 **/
	private native int getActionBatteryStatus();				/**获取电池状态**/
	private native int getBatteryValue();						/**获取wifi电量**/
	private native int ProtocolHostVersion();					/**查询wifi app 版本**/
	private native String getHostVersion();						
	private native int ProtocolWifiVersion();					/**查询wifi端版本**/
	private native String getWifiVersion();
	private native int getSSID();								/**获取wifi ssid**/
	private native String getActionSSID();
	private native int ProtocolHostName();						/**获取wifi名**/
	private native String getHostName();
	private native int setSSID(String ssid);					/**设置wifi ssid**/
	private native int setPassword(String pwd);					/**设置wifi 密码**/
	private native int getCameraShot();							/**拍照**/
	private native int getVideoStart();							/**开启录像**/
	private native int getVideoStop();							/**停止录像**/
	private native int  protocolActionGetSettings(SettingInfo info);
	private native int  protocolActionSetSettings(SettingInfo info);
	private native int ProtocolModuleInit();					//模块初始化
	private native int ProtocolModuleRelease();					//模块释放
	private native void SetMacAddr(String mac);					//设置设备mac地址
	private native int ProtocolCHAP();
	
	static {
		// Loads the native library when the class is initialised, before any native method can
		// run. If it is not found, class initialisation throws UnsatisfiedLinkError.
		System.loadLibrary("action");
	}

	/**
	 * 查询协议版本号
	 */
	public int getActionVersion()
	{
		// The return value of ProtocolVersion is ignored. It must run before getVersion, which is
		// read straight after it.
		ProtocolVersion();
		int version = getVersion();
		return version;
	}
	/**
	 * 
	 * @Title: getActionSupportSettings 
	 * @Description: 获取设置 属性信息和支持列表
	 */
	public int getActionSupportSettings(SupportSettingInfo info)
	{
		return getProtocolGetSupportSettings(info);
	}
	/**
	 * 
	 * @Title: getActionIntMode 
	 * @Description: 获取当前模式的值
	 * @return int   返回1：Mass_Storage 返回2：Motion_JPEG 返回3：Real_Time 其他模式返回0
	 */
	public int getActionIntMode()
	{
		String mode = getActionMode();
		int value = 0;
		// Matching is exact and case-sensitive. Any other string, including an empty one, gives 0.
		if(mode.equals("Mass_Storage"))
		{
			value = 1;
		}
		else if(mode.equals("Motion_JPEG"))
		{
			value = 2;
		}
		else if(mode.equals("Real_Time"))
		{
			value = 3;
		}
		return value;
	}
	
	/**
	 * 
	 * @Title: openUSB 
	 * @Description: 切换到USB大容量存储模式
	 */
	public int openUSB()
	{
		return ProtocolSwitchMassStorage();
	}
	
	public int openUVC()
	{
		return ProtocolSwitchUVC();
	}
	/**
	 * 
	 * @Title: getActionProtocolCHAP 
	 * @Description: 设置mac地址后进行CHAP验证
	 */
	public int getActionProtocolCHAP(String mac)
	{
		// The MAC address is set before the CHAP exchange, so the two calls must keep this order.
		SetMacAddr(mac);
		return ProtocolCHAP();
	}
	/**
	 * 
	 * @Title: getBatteryStatus 
	 * @Description: 获取wifi盒子电池状态
	 */
	public int getBatteryStatus()
	{
		return getActionBatteryStatus();
	}
	/**
	 * 
	 * @Title: getActionBatteryValue 
	 * @Description: 获取wifi盒子电池电量
	 */
	public int getActionBatteryValue()
	{
		return getBatteryValue();
	}
	
	/**
	 * 
	 * @Title: getActionHostVersion 
	 * @Description: 查询wifi app固件版本
	 */
	public String getActionHostVersion()
	{
		// Same query-then-read order as getActionVersion. The protocol call's result is dropped.
		ProtocolHostVersion();
		String version = getHostVersion();
		return version;
	}
	/**
	 * 
	 * @Title: getActionWifiVersion 
	 * @Description: 获取WI-FI模块版本号
	 */
	public String getActionWifiVersion()
	{
		// Same query-then-read order. The protocol call's result is dropped.
		ProtocolWifiVersion();
		String version = getWifiVersion();
		return version;
	}
	
	/**
	 * 
	 * @Title: getActionHostName 
	 * @Description: 获取wifi盒子名称
	 */
	public String getActionHostName()
	{
		// Same query-then-read order. The protocol call's result is dropped.
		ProtocolHostName();
		String name = getHostName();
		return name;
	}
	
	/**
	 * 
	 * @Title: getActionGetSettings 
	 * @Description: 获取wifi参数
	 */
	public int getActionGetSettings(SettingInfo info)
	{
		return protocolActionGetSettings(info);
	}
	
	/**
	 * 
	 * @Title: getActionSetSettings 
	 * @Description: 设置wifi参数
	 */
	public int getActionSetSettings(SettingInfo info)
	{
		return protocolActionSetSettings(info);
	}
	
	/**
	 * 
	 * @Title: setActionSSID 
	 * @Description: 设置ssid
	 */
	public int setActionSSID(String setStr)
	{
		return setSSID(setStr);
	}
	/**
	 * 
	 * @Title: setActionPSW 
	 * @Description: 设置密码
	 */
	public int setActionPSW(String setStr)
	{
		return setPassword(setStr);
	}
	
	/**
	 * 
	 * @Title: getActionSsidName 
	 * @Description: 获取ssid名称，查询失败时返回空字符串
	 */
	public String getActionSsidName()
	{
		String ssid = "";
		int rtn = getSSID();
		// Only a non-negative result reads the SSID. A negative result returns "".
		if(rtn >= 0)
		{
			ssid = getActionSSID();
		}
		return ssid;
	}
	
	/**
	 * 
	 * @Title: sendCameraShot 
	 * @Description: 通知抓拍
	 */
	public int sendCameraShot()
	{
		return getCameraShot();
	}
	/**
	 * 
	 * @Title: sendVideoStart 
	 * @Description: 开启录像
	 */
	public int sendVideoStart()
	{
		return getVideoStart();
	}
	/**
	 * 
	 * @Title: sendVideoStop 
	 * @Description: 停止录像
	 */
	public int sendVideoStop()
	{
		return getVideoStop();
	}
}
