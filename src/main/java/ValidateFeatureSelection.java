import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
    This bean sets a System property "qnx.feature.nothingSelected" to
    "true" if none of the features are marked for install, and collects
    the already installed but selected features in "qnx.feature.badSelections".
**/
public class ValidateFeatureSelection extends WizardAction
{
    public ValidateFeatureSelection()
    {
    }

    /**
        Tells the builder what classes will be needed when the product is
        being built.
    **/
    public void build( WizardBuilderSupport builder )
    {
        System.out.println("enter ValidateFeatureSelection.build");
        try
        {
            // Registers this class and the product service so they are packaged with the built
            // installer.
            builder.putClass( getClass().getName() );
            builder.putRequiredService( "productService" );
        }
        catch( IOException e )
        {
            logEvent( this, "err", e );
        }
        System.out.println("leave ValidateFeatureSelection.build");
    }
    
    public void init()
    {
        try
        {
	        productService = (ProductService)getService("productService");
            nothingSelected = true;
            badSelectionList = "";
        }
        catch( Exception e )
        {
            e.printStackTrace();
            logEvent( this, "err", e );
        }
    }
    
    /**
        Sets the feature selection properties.
    **/
    public void execute( WizardBeanEvent e )
    {
        try
        {
            // init() resets the flag and the list, so a second run of this bean starts clean
            // instead of appending to the last run's entries.
            init();
            // Loop  through all the features and check if they are selected
            validateFeature("beanFeatureSDK");
            validateFeature("beanFeatureIDE");
                
            if (nothingSelected)
            {
	            System.setProperty("qnx.feature.nothingSelected", "true");
	            logEvent( this, "dbg", "set qnx.feature.nothingSelected to true");
	            // We will go to an error panel, so set the bad selection list property to
	            // nothing while the error panel is built
	            System.setProperty("qnx.feature.badSelections", "");
	            logEvent( this, "dbg", "set qnx.feature.badSelections to empty string");
	        }
	        else
	        {
	            // Both properties are set on every run so a panel never reads a value left over
	            // from an earlier pass.
	            System.setProperty("qnx.feature.badSelections", badSelectionList);
	            logEvent( this, "dbg", "set qnx.feature.badSelections to "+badSelectionList);
	       	    System.setProperty("qnx.feature.nothingSelected", "false");
	       	    logEvent( this, "dbg", "set qnx.feature.nothingSelected to false");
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
	        // A feature counts as already installed only when its property is exactly "installed",
	        // which ValidateUninstallFeatureSelection sets when it finds the feature under the
	        // chosen install location.
	        boolean alreadyInstalled = "installed".equals(System.getProperty("qnx.feature." + feature));

	        // The cast assumes the "active" property holds a Boolean; any failure is logged and
	        // the feature is skipped, leaving both flags unchanged for it.
	        boolean isSelected = ((Boolean)productService.getProductBeanProperty(productURL,feature,"active")).booleanValue();
	       	if (isSelected)
            {
	            // at least one bean is checked
	            nothingSelected = false;
                if (alreadyInstalled)
                {
                    // Each hit adds one HTML list item holding the feature's resolved display
                    // name, so the result is meant to be placed inside a list on a panel.
                    badSelectionList = badSelectionList + " <li>        " +
                    	resolveString("$P(" + feature + ".displayName) </li> ");
                }
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            logEvent( this, "err", ex );
        }
	}
    /**
     * All feature properties are read from this product definition.
     */
    private String productURL = "/product.xml";
    private boolean nothingSelected = true;
    private String badSelectionList = "";
    private ProductService productService = null;
}
