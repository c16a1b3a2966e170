// Stand-in for the installer host: the environment of the run, seeded from the process's.
package com.installshield.wizard.service.system;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;

public class SystemUtilService {
    public static final String NAME = "systemUtilService";
    private final Map<String, String> environment = new HashMap<String, String>(System.getenv());

    public String getEnvironmentVariable(String name) throws ServiceException {
        return environment.get(name);
    }

    /**
     * Scope is ignored and only this map changes; the host's service sets the variable in the
     * operating system.
     */
    public void setEnvironmentVariable(String name, String value, int scope) throws ServiceException {
        environment.put(name, value);
        Wizard.log(this, "dbg", "environment: set " + name + "=" + value);
    }

    public void deleteEnvironmentVariable(String name, int scope) throws ServiceException {
        environment.remove(name);
        Wizard.log(this, "dbg", "environment: deleted " + name);
    }

    public String getOSServiceLevel() throws ServiceException {
        return System.getProperty("sun.os.patch.level");
    }
}
