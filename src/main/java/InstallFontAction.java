import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

/**
 * Copies one TrueType font into the Windows fonts folder and registers it, leaving any existing
 * file or registry entry untouched. Does nothing on other operating systems.
 */
public class InstallFontAction extends WizardAction
{

    /**
     * Records this class and the file and registry services it calls, so they are bundled into the
     * installer. An IOException is logged and the build carries on.
     */
    public void build(WizardBuilderSupport builder)
    {
        try {
            builder.putClass(getClass().getName());
            builder.putRequiredService("fileService");
            builder.putRequiredService("win32RegistryService");

        } catch (IOException e) {
            logEvent(this, "err", e);
        }
    }

    /**
     * The font file is copied only when the destination file is missing. The registry value and
     * ADDFONT.EXE are touched only when the registry value is absent. Every failure is logged and
     * never thrown.
     */
    public void execute(WizardBeanEvent event) {

        FileService fileService = null;
		String existingDest = null;
		String dest = null;
		String src = null;
		String ADDFONTprogram=null;

		boolean fontEntryExists = false;

        // os.name is lower-cased here, so the lower-case comparisons below match however the JVM
        // spells it.
        String os = (System.getProperty("os.name")).toLowerCase();

        logEvent (this, "dbg", "InstallFont -- OS Name is: " + os);
		if (os.indexOf ("windows") < 0) {
	    	logEvent (this, "dbg", "OS is not Windows, do nothing");
	    	return;
		}

		// Only Windows 95, 98 and Me take the Windows key; every other Windows name (NT, 2000,
		// XP and later) takes the Windows NT key. A folder set through setFolder is kept.
		if ( folder == null && (
		(os.indexOf("windows 9") >= 0) ||
		(os.indexOf("windows me") >= 0) ) )
		{
            // OS is Windows 95, 98 or Me
            folder = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Fonts";
        }else if (folder == null)
        {
            // OS is Windows NT, 2000, XP or later
            folder = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts";
        }

        logEvent (this, "dbg", "InstallFont -- folder = " +folder);

        try {

            Win32RegistryService win32RegistryService = (Win32RegistryService) getService("win32RegistryService");
            fileService = (FileService) getService("fileService");

            // Source and destination are each the resolved folder joined to valueData with a
            // backslash. With the defaults the destination ends in "\Fonts\Tt003m_.TTF".
            src = resolveString(fontFileSourceLocation);
            src = src + "\\"+ valueData;
            src = fileService.normalizeFileName(src);

            dest = resolveString(fontFileDestinationLocation);
            dest = dest + "\\"+ valueData;
            dest = fileService.normalizeFileName(dest);

            try {
                // 4 is the registry root key used for the fonts folder
                existingDest = win32RegistryService.getStringValue(4, folder, valueName, false);
                logEvent (this, "dbg", "InstallFont -- existingDest in registry= " +existingDest);
                if ( existingDest != null) {
                    fontEntryExists = true;

                }
            }

			catch (Exception e) {
				logEvent (this, "dbg", e);
				fontEntryExists = false;
			}

            // An existing destination file is never overwritten, even when the registry entry is
            // missing.
            if ( fileService.fileExists(dest) ) {

				logEvent (this, "dbg", "InstallFont -- dest = "+ dest+ " already exists, will not touch it -- for coexistence");

            } else  {
				logEvent (this, "dbg", "InstallFont -- copying... src = "+ src+ " dest = "+dest);
				fileService.copyFile(src, dest, true);

            }

            if (fontEntryExists) {
	            logEvent (this, "dbg","will not update reg entry for dest = "+dest );
            } else {// create reg
	            logEvent (this, "dbg","updating reg entry for " + dest);
	            win32RegistryService.setStringValue(4, folder, valueName, false, dest);
            }

        } catch (Exception exception) {
			exception.printStackTrace();
            logEvent(this, "err", exception);
        }


		// This block runs even if the one above failed. If fileService or dest stayed null, the
		// resulting exception is caught and logged here.
		try {
	        if (fontEntryExists) {
		        logEvent (this, "dbg","will not run ADDFONT.EXE for dest = "+dest );
	        } else {// no reg entry existed before

				// The program path comes from QNX_HOST, not from the source location, so both
				// variables must point to the same installation.
				ADDFONTprogram =  resolveString("$E(QNX_HOST)")+"\\usr\\photon\\bin\\ADDFONT.EXE";

	        	ADDFONTprogram = fileService.normalizeFileName(ADDFONTprogram);

		        String[] cmdarray = new String[2];
		        cmdarray[0] = ADDFONTprogram;
		        cmdarray[1] = dest;
				logEvent (this, "dbg", "About to run "+ADDFONTprogram+ " "+dest);

		        Process process = Runtime.getRuntime().exec(cmdarray);
		        // Blocks the installer until ADDFONT.EXE exits. The exit code is only logged, so a
		        // non-zero result does not stop the install.
		        process.waitFor();
		        int exitcode = process.exitValue();
		        logEvent (this, "dbg", ADDFONTprogram+ " exitcode="+exitcode);
	        }

        } catch (Exception exception) {
			exception.printStackTrace();
            logEvent(this, "err", exception);
        }
    }

