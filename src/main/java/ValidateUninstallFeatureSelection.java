import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
    This bean sets a System property "qnx.feature.nothingSelected" to
    "true" if none of the installed features are marked for uninstall.
**/
public class ValidateUninstallFeatureSelection extends WizardAction
{
    public ValidateUninstallFeatureSelection()
    {
    }

    /**
        Tells the builder what classes will be needed when the product is
        being built.
    **/
    public void build( WizardBuilderSupport builder )
    {
        System.out.println("enter ValidateUninstallFeatureSelection.build");
        try
        {
            builder.putClass( getClass().getName() );
            builder.putRequiredService( "productService" );
            builder.putRequiredService( "registryService" );
        }
        catch( IOException e )
        {
            logEvent( this, "err", e );
        }
        System.out.println("leave ValidateUninstallFeatureSelection.build");
    }
    
    public void init()
    {
        try
        {
            productService = (ProductService)getService("productService");
            regService = (RegistryService)getService("registryService");
            nothingSelected = true;
            // The location is read once per run and then compared against every registry entry.
            userSelectedInstallLocation = resolveString("$P(beanProduct.installLocation)");
        }
        catch( Exception e )
        {
            e.printStackTrace();
            logEvent( this, "err", e );
        }
    }
    
    /**
        Sets the feature selection property.
    **/
    public void execute( WizardBeanEvent e )
    {
        try
        {
            // init() sets the flag back to true before each run, so a later run is judged only by
            // the current selection.
            init();
            // Loop  through all the features and check if they are selected
            validateFeature("beanFeatureSDK");
            validateFeature("beanFeatureIDE");
            validateFeature("beanFeaturePhindows");
            validateFeature("beanFeatureGPL");
                
            if (nothingSelected)
            {
	            System.setProperty(propNameNothingSelected, "true");
	            logEvent( this, "dbg", "set "+propNameNothingSelected+" to true");
	        }
	        else
	        {
	       	    System.setProperty(propNameNothingSelected, "false");
	       	    logEvent( this, "dbg", "set "+propNameNothingSelected+" to false");
	       	}  
		}
		catch( Exception ex )
		{
		    ex.printStackTrace();
		    logEvent( this, "err", ex );
		}
	}
	
   public void validateFeature(String feature)
   {      	
	try
	    {	    
	        // Get the UID for the current feature. One feature may contain multiple store/registry entries.
	    	String UID = resolveString("$P(" + feature + ".key.UID)");

	        boolean alreadyInstalled = false;
	        // One UID may map to several registry entries; finding the feature under the chosen
	        // location in any of them is enough.
	        SoftwareObject obs[] = regService.getSoftwareObjects(UID);

	        for(int i=0; i< obs.length; i++)
	        {
	            String p = ((GenericSoftwareObject)obs[i]).getAbsoluteInstallLocation();
	       	    logEvent( this, "dbg", "softwareObject["+i+"].installLocation="+p);
	       	    // This is a substring match up to a separator, so an install under a subfolder of
	       	    // the chosen location also counts but not one in a sibling folder whose name merely
	       	    // begins with it, and an empty location matches every entry with a path.
	       	    String sep = System.getProperty("file.separator");
	       	    String loc = userSelectedInstallLocation.endsWith(sep) ? userSelectedInstallLocation : userSelectedInstallLocation + sep;
	       	    if (p != null && (p + sep).indexOf(loc) >= 0)
	       	    {
		            // Records the feature as installed for ValidateFeatureSelection; it is set
		            // here but never cleared, so it stays set for the rest of the run.
		            System.setProperty("qnx.feature." + feature, "installed");
	       	        alreadyInstalled = true;
	       	    }
	        }	
	        boolean isSelected = ((Boolean)productService.getProductBeanProperty(productURL,feature,"activeForUninstall")).booleanValue();
	       	// A feature only counts when it is both selected and present at the chosen location,
	       	// so selecting a feature that is not there still leaves nothing selected.
	       	if (alreadyInstalled && isSelected)
            {
	            // at least one bean is checked
                nothingSelected = false;
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            logEvent( this, "err", ex );
        }
	}
    private String productURL = "/product.xml";
    private boolean nothingSelected = true;
    private ProductService productService = null;
    private RegistryService regService = null;
    private String userSelectedInstallLocation = null;
    /**
     * Shared name, so this bean and the install-side bean set the same property.
     */
    public static String propNameNothingSelected = "qnx.feature.nothingSelected";
}
