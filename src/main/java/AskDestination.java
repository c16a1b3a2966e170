import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 *
 * This wizard panel is used to specify the target directory for an product installation.
 *
 */
public class AskDestination extends WizardPanel {
	private final String productURL = "/product.xml";

	private String destinationCaption = "";
	private String browseCaption = "";
	private String destination = "";

	// once the destination has been taken from the product, don't reset it
	private boolean destinationSet = false;

	private final static String CREATE_DIR                = "createDirectoryResponse";
	private final static String YES_RESPONSE              = "yes";
	private final static String NO_RESPONSE               = "no";
public AskDestination() {
	super();

	setDescription("$L(com.installshield.product.i18n.ProductResources,DestinationPanel.description,$P(displayName))");
	setDestinationCaption("$L(com.installshield.wizardx.i18n.WizardXResources,DirectoryInputComponent.DirectoryName)");
	setBrowseCaption("$L(com.installshield.wizard.i18n.WizardResources,browseWithMn)");
}
/**
 * Sets the caption for the destination directory text input.
 * @param caption A wizard-resource-derived string
 * @see #getDestinationCaption
 */
public void setDestinationCaption(String caption) {
	destinationCaption = caption;
	propertyChanged("destinationCaption");
}
/**
 * Gets the caption for the destination directory text input.
 * @return The caption text.
 * @see #setDestinationCaption
 */
public String getDestinationCaption() {
	return destinationCaption;
}
/**
 * Sets the caption for the button that spawns the browser to select a destination
 * directory.
 * @param caption A wizard-resource-derived string
 * @see #getBrowseCaption
 */
public void setBrowseCaption(String caption) {
	// A plain "browse" caption is swapped for the mnemonic variant, so both spellings end up as
	// browseWithMn.
	if (caption.equals(
		"$L(com.installshield.wizard.i18n.WizardResources,browse)")) {
		caption =
			"$L(com.installshield.wizard.i18n.WizardResources,browseWithMn)";
	}
	browseCaption = caption;
	propertyChanged("browseCaption");
}
/**
 * Gets the caption for the button that spawns the browser to select a destination
 * directory.
 * @return The caption text.
 * @see #setBrowseCaption
 */
public String getBrowseCaption() {
	return browseCaption;
}
/**
 * Called from the GUI.
 */
void setDestination(String destination) {
	this.destination = destination;
}
/**
 * Called from the GUI.
 */
String getDestination() {
	return destination;
}
/**
 * Ask the product service for the install location.
 */
private String getProductInstallLocation() {
    String installLocation= "";
    try { 
        // On a service failure the current destination is returned, so the panel keeps what it
        // already holds.
        installLocation = (String)((ProductService)getService(ProductService.NAME)).getProductBeanProperty(productURL, null, "absoluteInstallLocation");
    }
    catch (ServiceException e) {
        logEvent(this, "err", e);
        return getDestination();
    }
    return installLocation;
}
/*
 *
 * wizard interface implementation
 *
 */
public boolean queryEnter(WizardBeanEvent evt) {
	logEvent(this, "dbg", "queryEnter()");

	// Only the first entry loads the location from the product, so user edits survive going back
	// and forth. The flag stays unset if anything other than a ServiceException is thrown, and the
	// next entry tries again.
	if (!destinationSet) {
        try {
            setDestination(getProductInstallLocation());

            // don't reset the destination any more.
            destinationSet = true;
        }
        catch (Exception ex) {
            logEvent(this, "err", ex);
        }
    }

    return true;
}
/**
 * Returning false keeps the wizard on this panel.
 */
public boolean queryExit(WizardBeanEvent evt) {
	return validateDestination();
}
/**
 * Stores the resolved destination as the product's installLocation.
 */
public void exited(WizardBeanEvent evt) {
	updateProductTree();
}
private boolean validateDestination() {
	// An empty or whitespace-only destination is rejected before any file service call.
	if (StringUtils.isWhitespace(destination)) {
		showLocalizedErrorMsg("com.installshield.product.i18n.ProductResources",
			"DestinationPanel.destinationDirectory",
			"DestinationPanel.specifyDirectory");
		
		return false;
	}
	else {
		try {
			FileService fs = (FileService) getService(
					FileService.NAME);
			
			// check for invalid characters in the filename
			fs.validateFileName(destination);
			
			// validateFileName and the writability check use the raw destination. The space check
			// and normalization use the trimmed, resolved one.
			String resolvedDestination = resolveString(destination.trim());

			//normalize start paths
			fs.normalizeFileName(resolvedDestination+"/host");
			fs.normalizeFileName(resolvedDestination+"/target");

			// The check runs after resolution, so a property that expands to a path with spaces is
			// also rejected.
			if ( -1 != resolvedDestination.indexOf(" ") ) {
				getWizard().getUI().displayUserMessage(
					resolveString(getWizard().getTitle()),
					"Space characters are not allowed in the directory name by this software. Please select a different directory.",
					4
				);
				return false;
			}
			if ( ! isDirectoryWritable( fs, destination ) ) {
				showLocalizedErrorMsg(
					"com.installshield.product.i18n.ProductResources",
					"DestinationPanel.destinationDirectory","notWritable",
					new String[]{destination}
				);
				
				return false;
			}
		}
		catch (ServiceException e) {
			showErrorMsg(
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"DestinationPanel.destinationDirectory"),
				e.getMessage());
			return false;
		}
	}
	
