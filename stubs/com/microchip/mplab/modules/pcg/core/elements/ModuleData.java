/*
 * Stand-in for the host program that loads this plug-in: the device data of one module.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

public class ModuleData {

    private final String moduleName;
    private final List<Register> registers;

    public ModuleData(String moduleName, List<Register> registers) {
        this.moduleName = moduleName;
        this.registers = registers;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    /** The setting of that name, or null; the name is its alias too. */
    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            for (Setting setting : register.getSettings()) {
                if (setting.getName().equals(alias)) {
                    return setting;
                }
            }
        }
        return null;
    }
}
