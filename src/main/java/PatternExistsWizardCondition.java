import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * A wizardbean that determines the existence of a <code>pattern</code> in a <code>fileName</code>.
 * Checking goes from the top to the bottom, as in 'grep' of the UNIXes ;).
 * The implementation as well as the result of the evaluation is in terms of a wizard true condition,
 * such that this bean can easily be embedded in a wizard condition as to decide for other wizard
 * building blocks.
 * <p>
 * NOTE regarding <code>pattern</code>: this value is not considered a regular expression!
 * </p>
  */
public class PatternExistsWizardCondition extends WizardBeanCondition {

    // Property 1
    private String fileName = "$P(beanProduct.installLocation)\\etc\\abc.properties";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String f) {
        fileName = f;
    }

    // Property 2
    private String pattern = "$P(beanProduct.description)";

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String s) {
        pattern = s;
    }


    /**
     * Describe
     */
    public String describe() {
        // The wording follows the evaluate flag, so the description reads as a negative when the
        // bean is set to test for false.
        if (getEvaluate() == 1) {
            return pattern + " exists in " + fileName;
        } else {
            return pattern + " does not exist in " + fileName;
        }
    }

    /**
     * Default Name when dropped into a WizardBean GUI
     */
    public String defaultName() {
        return "PatternExistsWizardCondition";
    }

    /**
     * Build time processing: registers this class and the services it uses with the builder.
     * @param b a WizardBuilderSupport instance that receives the class and the required services.
     */
    public void build(WizardBuilderSupport b) {
        System.out.println("enter PatternExistsWizardCondition.build");
        try {
            b.putClass(getClass().getName());
            b.putRequiredService("fileService");
        } catch (Exception e) {
		logEvent(this, "err", e);
        }
        System.out.println("leave PatternExistsWizardCondition.build");
    }

    /**
     * Evaluate.
     */
    public boolean evaluateTrueCondition() {
        int numOfOccurrence = 0;
        BufferedReader br = null;
        String f=null,p=null;
        String s=null;
        try {
            FileService fs = (FileService)getWizardBean().getServices().getService("fileService");

            f = getWizardBean().getServices().resolveString(fileName);
            p = getWizardBean().getServices().resolveString(pattern);

            // An unresolvable name or pattern makes the condition false rather than raising an
            // error.
            if (f == null) {
                logEvent(this,"dbg", "f is null -- can not resolve fileName: " + fileName );
                return false;
            }

            if (p == null) {
                logEvent(this,"dbg", "p is null -- can not resolve pattern: " + pattern);
                return false;
            }

            logEvent(this,"dbg", "PatternExistsWizardCondition -- fileName = " + fileName );
            logEvent(this,"dbg", "PatternExistsWizardCondition -- pattern = " + pattern );
            logEvent(this,"dbg", "PatternExistsWizardCondition -- resolved file name = " + f );
            logEvent(this,"dbg", "PatternExistsWizardCondition -- resolved pattern = " + p );

           if (!fs.fileExists(f)) {
                logEvent(this, "dbg", "File " + f + " does not exist");
                return false;
            }
            logEvent(this, "dbg", "File " + f + " exists");

            // An empty pattern matches every line, so any non-empty existing file evaluates true.
            s = "";

	    br = new BufferedReader(new FileReader(f));
            if (br == null) {
               logEvent(this, "dbg", "PatternExistsWizardCondition: cannot read file:" + f);
               return false;
            }

            logEvent(this, "dbg", "PatternExistsWizardCondition: reading file: " + f);
	    while ((s = br.readLine()) != null) {
		// This is a plain substring test, not a regular expression; each matching line counts once
		// even if the pattern occurs several times on it.
		if (s.indexOf(p) > -1) {
			// let's assume 'pattern' does not occur more than one time on a line !
			numOfOccurrence++;
			logEvent(this,"dbg", "PatternExists.line=[" + s + "]" );
		}
	    } // while

	    // The reader is closed only on the normal path; if reading throws, the file is left open.
	    br.close();

        } catch (Exception e) {
            logEvent(this, "dbg", "exception caught in PatternExistsWizardCondition");
	    e.printStackTrace();
            logEvent(this, "err", e);
        }

    	// If an exception occurred before f or p were resolved, this line logs null for them.
    	logEvent(this,"dbg", "[" + p + "] occurs in " + f + " " + numOfOccurrence + " times" );
    	// An exception falls through to here and yields the count reached so far, so a read error
    	// partway through can still return true.
    	return numOfOccurrence > 0 ? true : false;
    }
}


// eof PatternExistsWizardCondition.java
