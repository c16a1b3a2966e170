/*
 * Wizard condition that is true when a named environment variable, read through the system utility
 * service, has a non-empty value. The name defaults to NAME and is changed through
 * setVairableName. describe builds its text from the result that the base condition recorded.
 */
package com.alrarix.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;

/**
This condition checks existence of an environment variable
**/
public class EnvVariableExistCondition extends WizardBeanCondition
{
    public String describe()
    {
        // 1: the condition evaluated to true
        if ( this.getEvaluate() == 1 )
        {
            // The $ prefix appears only in this text; the lookup uses the bare name.
            return "$"+variableName+" is defined.";
        }
        else
        {
            return "$"+variableName+" is not defined.";
        }
    }

    public String defaultName()
    {
        return "EnvVariableExistCondition";
    }

    public void build( WizardBuilderSupport builder )
    {
        System.out.println("enter EnvVariableExistCondition.build");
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
        System.out.println("leave EnvVariableExistCondition.build");
    }

    public boolean evaluateTrueCondition()
    {
        boolean result= false;
        try
        {
            SystemUtilService systemUtilService = (SystemUtilService)getWizardBean().getServices().getService( "systemUtilService" );
            String varVal= systemUtilService.getEnvironmentVariable(variableName);
            logEvent( this, "dbg", "$"+variableName+"="+varVal);
            // An empty string counts as undefined, just like null, so a variable set to nothing
            // makes the condition false.
            if (varVal != null && varVal.length() != 0)
            {
                logEvent( this, "dbg", "env var " + variableName + " is defined with value: " + varVal );
                result = true;
            }
            else
            {
                logEvent( this, "dbg", "env var " + variableName + " is not defined." );
                result = false;
            }
        }
        catch( Exception e )
        {
            // Any exception, such as the service not being available, leaves result false.
            e.printStackTrace();
            logEvent( this, "err", e );
        }
	return result;
    }
	/**
	 * By JavaBeans naming, these two accessors form a property named vairableName.
	 */
	public String getVairableName() 
	{
	  return variableName;
	}
	
	public void setVairableName(String n) 
	{
	  variableName = n;
	}
	
    /**
     * This value is used unchanged if the setter is never called, so the default looks up a
     * variable literally named NAME.
     */
    private String variableName = "NAME";
}
