// Stand-in for the installer host: the console of the console mode.
package com.installshield.util;

import com.installshield.wizard.Wizard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TTYDisplay {
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    public void printLine() {
        System.out.println();
    }

    public void printLine(String line) {
        System.out.println(line);
    }

    /** The typed line, the default for an empty one; the end of input cancels the wizard. */
    public String prompt(String caption, String defaultValue) {
        System.out.print(caption + " [" + defaultValue + "] ");
        System.out.flush();
        String line = null;
        try {
            line = in.readLine();
        } catch (IOException e) {
            // handled as the end of input
        }
        if (line == null) {
            throw new Wizard.Cancel("end of input");
        }
        return line.length() == 0 ? defaultValue : line;
    }
}
