/*
 * Stand-in for the host program that loads this plug-in: one initializer's copy of a register, with
 * the current option of each setting, and the register's value for the templates.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterInterface {

    private final Register register;
    private final Map<String, String> options = new LinkedHashMap<>();

    RegisterInterface(Register register) {
        this.register = register;
        for (Setting setting : register.getSettings()) {
            options.put(setting.getName(), setting.getOptions().isEmpty() ? "0" : setting.getOptions().get(0));
        }
    }

    public String getName() {
        return register.getName();
    }

    /** Setting name to its current option. */
    public Map<String, String> getOptions() {
        return options;
    }

    /** Each setting's option index, or its number, shifted to its position, in hex. */
    public String getValue() {
        long value = 0;
        for (Setting setting : register.getSettings()) {
            String option = options.get(setting.getName());
            long v = setting.getOptions().isEmpty() ? Long.decode(option) : setting.getOptions().indexOf(option);
            value |= v << setting.getPosition();
        }
        return "0x" + Long.toHexString(value).toUpperCase();
    }
}
