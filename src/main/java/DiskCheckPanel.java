/*
 * Wizard panel that checks a five-part license key when the user tries to leave it; returning
 * false from queryExit keeps the user on the panel. queryExit joins the parts with dashes,
 * resolves and parses the product number, adds the key through License and reads back its info. It
 * then rejects, with a message each time, beta or feature-lacking keys, unreadable keys, expired
 * keys, keys without the flag bit when requireExtServerKey is set, and keys LKProperties does not
 * accept. Results pass to later steps through system properties: the undashed key and the license
 * content. build bundles the license helper classes so they are available at install time.
 */
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.alrarix.install.License;
import com.alrarix.install.LicenseException;
import com.alrarix.install.LicenseInfo;
import com.alrarix.install.QNXProduct;

import java.io.IOException;

public class DiskCheckPanel extends WizardPanel {
	private int key1 = 0x01;
	private int key2 = 0x02;
	private int key3 = 0x03;
	private int key4 = 0x04;
	private int key5 = 0x05;

	/**
	 * Resolved with resolveString and parsed into pn by queryExit; a non-numeric value ends in the
	 * number-format message.
	 */
	private String productNumber = Integer.toString(1);  //maps to QNXDEV in QNXProduct
	private int pn = 1;
	
	/**
	 * Set per platform by setNames; in this panel they appear in build's failure message.
	 */
	private String dllName = "qnxlm.dll";
	private String activatorName = "activation_win32.exe";

	private String userSpecifiedKey1 = "";
	private String userSpecifiedKey2 = "";
	private String userSpecifiedKey3 = "";
	private String userSpecifiedKey4 = "";
	private String userSpecifiedKey5 = "";
	
	/**
	 * When true, an existing license is disabled before the new key is added, and the key must
	 * carry flag bit 4.
	 */
	private boolean requireExtServerKey = false;
	private String badKeyMessage =
		"Please enter a valid license key.";
	private String expiredKeyMessage =
		"Your license key is expired. Please enter a valid license key.";
	private String notFLEXKeyMessage =
		"This software requires a custom FLEXlm-enabled QNX Momentics license key, " +
		"the key you've entered isn't FLEXlm-enabled. Please enter a FLEXlm-enabled " +
		"QNX Momentics license key.";
	
