/*
 * Holds the configuration values for network pinging, feature switches, idle timeouts and a web
 * address, and copies some of them into shared static settings. The static initCFGSettings takes
 * the bean held by GameActivity.m_player and passes it to helpers in a fixed order: ping settings,
 * then the web address, then idle timeouts. Nonzero ping values are written into NetworkPing and
 * nonzero idle timeouts into Constants. A zero value leaves the existing static default in place.
 */
package com.melvaRel.GameCloud.bean;

import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.NetworkPing;
import com.melvaRel.GameCloud.activity.GameActivity;

// 和 config 字段对应的 Bean
public class CFGSettingsBean implements DUICFGSettingsBean
{
    private final static String TAG = CFGSettingsBean.class.getSimpleName();
	/** DUIPing 的节点数*/
	private int num;
	/** DUIPing 地址*/
	private String address;
	/** DUIPing 阀值*/
	private int threshold;
	/** DUIPing 次数*/
	private int times;
	/** DUIPing 超时时间*/
	private int timeout;
	/** gta5 触屏时间间隔*/
	private int gtaTouchInterval;
	private int enableMatch;
	private int enableWatch;
	private int enablePause;
	private int enableQuit;
	private int enableSetting;
	private int enableCast;

	/**
	 * These are kept unscaled and multiplied by 1000 in their getters. A stored value above
	 * 2147483 overflows int once scaled.
	 */
	private int foregroundIdleTimeout;
	private int backgroundIdleTimeout;
	private int backgroundPlayerTimeout;

	private String webUrlAddr;


	public int getEnableMatch() {
    	return enableMatch;
    }

    public int getEnableWatch()
    {
        return enableWatch;
    }
    public int getEnablePause() {
    	return enablePause;
    }

    public int getEnableQuit() {
    	return enableQuit;
    }
    public int getEnableSetting() {
    	return enableSetting;
    }

    public int getEnableCast() {
    	return enableCast;
    }

    public int getForegroundIdleTimeout()
    {
    	// The stored value is scaled by 1000, so a stored 30 comes back as 30000.
    	return foregroundIdleTimeout * 1000;
    }

	public int getBackgroundIdleTimeout()
	{
		return backgroundIdleTimeout * 1000;
	}

	public int getBackgroundPlayerTimeout()
	{
		return backgroundPlayerTimeout * 1000;
	}

	public String getWebUrlAddr()
	{
		return webUrlAddr;
	}

    /**
     * get DUIPing 的节点数
     * @return num DUIPing 的节点数
     */
    public int getNum() {
        return num;
    }
    /**
     * set DUIPing 的节点数
     * @param num
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * get DUIPing 地址
     * @return address DUIPing 地址
     */
    public String getAddress() {
        return address;
    }
    /**
     * set DUIPing 地址
     * @param address
     */
    public void setAddress(String address) {
        this.address = address;
    }
    /** 
     * get DUIPing 阀值
     * @return threshold DUIPing 阀值
     */
    public int getThreshold() {
        return threshold;
    }
    /**
     * set DUIPing 阀值
     * @param threshold
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
    /**
     * get DUIPing 次数
     * @return times DUIPing 次数
     */
    public int getTimes() {
        return times;
    }

	/**
	 * set DUIPing 次数
	 * @param times
	 */
	public void setTimes(int times) {
		this.times = times;
	}
	/**
	 * get DUIPing 超时时间
	 * @return timeout DUIPing 超时时间
	 */
	public int getTimeout()
	{
		return timeout;
	}
	/**
	 * set DUIPing 超时时间
	 * @param timeout
	 */
	public void setTimeout(int timeout) 
	{
		this.timeout = timeout;
	}

