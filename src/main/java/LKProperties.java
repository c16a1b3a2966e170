/*
 * Turns a license key's product type and flag bits into JVM system properties, each holding the
 * string "true" or "false", for other wizard code to read. The constructor stores a bean that is
 * used only for logging, and checkProperties does the work. The type selects which bit meanings
 * apply: type 1 covers SDK, GPL, IDE, Phindows, RRAL and the license kind; 1000–1999 covers SRC;
 * 2000–9999 covers BSP; 10000–10999 covers TDK. System properties are global to the JVM, so any
 * property that a call does not write keeps the value from an earlier call.
 */
import com.installshield.wizard.WizardBean;
import com.alrarix.install.LicenseInfo;

public class LKProperties {

	/**
	 * Every log line goes through this bean, and the constructor sets it once.
	 */
	private WizardBean p = null;
	/**
	 * These are the keys of the system properties that checkProperties writes. A reader gets
	 * "true" or "false", or null if no call has written the key yet.
	 */
	public static String propNameSDK          = "qnx.lk.beanFeatureSDK";
	public static String propNameGPL          = "qnx.lk.beanFeatureGPL";
	public static String propNameIDE          = "qnx.lk.beanFeatureIDE";
	public static String propNamePhindows     = "qnx.lk.beanFeaturePhindows";
	public static String propNameRRAL         = "qnx.lk.beanFeatureRoseAdaptationLayer";
	/**
	 * This key is "true" when no feature bit for the key's type counts as licensed, or when the
	 * check did not get as far as deciding.
	 */
	public static String propNameNoFeatureLicensed = "qnx.lk.noFeatureLicensed";
	
	public static String propNameBSPBIN       = "qnx.lk.beanFeatureBSPBIN";
	public static String propNameBSPSRC       = "qnx.lk.beanFeatureBSPSRC";
	public static String propNameBSPIMAGE     = "qnx.lk.beanFeatureBSPIMAGE";
	
	public static String propNameTDKBIN       = "qnx.lk.beanFeatureTDKBIN";
	public static String propNameTDKSRC       = "qnx.lk.beanFeatureTDKSRC";
	
	public static String propNameSRCSRC       = "qnx.lk.beanFeatureSRCSRC";
	
	public static String propNameEXTSERV      = "qnx.lk.beanExtServ";
	
	public static String propNameCommercial   = "qnx.lk.beanCommercial";
	public static String propNameEvaluation   = "qnx.lk.beanEvaluation";
	public static String propNamePartner      = "qnx.lk.beanPartner";
	public static String propNameEducation    = "qnx.lk.beanEducation";
	public static String propNameAlliances    = "qnx.lk.beanAlliances";
	public static String propNameBeta         = "qnx.lk.beanBeta";


	public LKProperties(WizardBean b) {
		p = b;
	}
	
