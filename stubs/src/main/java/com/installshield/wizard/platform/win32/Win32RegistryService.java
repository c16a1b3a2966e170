// Stand-in for the installer host: an in-memory Windows registry for the run.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Roots are numbers (4: HKEY_LOCAL_MACHINE); key names ignore case, as Windows does. */
public class Win32RegistryService {
    public static final String NAME = "win32RegistryService";
    private final Map<String, Map<String, Object>> keys = new HashMap<String, Map<String, Object>>();

    /** The keys every Windows machine has, that the sources write values into. */
    public Win32RegistryService() {
        String[] seeded = {"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Fonts",
            "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts"};
        for (String key : seeded) {
            for (int i = key.indexOf('\\'); i >= 0; i = key.indexOf('\\', i + 1)) {
                keys.put(id(4, key.substring(0, i)), new TreeMap<String, Object>());
            }
            keys.put(id(4, key), new TreeMap<String, Object>());
        }
    }

    private static String id(int root, String key) {
        return root + ":" + key.toLowerCase();
    }

    private Map<String, Object> values(int root, String key) throws ServiceException {
        Map<String, Object> values = keys.get(id(root, key));
        if (values == null) {
            throw new ServiceException("no registry key " + key);
        }
        return values;
    }

    public boolean keyExists(int root, String key) throws ServiceException {
        return keys.containsKey(id(root, key));
    }

    public void createKey(int root, String parent, String child) throws ServiceException {
        values(root, parent);
        if (!keyExists(root, parent + "\\" + child)) {
            keys.put(id(root, parent + "\\" + child), new TreeMap<String, Object>());
            Wizard.log(this, "dbg", "registry: created key " + parent + "\\" + child);
        }
    }

    public void set32BitValue(int root, String key, String name, int value) throws ServiceException {
        values(root, key).put(name, Integer.valueOf(value));
        Wizard.log(this, "dbg", "registry: " + key + " " + name + "=" + value);
    }

    public void setStringValue(int root, String key, String name, boolean expand, String value) throws ServiceException {
        values(root, key).put(name, value);
        Wizard.log(this, "dbg", "registry: " + key + " " + name + "=" + value);
    }

    /** The value as a string; null when the key has no such value. */
    public String getStringValue(int root, String key, String name, boolean expand) throws ServiceException {
        Object value = values(root, key).get(name);
        return value == null ? null : value.toString();
    }

    public String[] getKeyValueNames(int root, String key) throws ServiceException {
        return values(root, key).keySet().toArray(new String[0]);
    }
}