	return true;
}
private void showErrorMsg(String title, String msg) {
	try {
		getWizard().getServices().displayUserMessage(
			title,
			msg,
			4);
	}
	catch (Exception e) {
		// Any failure to show the message becomes an Error, which catch(Exception) in callers does
		// not stop.
		throw new Error();
	}
}
private void showLocalizedErrorMsg(String baseName, String tKey, String mKey)
{
	try {
		String title = LocalizedStringResolver.resolve(baseName, tKey);
		String msg = LocalizedStringResolver.resolve(baseName, mKey);
		getWizard().getServices().displayUserMessage(
			title,
			msg,
			4);
	}
	catch (Exception e) {
		throw new Error();
	}
}
private void showLocalizedErrorMsg(
	String baseName, 
	String tKey, 
	String mKey, 
	String[] mArgs) {
	try {
		String title = LocalizedStringResolver.resolve(baseName, tKey);
		String msg = LocalizedStringResolver.resolve(baseName, mKey, mArgs);
		getWizard().getServices().displayUserMessage(
			title,
			msg,
			4);
	}
	catch (Exception e) {
		throw new Error();
	}
}
private void updateProductTree() {
	try {		
		((ProductService)getService(ProductService.NAME)).setProductBeanProperty(productURL, null, "installLocation", resolveString(destination));		
	} 
	catch (ServiceException e) {
		logEvent(this, "err", e);
	}
}
/**
 * Creates the install location if it does not exist yet and the user
 * agreed to have it created.
 */
public void execute(WizardBeanEvent evt) {
    try {
        String strProductPath = (String)((ProductService)getService(ProductService.NAME)).getProductBeanProperty(productURL, null, "absoluteInstallLocation");

        FileService fs = ((FileService) getService(FileService.NAME));

        String strResolvedPath = "";
        if(null != strProductPath) {
            strResolvedPath = resolveString(strProductPath);
        }

        // A directory is created only when the resolved path is non-blank and missing, and
        // CREATE_DIR holds exactly "yes". The null check comes before the equals call.
        if (strResolvedPath.trim().length() > 0
                && !strResolvedPath.equals("")
                && !fs.fileExists(strResolvedPath)
                && getWizard().getServices().getValue(CREATE_DIR) != null
                && getWizard().getServices().getValue(CREATE_DIR)
                        .equals(YES_RESPONSE)) {

            fs.createDirectory(strResolvedPath);
        }
    }
    catch (ServiceException ex) {
        logEvent(this, "err", ex);
    }
}
public void build(WizardBuilderSupport builder) {
	super.build(builder);
	builder.putRequiredService(ProductService.NAME);
        builder.putRequiredService(FileService.NAME);

	try {
		builder.putResourceBundles("com.installshield.product.i18n.ProductResources");
	
		// A view class that is absent throws NoClassDefFoundError instead of being logged.
		builder.putClass(AskDestinationAWTImpl.class.getName());
		builder.putClass(AskDestinationConsoleImpl.class.getName());
	}
	catch (IOException ioe) {
		builder.logEvent(this, "err", ioe);
	}
}
/**
 * Test if target directory is writable.
 */
private boolean isDirectoryWritable( FileService fs, String dir ) {
	try {
		if( fs.fileExists( dir ) && ! fs.isDirectoryWritable( dir ) ) {
			throw new IOException( "Directory exists and its read-only" );
		}
		Stack above = new Stack();
		// The walk stops at the first existing ancestor, or at null once getParent runs out.
		for( String s = dir; s != null && !fs.fileExists( s ); s = fs.getParent( s ) ) {
			above.push( s );
		}
		Vector created = new Vector();
		// The folders made for the probe go again, also when one level can't be made.
		try {
			while( ! above.isEmpty() ) {
				String s = (String) above.pop();
				fs.createDirectory( s );
				created.addElement( s );
			}
		}
		finally {
			for( int i = created.size() - 1; i >= 0; i-- ) {
				fs.deleteDirectory( (String) created.elementAt( i ) );
			}
		}
		return true;
	}
	catch( Exception ex ) {
		logEvent(
			this, 
			"wrn", 
			ex.getMessage()
		);
		return false;
	}
}
/**
 * Provide options file keys for the resolved value.
 */
public OptionsTemplateEntry[] getOptionsTemplateEntries( int optionsMode ) {

	String appName = resolveString( "$P(displayName)" );
	String title = LocalizedStringResolver.resolve(
		"com.installshield.product.i18n.ProductResources",
		"DestinationPanel.ote1Title",
		new String[] { appName }
	);
	String doc = LocalizedStringResolver.resolve(
		"com.installshield.product.i18n.ProductResources",
		"DestinationPanel.ote1Doc"
	);
	String opt = "-P installLocation=";
	// Mode 1 writes the template placeholder. Any other mode writes the current location in
	// quotes.
	if ( optionsMode == 1 ) {
		opt += getOptionsFileTemplateValueStr();
	}
	else {
		opt += "\"" + getProductInstallLocation() + "\"";
	}
	return new OptionsTemplateEntry[] {
			new OptionsTemplateEntry( title, doc, opt )
	};
}
}
