// Stand-in for the installer host: the services, wizard values and string resolution of a run.
package com.installshield.wizard;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.ArrayList;
import java.util.List;

public class WizardServices {
    private final Wizard wizard;

    WizardServices(Wizard wizard) {
        this.wizard = wizard;
    }

    /** Only services that some build required are served. */
    public Object getService(String name) throws ServiceException {
        Object service = wizard.serviceImpls.get(name);
        if (service == null || !wizard.requiredServices.contains(name)) {
            throw new ServiceException("service not available: " + name);
        }
        return service;
    }

    public Object getValue(String name) {
        return wizard.values.get(name);
    }

    public void displayUserMessage(String title, String message, int type) {
        wizard.getUI().displayUserMessage(title, message, type);
    }

    /**
     * Resolves $P(bean.property), $J(system property), $E(environment variable), $A(build setting)
     * and $L(bundle,key,arg...), nested; null stays null and an unknown value becomes "".
     */
    public String resolveString(String s) {
        return s == null ? null : parse(s, new int[] {0}, null);
    }

    private String parse(String s, int[] pos, List<String> args) {
        StringBuilder out = new StringBuilder();
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]);
            if (args != null && (c == ')' || c == ',')) {
                pos[0]++;
                args.add(out.toString());
                if (c == ')') {
                    return null;
                }
                out.setLength(0);
            } else if (c == '$' && pos[0] + 2 < s.length() && "PJEAL".indexOf(s.charAt(pos[0] + 1)) >= 0
                    && s.charAt(pos[0] + 2) == '(') {
                char kind = s.charAt(pos[0] + 1);
                pos[0] += 3;
                List<String> inner = new ArrayList<String>();
                parse(s, pos, inner);
                out.append(token(kind, inner));
            } else {
                out.append(c);
                pos[0]++;
            }
        }
        if (args != null) {
            args.add(out.toString());
        }
        return out.toString();
    }

    private String token(char kind, List<String> args) {
        String name = String.join(",", args).trim();
        String value = null;
        try {
            switch (kind) {
            case 'P':
                value = resolveString(wizard.productProperty(name));
                break;
            case 'E':
                value = ((SystemUtilService) wizard.serviceImpls.get(SystemUtilService.NAME)).getEnvironmentVariable(name);
                break;
            case 'L':
                String[] rest = args.subList(Math.min(2, args.size()), args.size()).toArray(new String[0]);
                String bundle = args.get(0).trim(), key = args.size() > 1 ? args.get(1).trim() : "";
                value = rest.length == 0 ? LocalizedStringResolver.resolve(bundle, key)
                        : LocalizedStringResolver.resolve(bundle, key, rest);
                break;
            default: // $J and $A: JVM system properties
                value = System.getProperty(name);
            }
        } catch (Exception e) {
            Wizard.log(this, "wrn", "cannot resolve $" + kind + "(" + name + "): " + e);
        }
        return value == null ? "" : value;
    }
}
