/*
 * Defines string keys that name handset properties: network and base-station identifiers with the
 * base station's latitude and longitude, two DNS entries, roaming area, billing gateway IP, device
 * group, processor info, data network settings, a start page and the default browser.
 * LGUP_getSystemProperty is the one public lookup and takes such a key as its id. Each key has a
 * private no-argument getter named after it, and getHandsetInfo is a private helper that also
 * takes an id.
 */
package android.lgt.handset;

public class HandsetProperty {

	public static final String UNKNOWN_VALUE = "";
	
	/**
	 * Each key's value is spelled the same as its field name, so passing the constant or the same
	 * literal string yields an identical id.
	 */
	public static final String NID = "NID";
	public static final String SID = "SID";
	public static final String BASEID = "BASEID";
	public static final String BASELAT = "BASELAT";
	public static final String BASELONG = "BASELONG";
	
	public static final String DNS1	=	"DNS1";
	public static final String DNS2 =	"DNS2";
	
	public static final String ROAMING_AREA = "ROAMING_AREA";
	public static final String BILL_GW_IP = "BILL_GW_IP";

	public static final String DEVICE_GROUP = "DEVICE_GROUP";

	public static final String PROCESSOR_INFO = "PROCESSOR_INFO";

	/**
	 * These two keys, with LGT_OZ_STARTPAGE, have getters whose declared problems name ITelephony,
	 * as getHandsetInfo's do, unlike the simpler location and DNS getters.
	 */
	public static final String PREFERRED_DATA_NETWORK_MODE = "PREFERRED_DATA_NETWORK_MODE";
		public static final String LGT_DATA_NETWORK_3G_STATE ="LGT_DATA_NETWORK_3G_STATE";
	public static final String LGT_OZ_STARTPAGE = "LGT_OZ_STARTPAGE";
    
	public static final String DEFAULT_BROWSER = "DEFAULT_BROWSER";

	// Built against missing telephony internals; every member fails at run time.
	public HandsetProperty() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.android.internal.telephony.ITelephony cannot be resolved\n\tThe import com.android.internal.telephony.IPhoneSubInfo cannot be resolved\n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n");
	}
    
	/**
	 * IllegalArgumentException is unchecked, so naming it in the throws clause documents it for
	 * callers without forcing them to catch it.
	 */
	public static String LGUP_getSystemProperty(String id) throws IllegalArgumentException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static String getNID() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getSID() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getBASEID() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getBASELAT() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getBASELONG() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getDNS1() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getDNS2() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getROAMING_AREA() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getBILL_GW_IP() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static String getDEVICE_GROUP(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static String getPROCESSOR_INFO(){
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Unlike the per-key getters, this helper takes an id parameter, the same shape as the public
	 * lookup.
	 */
	private static String getHandsetInfo(String id) {
		throw new Error("Unresolved compilation problems: \n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n");
	}	

	private static String getPREFERRED_DATA_NETWORK_MODE( ){
		throw new Error("Unresolved compilation problems: \n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n");
	}

	private static String getLGT_DATA_NETWORK_3G_STATE(){
		throw new Error("Unresolved compilation problems: \n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n");
	}

    private static String getLGT_OZ_STARTPAGE() {
		throw new Error("Unresolved compilation problems: \n\tITelephony cannot be resolved to a type\n\tITelephony cannot be resolved\n");
	}

    private static String getDEFAULT_BROWSER() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
}
