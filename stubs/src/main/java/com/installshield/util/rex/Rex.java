// Stand-in for the installer host: regular expressions, on java.util.regex.
package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Rex {
    /** True when the expression matches the whole text. */
    public static boolean matches(String text, String expression) throws RegExprSyntaxException {
        try {
            return Pattern.matches(expression, text);
        } catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }
}
