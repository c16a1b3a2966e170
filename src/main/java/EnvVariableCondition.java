/*
 * Wizard condition that compares one environment variable, read through systemUtilService, with an
 * expected string. evaluateTrueCondition gets the service from the owning wizard bean. A null or
 * empty variable matches only an expected value that is also null or empty; otherwise the two
 * strings must match exactly, case included. build registers the class and the services used at
 * run time. describe renders the test as text for the chosen evaluation sense.
 */
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;

public class EnvVariableCondition extends WizardBeanCondition  {
	
	private String variableName = "QNX_CONFIGURATION";
	/**
	 * Empty by default, so an unset or empty variable evaluates true until setExpectedValue
	 * supplies a value.
	 */
	private String expectedValue = "";
	
	public String getVairableName() {
		return variableName;
	}

	public void setVairableName(String variableName) {
		this.variableName = variableName;
	}

	public String getExpectedValue() {
		return expectedValue;
	}

	public void setExpectedValue(String expectedValue) {
		this.expectedValue = expectedValue;
	}
	
	/**
	 * Example: with the defaults and getEvaluate() returning 1 this yields $QNX_CONFIGURATION =
	 * "". Any other value yields the <> form.
	 */
	public String describe() {
		// 1: condition is evaluated as true
		if (getEvaluate() == 1) {
			return "$" + variableName + " = \"" + expectedValue + "\"";
		}
		return "$" + variableName + " <> \"" +  expectedValue + "\"";
	}
	
	public String defaultName() {
		return "EnvVariableCondition";
	}
	
	/**
	 * Registration failures are logged and not rethrown, so the build goes on.
	 */
	public void build(WizardBuilderSupport builder) {
		System.out.println("enter EnvVariableCondition.build");
		try {
			builder.putClass(getClass().getName());
			builder.putRequiredService("fileService");
			builder.putRequiredService("systemUtilService");
		} catch (Exception ex) {
			logEvent(this, "err", ex);
		}
		System.out.println("leave EnvVariableCondition.build");
	}
	
	public boolean evaluateTrueCondition()
	{
		boolean result = false;
		try {
			SystemUtilService systemUtilService = (SystemUtilService)getWizardBean().
			getServices().
				getService("systemUtilService");

			String value = systemUtilService.getEnvironmentVariable(variableName);
			logEvent(this, "dbg", "$" + variableName + "=" + value);
			if ((value==null) || (value.length()==0)) {
				if ((this.expectedValue!=null) && (this.expectedValue.length() != 0)) {
					logEvent(this, "dbg", "env var " + variableName + " does not have the expected value: \"" + this.expectedValue + "\", one of them is empty or null");
					result = false;
				} else {
					logEvent(this, "dbg", "env var " + variableName + " has the expected value: \"" + this.expectedValue + "\", i.e., both are empty");
					result = true;
				}
			} else {
			  
				// With a non-empty variable and a null expectedValue, compareTo throws, and the
				// catch below leaves result false.
				if (0==value.compareTo(this.expectedValue))
				    {
					logEvent(this, "dbg", "env var " + variableName + " has the expected value: \"" + this.expectedValue + "\"");
					result = true;
				    }
				else
				    {
					logEvent(this, "dbg", "env var " + variableName + " does not have the expected value: \"" + this.expectedValue + "\"");
					result = false;
				    }
			}
		} catch (Exception e) {
			e.printStackTrace();
			logEvent(this, "err", e);
		}
		// result keeps its initial false whenever an exception skips the assignments, so a failed
		// lookup counts as not met.
		return result;

	}
}
