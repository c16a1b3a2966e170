import com.installshield.product.ProductFeature;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Vector;

/**
 * Computes the disk space needed for the active features and compares it with free space on the
 * install partition. The results are published as qnx.install.* system properties. All the work
 * happens synchronously in execute().
 */
public class CheckSpaceAction extends AsynchronousWizardAction implements Runnable
{
	public CheckSpaceAction() 
	{
		status = NOT_STARTED;
	}

	public void build(WizardBuilderSupport builder)
	{
		System.out.println ("enter CheckSpaceAction.build");
		try
		{
			builder.putClass( getClass().getName());	//required
			// Also packages CheckInstalledFeatures, whose qnx.feature.* properties this action
			// reads.
			builder.putClass( CheckInstalledFeatures.class.getName());	
			builder.putRequiredService("fileService");			
			builder.putRequiredService("productService");
		}
		catch(IOException e) 
		{
			logEvent( this, "err", e );
		}
		System.out.println ("leave CheckSpaceAction.build");
	}

	public void execute(WizardBeanEvent event)
	{   
	   Vector visibleFeature_vector = new Vector();
	   SoftwareObject[] currentlySelectedFeatures;
	   long requiredBytes = 0;
	   
	   // prepare a list of selected feature
       String s_selectedFeatures = "";
      
       try 
       {
          status = NOT_STARTED;
          
          // display status bar, busy message
          RunnableWizardBeanState state = (RunnableWizardBeanState)getState();
		  if (busyMessage != null && busyMessage.length() != 0)
		  {
	          state.setTitle("Checking disk space ...");
	       	  String mesg = resolveString(busyMessage);
	          state.setStatusDescription(mesg);
	              
	          logEvent( this, "dbg", "busyMessage when checking disk space is: "+mesg);
		  }
		  else
		  {
			  logEvent( this, "dbg", "No busyMessage when checking disk space");
		  }
		  
          
          // 1.  get all needed services
          FileService fileService = (FileService) getService( "fileService");
          ProductService productService = (ProductService)getService("productService");

          status = STARTED;

          // 2. calculate required space, required space on disk 
          // = requiredBytes + requiredBytes/20
          currentlySelectedFeatures = productService.getCurrentSoftwareObjectInstallSequence(productURL);
          for (int i = 0; i < currentlySelectedFeatures.length; i++)
          {
        	  if (currentlySelectedFeatures[i] instanceof ProductFeature)
        	  {
                  ProductFeature pf = (ProductFeature)currentlySelectedFeatures[i];
                  // The feature description holds its size in KB, and it is scaled by 1024 below.
                  // For example, "2048" adds 2,097,152 bytes.
                  String size = pf.getDescription();
                  logEvent( this, "dbg", " name = "+pf.getName()+
                		  	 " displayName = "+pf.getDisplayName()+
                		  	 " localizedDisplayName = "+pf.getLocalizedDisplayName()+
                		  	 " uid = "+pf.getKey().getUID()+
                		  	 " description ="+pf.getDescription()+
                		  	 " active="+pf.isActive()+	
              			  	" visible="+pf.isVisible()
                  );
                  if (! pf.isActive())
                	  continue;   // do nothing for inactive feature.
                  /* 
                   * don't count size or do check if the feature is set inactive by CheckInstalledFeatures.
                   * to determine if the feature is set inactive, getDescription() does not work, so 
                   * check a java property instead
                   */
         	      if ( (pf.isVisible()) == true )
                  {
                      // get local display name for the list of selected features
                      visibleFeature_vector.addElement(pf.getLocalizedDisplayName());
                      s_selectedFeatures += " <li>     "+pf.getLocalizedDisplayName()+"</li> ";
                  }
                  try // who knows if the property is set??
                  {
                      // This property is set by CheckInstalledFeatures.isFeatureInstalled. A
                      // missing property counts as not installed.
                      String s_installed = System.getProperty("qnx.feature."+pf.getBeanId());
                      if (null != s_installed && 0 == s_installed.compareToIgnoreCase("installed"))
                      {
           	              // if already installed, then it shall have been consumed.
                          logEvent( this, "dbg", pf.getBeanId()+" has been installed already, will not include its requiredBytes");
                      }
                      else
                      {
           	              // if not installed, then get require bytes.
                          logEvent( this, "dbg", pf.getBeanId()+" has not been installed, will include its requiredBytes");
                          // A non-numeric description throws here and is caught just below, so
                          // that feature adds nothing to the total.
                          requiredBytes += 1024 * Long.parseLong(size);
                      }
                  }
                  catch( Exception e )
                  {
	     	          e.printStackTrace();
 	        	      logEvent( this, "err", e );
                  }
        	  }
          }
          
          // add 50M overhead for a first time installation, 5M otherwise,
          // and 5% overhead for future and hidden cost
          // which means
          // final size = (TotalSize + overhead) * 1.05
          if (null != System.getProperty("qnx.feature.nothingInstalled") && 
        		  0 == System.getProperty("qnx.feature.nothingInstalled").compareToIgnoreCase("true"))
          {
              logEvent( this, "dbg", "nothing has been installed before, will include first time overhead");
        	  requiredBytes += 50*1024*1024;
          }
          else
          {
              // This branch is also taken when qnx.feature.nothingInstalled is absent.
              logEvent( this, "dbg", "2nd stage installation, will include 2nd-stage overhead");
        	  requiredBytes += 5*1024*1024;
          }
          // Adds 5% using integer division. For example, 100 MB of features plus 50 MB of overhead
          // gives 150 MB, and 150 MB + 7.5 MB = 157.5 MB.
          requiredBytes = (requiredBytes + requiredBytes/20);
          
          System.setProperty("qnx.install.selectedFeatures", s_selectedFeatures);
          System.setProperty("qnx.install.requiredBytes", FileUtils.formatSizeAsBytes(requiredBytes));
          logEvent( this, "dbg", "qnx.install.selectedFeatures="+s_selectedFeatures);
          
          // 3. get partition names or disk drive names (msdos)
          String[] partitionNames = fileService.getPartitionNames();

          // 4. get free space on the partition of the install location
          String myPartitionName = fileService.getPartitionName(
              fileService.normalizeFileName(resolveString("$P(beanProduct.installLocation)")), partitionNames);

          long freeBytes = fileService.getPartitionFreeSpace(
              myPartitionName, requiredBytes);
              
          System.setProperty("qnx.install.availableBytes", FileUtils.formatSizeAsBytes(freeBytes));

          // 5. free space vs to be consumed space;
          long leftBytes = freeBytes - requiredBytes;
          logEvent( this, "dbg", "my partition name = "+myPartitionName+" freeBytes="+freeBytes+" requiredBytes="+requiredBytes+" delta="+leftBytes);

          // Stays "0" unless free space is short. A shortfall is published as a positive size.
          String extraBytesNeeded = "0";
          if (leftBytes < 0)
          {
        	  extraBytesNeeded = FileUtils.formatSizeAsBytes(-leftBytes);
          }

          // 6. calculate how many remainingDiskSize user wants
    	  long remainingThresholdBytes = Long.parseLong( remainingThreshold )*1024*1024;
    	  // The threshold is given in MB; the default "10" gives 10,485,760 bytes. A non-numeric
    	  // value throws to the outer catch, so status stays STARTED and the remaining properties
    	  // are not set.
    	  logEvent(this, "dbg","remainingThresholdBytes = "+remainingThresholdBytes);

    	  
    	  // 7. first set remaining disk space bit and then set disk partition name and others
    	  if (leftBytes < remainingThresholdBytes)
    	  {
    		  // Low whenever the space left is under the threshold, including when it is negative.
    		  System.setProperty("qnx.install.remainingDiskSpaceLow", "TRUE");
    	  }
    	  else
    	  {
    		  System.setProperty("qnx.install.remainingDiskSpaceLow", "FALSE");
    	  }
    	  System.setProperty("qnx.install.partitionName", myPartitionName);
          System.setProperty("qnx.install.extraBytesNeeded", extraBytesNeeded);

          // Reached only when every step above completed without an exception.
          status = FINISHED;
      } 
      catch( Exception e ) 
      {
          e.printStackTrace();
          logEvent( this, "err", e );
      }     
	}
	
	// Implement runnable interface
	public void run() 
	{
		// The work is done in execute(), so this is not expected to run.
		logEvent( this, "wrn", "Unexpected: CheckSpaceAction.run is triggered");
	}

	public String getBusyMessage ()
	{
		return this.busyMessage;
	}
	public void setBusyMessage (String value)
	{
		this.busyMessage = value;
	}
	public int getStatus ()
	{
		return this.status;
	}
	public void setStatus (int value)
	{
		this.status = value;
	}
	public String getRemainingThreshold ()
	{
		return this.remainingThreshold;
	}
	public void setRemainingThreshold (String value)
	{
		this.remainingThreshold = value;
	}
	
	private String          productURL = "/product.xml";
public final int NOT_STARTED = 0;
public final int STARTED = 1;
public final int FINISHED = 2;
private String remainingThreshold = "10";
private String busyMessage = "";
/**
 * Transient, so the status is not kept with the serialized bean.
 */
private transient int status = NOT_STARTED;
}
