import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

/**
 * Wizard action that marks features already on disk under the chosen location as inactive. It
 * publishes qnx.feature.<beanId> and qnx.feature.nothingInstalled as system properties, and
 * CheckSpaceAction reads both.
 */
public class CheckInstalledFeatures extends WizardAction
{
	private String              productURL                 = "/product.xml";
	private String              userSelectedInstallLocation = null;

	private boolean isWindows = false;
	/**
	 * Starts true and is cleared by any feature found installed. init() resets it on every
	 * execute, so a result from an earlier run does not carry over.
	 */
	private boolean nothingInstalled = true;
  	private ProductService productService = null;
  	private RegistryService regService = null;
  	private FileService fileService = null;

  	
	public CheckInstalledFeatures() 
	{
	}
	
	public void build(WizardBuilderSupport builder)
	{
		System.out.println ("enter CheckInstalledFeatures.build");
		try
		{
			builder.putClass( getClass().getName());	//required
			builder.putRequiredService("fileService");
			builder.putRequiredService("productService");
			builder.putRequiredService("registryService");
		}
		catch(IOException e) 
		{
			logEvent( this, "err", e );
		}
		System.out.println ("leave CheckInstalledFeatures.build");
	}
  	
	// init() - init global variable
	// userSelectedInstallLocation to a string like 'C:\Program Files\qnx630'
	// check the os name to see if windows
	public void init()
	{	 
	   try 
	   {	      
	    	productService = (ProductService) getService( "productService" );
	      	regService = (RegistryService) getService( "registryService" );
	      	fileService = (FileService) getService( "fileService");
	      	nothingInstalled = true;
	      	
			// This location is matched as a substring against registered install locations in
			// isFeatureInstalled(String, String).
			userSelectedInstallLocation = resolveString("$P(beanProduct.installLocation)");
			logEvent(this, "dbg", "userSelectedInstallLocation = "+userSelectedInstallLocation);

			// check os. will need it in @isFeatureInstalled() method
			if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0)
			{
				isWindows = true;
			}
			

	   }
	   catch( Exception e )
	   {
	      e.printStackTrace();
	      logEvent( this, "err", e );
	   }
	}

	// 1. init()
	// 2. check if features a,b,c,d is installed in this location.
	//    if feature is installed, set it to inactive (as it is 2nd stage)
	// 3. if nothing is installed in this location, set nothingInstallled flag.
	public void execute(WizardBeanEvent event)
	{
		try
		{
			init();
			
			checkFeature("beanFeatureSDK");

			checkFeature("beanFeatureIDE");

			checkFeature("beanFeaturePhindows");

			checkFeature("beanFeatureGPL");
			
			// Both branches set the property, so a value left by an earlier run is always
			// overwritten. CheckSpaceAction uses it to choose the first-time or second-stage
			// overhead.
			if (nothingInstalled)
			{
				System.setProperty("qnx.feature.nothingInstalled", "true");
			}
			else
			{
				System.setProperty("qnx.feature.nothingInstalled", "false");
			}
			
					  
		}
		catch( Exception e )
		{
			e.printStackTrace();
			logEvent( this, "err", e );
		}
	}

	// desc: appendExe to filename on windows only
	// @param: filename such as 'qcc'
	// @return: if windows, return 'qcc.exe', otherwise, return 'qcc'
	public String appendExe(String filename) 
	{
		if (isWindows) 
		{
			return filename+".exe";
		} 
		else 
		{
			return filename;
		}
	}

	// desc: try to see if a given feature is installed by matching an property
	//		 called qnx.lk.<featuerSdk/Ide/Phindows/Gpl>, if found, the value of 
	//		 the property should be "true" or "false" indicating if this component
	//		 is check in the 'select component page'.
	//		 if not found, just check the disk. app startup script should be
	//		 responsible to set this property (in case of update).
	// @param: featurename such as feature name followed by softwareObject, show in 
	//		   the setup UI such as 'beanFeatureSDK'
	public void checkFeature(String featureName)
	{		
		try 
		{
		   // An installed feature is forced inactive. Otherwise it is forced active only when
		   // qnx.lk.<feature> is "true". In any other case its active flag is left as it was.
		   if (isFeatureInstalled(featureName))
		   {
		      nothingInstalled = false;
		      productService.setRetainedProductBeanProperty(productURL, featureName, "active", Boolean.FALSE );
		   }
		   else
		   {
		   		if (isDiskChecked(featureName))
		   		{
		   	 	    productService.setRetainedProductBeanProperty(productURL, featureName, "active", Boolean.TRUE );
		   		}
		   }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			logEvent(this, "err", e);
		}
		
	}
	
	public boolean isDiskChecked(String featureName)
	{
		boolean result = false;
		
		try 
		{
   		   String property_str = "qnx.lk." + featureName;
   		   String property_value = System.getProperty(property_str);
           logEvent(this, "dbg", property_str+"=[" + property_value + "]");
           // Only "true" in any letter case gives true. A null value or any other text gives
           // false.
           if ( (property_value == null) || ("true".compareToIgnoreCase(property_value)) != 0)
           {
               result = false;
           }
           else
           {
               result = true;
	        }
		} 
		catch( Exception e )
		{
	       logEvent( this, "err", e );
		}
		
		return result;
	}

	
	// desc: check if a feature related file exists on the disk, if exists, return true
	//		 otherwise, return false;
	public boolean isFeatureInstalled(String featureName) 
	{
		String flagFilename = null;
		
		try 
		{
			// feature componentSDK is represented by <qnx.host>/usr/bin/qcc
			if (featureName.equals("beanFeatureSDK")) 
			{
				// appendExe is applied to the host tools only. The GPL flag file below never gets
				// an ".exe" suffix.
				flagFilename = appendExe(resolveString("$J(qnx.host)/usr/bin/qcc"));
			} 
			// feature componentIDE is represented by /usr/qde/eclipse/qde
			else if (featureName.equals("beanFeatureIDE")) 
			{
				flagFilename = appendExe(resolveString("$J(qnx.host)/usr/qde/eclipse/qde"));
			} 
			// feature componentPhindows is represented by /usr/bin/phindows
			else if (featureName.equals("beanFeaturePhindows")) 
			{

				flagFilename = appendExe(resolveString("$J(qnx.host)/usr/bin/phindows"));
			} 
			// feature GPL is represented by <qnx.target>/x86/bin/gzip
			else if (featureName.equals("beanFeatureGPL")) 
			{

				flagFilename = resolveString("$J(qnx.target)/x86/bin/gzip");
			} 
			else 
			{
				logEvent(this, "err", "No flag file for feature "+featureName);
				// An unrecognised feature name uses the qnx.host root itself as its flag path.
				flagFilename = resolveString("$J(qnx.host)");
			}
	    }
		catch( Exception e )
		{
		   logEvent( this, "err", e );
		}
		
		// If resolving a path threw, flagFilename may still be null here. The overload catches any
		// failure and returns false.
		return isFeatureInstalled(featureName, flagFilename);
	}

	// desc: given a feature name and a flag (fully qualified) filename,
	//		 if the feature is found installed at the user selected location,
	//		 clear the nothingInstalled flag and set the feature inactive.
	public void checkFeature(String featurename, String filename)
	{
		try
		{

			if (isFeatureInstalled(featurename, fileService.normalizeFileName(filename))) 
			{
				nothingInstalled = false;
				productService.setRetainedProductBeanProperty(productURL, featurename, "active", Boolean.FALSE );
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			logEvent(this, "err", e);
		}

	}
	
	// desc: given an application SoftwareObject name (helloPhindows.front1.jet)
	//		 and a flag (fully qualified) filename such that
	//		 (/usr/qnx630<BUILD_STAMP>[.front{1,2,3}]/usr/bin/phindows)
	//		 use all need fileService and registryService resources and determine
	//		 if the application has been installed on the disk at 
	//	  	 location /usr/qnx630 (or other landing dir we have when this can
	//		 be splitted into two cd's).
	// 
	// @return: true, if the flag filename exists on disk and a registered
	//		    software object lies under the user selected location, false, otherwise.
	// 
	public boolean isFeatureInstalled(String featurename, String filename) 
	{
		try 
		{
           logEvent( this, "dbg", "isFeatureInstalled("+featurename+","+filename+")");
           // Reset to notInstalled first, so "installed" remains only when a matching registered
           // object is found below. CheckSpaceAction skips the size of features marked
           // "installed".
           System.setProperty("qnx.feature."+featurename, "notInstalled");
           
			String fileName = fileService.normalizeFileName(filename);	

			boolean exists = fileService.fileExists(fileName);			           
			if (!exists) 
			{
 		      logEvent( this, "dbg", "File "+fileName+" does not exist.");
			  return false;
			}

			// check to see if this feature need to be installed from the
			// front CD or 2nd-stage CD.

	      String UID = resolveString("$P("+featurename+".key.UID)");
	      // Registered software objects are looked up by the UID of the feature bean's key.
	      SoftwareObject[] softwareObjects = regService.getSoftwareObjects( UID );

			// check if we need this softwareObject first
		   for (int j = 0, samount = softwareObjects.length; j < samount; j++ )
		   {
		      // This is a substring test up to a separator, not a prefix test. For example,
		      // "C:\qnx630" matches "C:\qnx630\host" and any longer path that holds it as whole
		      // folder names, but not "C:\qnx6301".
		      String installLocation = ((GenericSoftwareObject) softwareObjects[j]).getAbsoluteInstallLocation();
 		      logEvent( this, "dbg", "softwareObject["+j+"].installLocation="+installLocation);

 		      //check if the installlocation of the given softwareObject
 		      // pointed under the user selected location (which is different from
 		      // the installlocation of the given softwareObject for the first stage
 		      // install.
 		      String sep = System.getProperty("file.separator");
 		      String loc = userSelectedInstallLocation.endsWith(sep) ? userSelectedInstallLocation : userSelectedInstallLocation + sep;
 		      if (installLocation!=null && (installLocation + sep).indexOf(loc)>=0)
 		      {
          		   System.setProperty("qnx.feature."+featurename, "installed");
          		   return true;
		   	   }
		   }
		   
		   return false;		
		} 
		catch ( Exception e )
		{
			e.printStackTrace();
			logEvent( this, "err", e );
			return false;
		}
	}
	

}
