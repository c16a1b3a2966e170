// Stand-in for the installer host: the failure of a service call.
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
