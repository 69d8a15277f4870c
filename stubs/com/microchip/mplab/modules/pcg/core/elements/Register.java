/*
 * Stand-in for the host program that loads this plug-in: a register of the device data.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.List;

public class Register {

    private final String name;
    private final List<Setting> settings;

    public Register(String name, Setting... settings) {
        this.name = name;
        this.settings = Arrays.asList(settings);
    }

    public String getName() {
        return name;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public RegisterInterface getRegisterInterface() {
        return new RegisterInterface(this);
    }
}