	/**
	 * 从 config 获取相关配置，来更新本地配置
	 */
	public static void initCFGSettings()
	{
		DebugLog.i(TAG, "====initCFGSettings begin=====");
	    // Without a player there is no bean to read, so the shared settings keep their current
	    // values and nothing is logged after the begin line.
	    if(GameActivity.m_player != null)
		{
            // The cast assumes the player's settings object is this concrete class. Any other
            // DUICFGSettingsBean implementation would throw ClassCastException here.
            CFGSettingsBean objCFGNetworkPing = (CFGSettingsBean)GameActivity.m_player.getCFGSettings();
	        initPingCFGSettings(objCFGNetworkPing);		// 重置测试网络的一些配置：超时、次数、阀值
	        initWebCFGSettings( objCFGNetworkPing );	// web 配置
            initIdleTimeout(objCFGNetworkPing);		// 后台，前台 闲置时间
			// The touch interval is only logged; none of the helpers copy it into shared state.
			DebugLog.d(TAG, "getGtaTouchInterval=" + objCFGNetworkPing.getGtaTouchInterval());
			DebugLog.i(TAG, "====initCFGSettings end=====");
	    }
	}
	
	/**
	 * Both values arrive already scaled by the getters, so Constants receives the multiplied
	 * figures, e.g. a configured 60 is stored as 60000.
	 */
	private static void initIdleTimeout( CFGSettingsBean objCFGNetworkPing )
	{
		int backgroundTimeout = objCFGNetworkPing.getBackgroundIdleTimeout();
		// Zero is treated as "not configured": Constants.sIdleBackgroundTimeout keeps its previous
		// value instead of being set to 0.
		if(backgroundTimeout != 0)
		{
			Constants.sIdleBackgroundTimeout = backgroundTimeout;
		}

		int foregroundTimeout = objCFGNetworkPing.getForegroundIdleTimeout();
		if(foregroundTimeout != 0)
		{
			Constants.sIdleForegroundTimeout = foregroundTimeout;
		}

		DebugLog.i(TAG, "initCFGSettings foregroundTimeout = " + foregroundTimeout + ",backgroundTimeout = " + backgroundTimeout);
	}
	
	private static void initWebCFGSettings(CFGSettingsBean objCFGNetworkPing)
	{
		String strWebUrl = objCFGNetworkPing.getWebUrlAddr();
		DebugLog.i(TAG, "initCFGSettings From profile webUrl = " + strWebUrl);
		if(null != strWebUrl && !"".equals(strWebUrl))
		{
		}
	}
	
	// 从 config 获得重置 ping 相关的配置参数
	private static void initPingCFGSettings( CFGSettingsBean objCFGNetworkPing )
	{
		// Each of the three ping values follows the same rule: override the NetworkPing static
		// only when the config value is nonzero. As a result, a config can never set any of them
		// to zero.
		int timeout = objCFGNetworkPing.getTimeout();
        if(timeout != 0 )
        {
        	NetworkPing.sPingAllowTimeout = timeout;
        }
        
        int threshold = objCFGNetworkPing.getThreshold();
        if(threshold != 0)
        {
        	NetworkPing.sNetworkPingAllowValues = threshold;
        }
        
        int times = objCFGNetworkPing.getTimes();
        if(times != 0)
        {
        	NetworkPing.sAllowPingTimes = times;
        }

		// This logs the effective NetworkPing values after the overrides. Where the config held 0,
		// it shows the untouched defaults rather than the config values.
		DebugLog.e(TAG, "timeout = " + NetworkPing.sPingAllowTimeout
				+ ",times = " + NetworkPing.sAllowPingTimes
				+ ",threshold = " + NetworkPing.sNetworkPingAllowValues);
	}

	/**
	 * This is the only method here marked as implementing DUICFGSettingsBean; it returns the
	 * stored interval unscaled, unlike the idle timeout getters.
	 */
	@Override
	public int getGtaTouchInterval() {
		return this.gtaTouchInterval;
	}
	
	public void setGtaTouchInterval(int gtaTouchInterval) {
		this.gtaTouchInterval = gtaTouchInterval;
	}

}
