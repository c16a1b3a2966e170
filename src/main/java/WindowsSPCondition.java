/*
 * Gates a wizard step on the operating system's service pack level, which the system utility
 * service reports, against a configurable required level. evaluateTrueCondition compares the two
 * strings case-insensitively in dictionary order. When the installed level falls short, it leaves
 * a message for the user in the qnx.os.sp.level.msg system property. describe reports the outcome
 * from the evaluation result that the base condition holds.
 */
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;

/**
This condition checks the Windows Service Pack Level
**/
public class WindowsSPCondition extends WizardBeanCondition
{
    /**
     * The value is compared as text against the reported level, so it must use the same wording as
     * that level, for example "Service Pack 4".
     */
    private String requiredSP = "Service Pack 4";
    
    public String getRequiredSP()
	{
	  return requiredSP;
	}
	public void setRequiredSP(String sp)
	{
	  requiredSP = sp;
	}
    public String describe()
    {
        // 1: the condition evaluated to true
        if ( this.getEvaluate() == 1 )
        {
            return "Windows SP Level is at or above " + requiredSP;
        }
        else
        {
            return "Windows SP Level is lower than " + requiredSP;
        }
    }

    public String defaultName()
    {
        return "WindowsSPCondition";
    }

    public void build( WizardBuilderSupport builder )
    {
        System.out.println("Enter WindowsSPCondition.build");
        try
        {
            builder.putClass( getClass().getName() );
            builder.putRequiredService("fileService");
            builder.putRequiredService("systemUtilService");
        }
        catch( Exception e )
        {
            logEvent( this, "err", e );
        }
        System.out.println("Leave WindowsSPCondition.build");
    }

    public boolean evaluateTrueCondition()
    {
        boolean result= false;
        try
        {
            SystemUtilService systemUtilService = (SystemUtilService)getWizardBean().getServices().getService( "systemUtilService" );
            String spLevel= systemUtilService.getOSServiceLevel();
            logEvent( this, "dbg", "Windows OS Service Pack Level =" + 
                                 spLevel + " " + "Required SP Level =" + 
                                 requiredSP);
            // After lowercasing, "service pack 4" against "service pack 3" first differs at the
            // last character. '4' is greater than '3', so compareTo is positive and the condition
            // is false; identical text gives zero and passes.
            if ((requiredSP.toLowerCase().compareTo(spLevel.toLowerCase()) <= 0))
            {   // this should work for "steady" services packs like
                //  2->3->4, and any other single-uppercase-letter service levels
                //   example: "Service Pack 4" > "Service Pack 2"
                logEvent( this, "dbg", "SP level " + spLevel + 
                                       " meets or exceeds the reqired SP level " + 
                                       requiredSP);
                result = true;
	    }
	    else
	    {
	        logEvent( this, "dbg", "SP level " + spLevel + 
                                       " does not meet the reqired SP level " + 
                                       requiredSP);
                result = false;
                // This is set only on the failing path, so a true result leaves any earlier value
                // of this property unchanged.
                System.setProperty("qnx.os.sp.level.msg",
				   "This software requires " + 
                                   System.getProperty("os.name") + 
				   " " + requiredSP + ". Please install " + 
                                   requiredSP + 
				   " and then install this software.");
	    }		  
         }
        catch( Exception e )
        {
            // Any failure, including a null level from the service, ends here with result still
            // false.
            e.printStackTrace();
            logEvent( this, "err", e );
        }
	return result;
    }
}