	/**
	 * Set the properties qnx.lk.beanFeature* based on if
	 * corresponding license feature bit is set in lk.
	 * @param lkType the product type of the lk
	 * @param licenseInfo the license info of the lk
	 * @return true if at least one product feature is licensed,
	 *         false if none of the features are licensed
	 *         or an error occurred.
	 */
	public boolean checkProperties(int lkType, LicenseInfo licenseInfo) {
		// This flag starts true and is cleared by any feature bit that counts. The license-kind
		// bits (Commercial, Beta and so on) never clear it.
		boolean noFeatureLicensed = true;
		try {
			
			// The no-feature property is written as "true" before anything else, so an exception
			// before the final decision leaves readers seeing no feature licensed.
			System.setProperty(propNameNoFeatureLicensed, "true");
	
			// Lower-casing os.name lets the Phindows and RRAL checks below match "windows" in any
			// case.
			String os = (System.getProperty("os.name")).toLowerCase();
			// A type outside every branch, for example 0 or 11000, writes no feature property, so
			// the flag stays true and the method returns false.
			if (lkType == 1) {
				// the low four bits of productFlags hold the license kind
				
				if ((licenseInfo.productFlags & 0x800) != 0) {
					System.setProperty(propNameSDK, "true");
					p.logEvent(this, "dbg", propNameSDK+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameSDK, "false");
					p.logEvent(this, "dbg", propNameSDK+" = false");
				}
				
				
				// Exactly one of the six kind properties is "true" for kinds 0–5, and kinds 6–15
				// leave all six "false". For example, productFlags 0xA02 gives kind 0xA02 & 0xf =
				// 2, so Evaluation is true; 0x800 is set, so SDK is true; 0x200 is set, so IDE is
				// true; and 0x400 is clear, so GPL is false.
				if ((licenseInfo.productFlags & 0xf) == 0) {
					System.setProperty(propNameCommercial, "true");
					p.logEvent(this, "dbg", "*** propNameCommercial = true");
				} else {
					System.setProperty(propNameCommercial, "false");
					p.logEvent(this, "dbg", "*** propNameCommercial = false");
				}
				
				if ((licenseInfo.productFlags & 0xf) == 1) {
					System.setProperty(propNameBeta, "true");
					p.logEvent(this, "dbg", "*** propNameBeta = true");
				} else {
					System.setProperty(propNameBeta, "false");
					p.logEvent(this, "dbg", "*** propNameBeta = false");
				}
				
				if ((licenseInfo.productFlags & 0xf) == 2) {
					System.setProperty(propNameEvaluation, "true");
					p.logEvent(this, "dbg", "*** propNameEvaluation = true");
				} else {
					System.setProperty(propNameEvaluation, "false");
					p.logEvent(this, "dbg", "*** propNameEvaluation = false");
				}
				
				if ((licenseInfo.productFlags & 0xf) == 3) {
					System.setProperty(propNameAlliances, "true");
					p.logEvent(this, "dbg", "*** propNameAlliances = true");
				} else {
					System.setProperty(propNameAlliances, "false");
					p.logEvent(this, "dbg", "*** propNameAlliances = false");
				}
				
				if ((licenseInfo.productFlags & 0xf) == 4) {
					System.setProperty(propNameEducation, "true");
					p.logEvent(this, "dbg", "*** propNameEducation = true");
				} else {
					System.setProperty(propNameEducation, "false");
					p.logEvent(this, "dbg", "*** propNameEducation = false");
				}
				
				if ((licenseInfo.productFlags & 0xf) == 5) {
					System.setProperty(propNamePartner, "true");
					p.logEvent(this, "dbg", "*** propNamePartner = true");
				} else {
					System.setProperty(propNamePartner, "false");
					p.logEvent(this, "dbg", "*** propNamePartner = false");
				}
				
				
				
				
				if ((licenseInfo.productFlags & 0x400) != 0) {
					System.setProperty(propNameGPL, "true");
					p.logEvent(this, "dbg", propNameGPL+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameGPL, "false");
					p.logEvent(this, "dbg", propNameGPL+" = false");
				}
				
				
				if ((licenseInfo.productFlags & 0x200) != 0) {
					System.setProperty(propNameIDE, "true");
					p.logEvent(this, "dbg", propNameIDE+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameIDE, "false");
					p.logEvent(this, "dbg", propNameIDE+" = false");
				}
				
				
				// The property is written "true" first and then overwritten on a host that is not
				// Windows. The final value is therefore "true" only when both the bit is set and
				// os.name contains "windows", and only in that case does it count as licensed.
				if ((licenseInfo.productFlags & 0x100) != 0) {
					System.setProperty(propNamePhindows, "true");
					p.logEvent(this, "dbg", propNamePhindows+" = true");
					if (os.indexOf("windows") < 0) {
						System.setProperty(propNamePhindows, "false");
						p.logEvent(this, "dbg", "adjusting to non-Windows: "+propNamePhindows+" = false");
					} else {
						noFeatureLicensed = false;
					}
				} else {
					System.setProperty(propNamePhindows, "false");
					p.logEvent(this, "dbg", propNamePhindows+" = false");
				}
				// RRAL follows the same Windows-only rule as Phindows just above.
				if ((licenseInfo.productFlags & 0x80) != 0) {
					System.setProperty(propNameRRAL, "true");
					p.logEvent(this, "dbg", propNameRRAL+" = true");
					if (os.indexOf("windows") < 0) {
						System.setProperty(propNameRRAL, "false");
						p.logEvent(this, "dbg", "adjusting to non-Windows: "+propNameRRAL+" = false");
					} else {
						noFeatureLicensed = false;
					}
				} else {
					System.setProperty(propNameRRAL, "false");
					p.logEvent(this, "dbg", propNameRRAL+" = false");
				}
				
			} else if ((lkType >= 2000) && (lkType <= 9999)) {
				if ((licenseInfo.productFlags & 0x800) != 0) {
					System.setProperty(propNameBSPSRC, "true");
					p.logEvent(this, "dbg", propNameBSPSRC+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameBSPSRC, "false");
					p.logEvent(this, "dbg", propNameBSPSRC+" = false");
				}
				
				
				if ((licenseInfo.productFlags & 0x400) != 0) {
					System.setProperty(propNameBSPBIN, "true");
					p.logEvent(this, "dbg", propNameBSPBIN+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameBSPBIN, "false");
					p.logEvent(this, "dbg", propNameBSPBIN+" = false");
				}
				
				
				if ((licenseInfo.productFlags & 0x200) != 0) {
					System.setProperty(propNameBSPIMAGE, "true");
					p.logEvent(this, "dbg", propNameBSPIMAGE+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameBSPIMAGE, "false");
					p.logEvent(this, "dbg", propNameBSPIMAGE+" = false");
				}
			} else if ((lkType >= 10000) && (lkType <= 10999)) {
				// TDK
				if ((licenseInfo.productFlags & 0x800) != 0) {
					System.setProperty(propNameTDKSRC, "true");
					p.logEvent(this, "dbg", propNameTDKSRC+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameTDKSRC, "false");
					p.logEvent(this, "dbg", propNameTDKSRC+" = false");
				}
				
				
				if ((licenseInfo.productFlags & 0x400) != 0) {
					System.setProperty(propNameTDKBIN, "true");
					p.logEvent(this, "dbg", propNameTDKBIN+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameTDKBIN, "false");
					p.logEvent(this, "dbg", propNameTDKBIN+" = false");
				}
			} else if ((lkType >= 1000) && (lkType <= 1999)) {
				
				if ((licenseInfo.productFlags & 0x800) != 0) {
					System.setProperty(propNameSRCSRC, "true");
					p.logEvent(this, "dbg", propNameSRCSRC+" = true");
					noFeatureLicensed = false;
				} else {
					System.setProperty(propNameSRCSRC, "false");
					p.logEvent(this, "dbg", propNameSRCSRC+" = false");
				}
	
			}
		
			// The early return skips the EXT server check, so for a key with no licensed feature
			// that property keeps whatever value it had before.
			if (noFeatureLicensed) {
				p.logEvent(this, "dbg", "Well-formatted lk but no feature is licensed");
				System.setProperty(propNameNoFeatureLicensed, "true");
				return false;
			} else {
				System.setProperty(propNameNoFeatureLicensed, "false");
			}
			
			//// common for all lk types
			if ((licenseInfo.flags & 4) != 0) {
				System.setProperty(propNameEXTSERV, "true");
				p.logEvent(this, "dbg", "*** lk EXT_SERVER = true");
			} else {
				System.setProperty(propNameEXTSERV, "false");
				p.logEvent(this, "dbg", "*** lk EXT_SERVER = false");
			}
			
			return true;
		} catch (Exception e) {
			p.logEvent(this, "err", e);
			return false;
		}
	}
}
