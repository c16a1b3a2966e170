import com.installshield.product.ProductBeanCondition;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

/**
 * Product condition that compares two resolved strings exactly, ignoring case, or by regular
 * expression.
 */
public class CompareStringProductCondition
	extends ProductBeanCondition
{
	// members
	/** Only compare for text equality. */
	public static final int COMPARE_EQUALS = 0;

	/** Compare for text equality, but ignore the case. */
	public static final int COMPARE_EQUALS_IGNORE_CASE = 1;

	/** Compare using regular expressions.
		Source text is matched against compare text. */
	public static final int COMPARE_REGULAR_EXPRESSION = 2;


	private String source = new String();
	/** The string to compare against. */
	private String compareText = new String();

	private int operation = COMPARE_EQUALS;


	/** Default constructor method. */
	public CompareStringProductCondition()
	{
	}

	/**
	 * Describes what this bean will evaluate.
	 * @return The description text.
	 */
	public String describe()
	{
		String opString = "";
		String result = "";
		int op;

		op = getOperation ();

		if ( op == COMPARE_EQUALS )
		opString = " (exactly) ";
		else if ( op == COMPARE_EQUALS_IGNORE_CASE )
		opString = " (ignore case) ";
		else
		opString = " (RE-based) ";

		// An evaluate value of 1 means the strings must match. Any other value means they must
		// not.
		if ( getEvaluate () == 1 )
		result = getSource () + " must match " + opString + getCompareText ();
		else
		result = getSource () + " must not match " + opString + getCompareText ();


		return result;
	}

	/** Returns the default name for the bean.
		@return The default name. */
	public String defaultName()
	{
		return "CompareString";
	}

	/** Evaluates the condition.
	    Called when the condition is to be evaluated.
	    @return true if the two strings are equal, using a specific comparison operation, false if not */
	protected boolean evaluateTrueCondition()
	{
		boolean result = false;

		String s = getSource();
		String s1 = getCompareText();
		int op = getOperation();
		
		String resolvedS = getProductBean().getServices().resolveString(s);
		String resolvedS1 = getProductBean().getServices().resolveString(s1);
		// Unresolved or null values are compared as empty strings.
		if (resolvedS == null)
		{
			resolvedS = "";
		}
		if (resolvedS1 == null)
		{
			resolvedS1 = "";
		}

		try
		{
			if ( op == COMPARE_EQUALS )
			{
				result = resolvedS.equals( resolvedS1 );
			}
			else if ( op == COMPARE_EQUALS_IGNORE_CASE )
			{
				result = resolvedS.equalsIgnoreCase( resolvedS1 );
			}
			else
			{
				// Any operation other than 0 or 1 is treated as a regular expression. The source
				// is matched against compareText.
				result = Rex.matches( resolvedS, resolvedS1 );
			}
		}
		catch(RegExprSyntaxException e)
		{
			logEvent( this, "err", e );
			// A malformed expression makes the condition false instead of failing.
			result = false;
		}
		logEvent( this, "dbg", "Comparing String op(0:exact, 1:ic, 2: re)=" + getOperation() +
			" s(source, resolved)=[" + resolvedS + "] unresolved=[" + getSource() + "];" +
			" s1(compareText, resolved)=[" + resolvedS1 + "] unresolved=[" + getCompareText() + "] returns " + result);
		return result;
	}

	public String getCompareText()
	{
		return compareText;
	}

	public int getOperation()
	{
		return operation;
	}

	public String getSource()
	{
		return source;
	}

	public void setCompareText( String s )
	{
		compareText = s;
	}

	public void setOperation( int i )
	{
		operation = i;
	}

	public void setSource( String s )
	{
		source = s;
	}
}