	public boolean getRequireExtServerKey() {
		return requireExtServerKey;
	}
	public void setRequireExtServerKey(boolean flag) {
		requireExtServerKey = flag;
	}
	public void setProductNumber(String module) {
		productNumber = module;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setKey1(int value) {
		key1 = value;
		propertyChanged("key1");
	}
	public int getKey1() {
		return key1;
	}
	public void setKey2(int value) {
		key2 = value;
		propertyChanged("key2");
	}
	public int getKey2() {
		return key2;
	}
	public void setKey3(int value) {
		key3 = value;
		propertyChanged("key3");
	}
	public int getKey3() {
		return key3;
	}
	public void setKey4(int value) {
		key4 = value;
		propertyChanged("key4");
	}
	public int getKey4() {
		return key4;
	}
	public void setKey5(int value) {
		key5 = value;
		propertyChanged("key5");
	}
	public int getKey5() {
		return key5;
	}
	public void setUserSpecifiedKey1(String str) {
		userSpecifiedKey1 = str;
	}
	public String getUserSpecifiedKey1() {
		return userSpecifiedKey1;
	}
	public void setUserSpecifiedKey2(String str) {
		userSpecifiedKey2 = str;
	}
	public String getUserSpecifiedKey2() {
		return userSpecifiedKey2;
	}
	public void setUserSpecifiedKey3(String str) {
		userSpecifiedKey3 = str;
	}
	public String getUserSpecifiedKey3() {
		return userSpecifiedKey3;
	}
	public void setUserSpecifiedKey4(String str) {
		userSpecifiedKey4 = str;
	}
	public String getUserSpecifiedKey4() {
		return userSpecifiedKey4;
	}
	public void setUserSpecifiedKey5(String str) {
		userSpecifiedKey5 = str;
	}
	public String getUserSpecifiedKey5() {
		return userSpecifiedKey5;
	}

	public void setNames(String osName){
		// Windows names are assigned first so they remain when no branch matches. The tests are
		// case-sensitive, so lower-case names are expected, e.g. "linux" selects qnxlm_linux.so.
		dllName = "qnxlm_win32.dll";
		activatorName = "activation_win32.exe";
		if( osName.indexOf("windows") >= 0){
			dllName = "qnxlm_win32.dll";
			activatorName = "activation_win32.exe";
		} else if( (osName.indexOf("sunos") >= 0) ||
			osName.indexOf("solaris") >= 0){
			dllName = "qnxlm_solaris.so";
			activatorName = "activation_solaris";
		} else if( osName.indexOf("linux") >= 0){
			dllName = "qnxlm_linux.so";
			activatorName = "activation_linux";
		} else if( osName.indexOf("neutrino") >= 0){
			dllName = "qnxlm_neutrino.so";
			activatorName = "activation_neutrino";
		} else {
			System.out.println("ERROR: host os name not specified properly");
		}
	}
	public void build(WizardBuilderSupport bs){
		System.out.println("Enter DCPanel.build");
		// Lets the base panel bundle its own resources before this class adds the license classes.
		super.build(bs);
		try{
			bs.putClass(getClass().getName());
			bs.putClass(KeyTextField.class.getName());
			bs.putClass(License.class.getName());
			bs.putClass(LicenseException.class.getName());
			bs.putClass(LicenseInfo.class.getName());
			bs.putClass(QNXProduct.class.getName());
			bs.putRequiredService("fileService");
			bs.putRequiredService("systemUtilService");
		}catch(IOException e){
			logEvent(this,"err",e);
			System.out.println("Failed to bundle lib " + dllName + " or activator " + activatorName+ " : "+e);
			e.printStackTrace();
		}
		System.out.println("Leave DCPanel.build");
	}
	public boolean queryExit(WizardBeanEvent e){
			try{
			String key = null;
			logEvent(this, "dbg", "Enter queryExit()");
			
			// Dashed form passed to addLicense, e.g. parts "11","22","33","44","55" give
			// "11-22-33-44-55".
			key =	this.userSpecifiedKey1 + "-" +
					this.userSpecifiedKey2 + "-" +
					this.userSpecifiedKey3 + "-" +
					this.userSpecifiedKey4 + "-" +
					this.userSpecifiedKey5;
			// Undashed form stored in a system property for later install steps.
			String prod_key =	this.userSpecifiedKey1 +
							 	this.userSpecifiedKey2 +
								this.userSpecifiedKey3 +
								this.userSpecifiedKey4 +
								this.userSpecifiedKey5;
			logEvent(this, "dbg", "prod_key = " + prod_key);
			// stick the property into a globally addressible place for later use
			System.setProperty("qnx.lk.beanProdKey",prod_key);
			String test = "123";
			
			logEvent(this, "dbg", "pk = " + key);

			String lk_content = null;
			boolean is_expired = false;
			int flex_key = 0;
			boolean valid = false;
			
			logEvent(this,"dbg","raw productNumber=" + this.productNumber);
			// productNumber may be a jvar in workspace, try to resolve it
			String resolvedProdNum = resolveString(this.productNumber);
			logEvent(this,"dbg","resolvedProductNumber=" + resolvedProdNum);
			// A NumberFormatException here is caught at the end and shown as the
			// hexadecimal-number message.
			this.pn= Integer.parseInt(resolvedProdNum);
			logEvent(this,"dbg","parsed productNumber pn=" + this.pn);

			try{				
				
				try{
					// A FLEXlm key is required: disable any existing license first
					if (this.requireExtServerKey) {

						logEvent(this,"dbg","require flex key, disabling existing License.disableLicense");	
						License.disableLicense(this.pn,0,0);						
					}
				} catch(LicenseException e2){
					//Don't worry about it... we're just disabling something that
					//may not even be there
					logEvent(this, "err", e2);
				}
				logEvent(this,"dbg","before addLicense, productNumber=" + this.productNumber + " QNXProduct.QNXDEV=" + 1 +" resolvedProductNumber=" + resolvedProdNum+ " pn=" + this.pn);
				// An unacceptable key throws LicenseException, caught below, so lk_content stays
				// null and the bad-key message is shown.
				License.addLicense(this.pn,key);
				
				LicenseInfo info = null;
				
				logEvent(this,"dbg","before LicenseInfo.getInfo");		
				info = License.getInfo(this.pn);

				//Enforce beta key validation by checking valid properties
				LKProperties prop = new LKProperties(this);
	            // The result is acted on only after the content, expiry and flag checks pass.
	            valid = prop.checkProperties(this.pn, info);
				
				// System.getProperty returns null for an unset property, and calling toLowerCase
				// on it throws; the outer catch then shows the exception text.
				String betaKey = System.getProperty("qnx.lk.beanBeta").toLowerCase();
				String seKey = System.getProperty("qnx.lk.beanFeatureIDE").toLowerCase();
				
				// A beta key, or a false feature property, disables the license just added before
				// rejecting it.
				if( ("true".equals(betaKey)) || ("false".equals(seKey))){
					getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),
							badKeyMessage, 4);
					logEvent(this, "dbg", "Beta or SE license key entered.  Need to disableLicense");
					License.disableLicense(this.pn, 0, 0);
					return false;	
				}
				lk_content = info.toString();		
				is_expired = info.isExpired();		
				// Flag bit 4 sets flex_key, which matters only when requireExtServerKey is true.
				if((info.flags & 4)!= 0){
					flex_key = 1;
				}
			} catch(LicenseException e2){
				// we just want to log this because possessing an invalid key is
				// a very common occurrence, and shouldn't produce an exception
				// only an error message
				logEvent(this, "err", e2);
			}
			logEvent(this, "dbg", "lk content is: " + lk_content); 
			// Checks run in order: no content, expired, missing flag, then feature validity; the
			// first failure decides the message.
			if(lk_content == null){
				getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),
						badKeyMessage, 4);
				return false;
			} else if(is_expired){
				getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),
						expiredKeyMessage, 4);
				return false;
			} else if(requireExtServerKey && flex_key == 0){
				getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),
						notFLEXKeyMessage, 4);
				return false;
			} else{
				logEvent(this, "dbg", "lk content is ok");
				// Saved for later steps only once content, expiry and flag checks have passed.
				System.setProperty("qnx.lk.content",lk_content);
				//Checking for a valid feature
				if ( !valid) {
					logEvent(this, "dbg", "Well-formatted lk but no feature is licensed");
					getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),
							badKeyMessage, 4);
					return false;
				}
				return true;
			}
			
		} catch(NumberFormatException ex){
			//Display an error message!
			logEvent(this, "dbg", ex);
			getWizard().getUI().displayUserMessage
				(resolveString(getWizard().getTitle()),
			     "Enter a hexadecimal number",
			     4);
			return false;
		}catch(Exception ne){
			logEvent(this, "err", ne);
			//Put up an error message and exit
			getWizard().getUI().displayUserMessage
				(resolveString(getWizard().getTitle()),
			     ne.toString(),
			     4);
			return false;
		} catch(Throwable e2){
			logEvent(this, "err", e2);
			getWizard().getUI().displayUserMessage
				(resolveString(getWizard().getTitle()),
			     e2.toString(),
			     4);
			return false;
		}
	}

	public DiskCheckPanel(){
		// The doubled backslash leaves a literal backslash-n in the string, for the wizard text
		// renderer to interpret.
		this.setDescription("Please supply the required information.\\n");
	}

}