	private String beginKeyString = "HKEY_LOCAL_MACHINE"; // not used

	/**
	 * Unset by default, so execute() picks the key for the running Windows.
	 */
	private String folder         = null;

	private String valueName      = "Swis721 BT Roman (TrueType)";
	private String valueData      = "Tt003m_.TTF";

    private String fontFileSourceLocation = "$E(QNX_TARGET)\\usr\\photon\\font_repository";
    private String fontFileDestinationLocation = "$E(WINDIR)\\Fonts";

    /**
     * Gets beginKeyString.
     *
     * @return The value of beginKeyString.
     */
    public String getBeginKeyString()
    {
        return beginKeyString;
    }

    /**
     * Sets beginKeyString.
     *
     * @param beginKeyString a String value for the property.
     */
    public void setBeginKeyString(
        String beginKeyString )
    {
        this.beginKeyString = beginKeyString;
    }

    /**
     * Gets folder.
     *
     * @return The value of folder.
     */
    public String getFolder()
    {
        return folder;
    }

    /**
     * Sets folder.
     *
     * @param folder a String value for the property.
     */
    public void setFolder(
        String folder )
    {
        this.folder = folder;
    }

    /**
     * Gets valueData.
     *
     * @return The value of valueData.
     */
    public String getValueData()
    {
        return valueData;
    }

    /**
     * Sets valueData.
     *
     * @param valueData a String value for the property.
     */
    public void setValueData(
        String valueData )
    {
        this.valueData = valueData;
    }


    /**
     * Sets valueName.
     *
     * @param valueName a String value for the property.
     */
    public void setValueName(
        String valueName )
    {
        this.valueName = valueName;
    }

    /**
     * Gets valueName.
     *
     * @return The value of valueName.
     */
    public String getValueName()
    {
        return valueName;
    }

    /**
     * Gets fontFileSourceLocation.
     *
     * @return The value of fontFileSourceLocation.
     */
    public String getFontFileSourceLocation()
    {
        return fontFileSourceLocation;
    }

    /**
     * Sets fontFileSourceLocation.
     *
     * @param fontFileSourceLocation a String value for the property.
     */
    public void setFontFileSourceLocation(
        String fontFileSourceLocation )
    {
        this.fontFileSourceLocation = fontFileSourceLocation;
    }

    /**
     * Gets fontFileDestinationLocation.
     *
     * @return The value of fontFileDestinationLocation.
     */
    public String getFontFileDestinationLocation()
    {
        return fontFileDestinationLocation;
    }

    /**
     * Sets fontFileDestinationLocation.
     *
     * @param fontFileDestinationLocation a String value for the property.
     */
    public void setFontFileDestinationLocation(
        String fontFileDestinationLocation )
    {
        this.fontFileDestinationLocation = fontFileDestinationLocation;
    }

}
