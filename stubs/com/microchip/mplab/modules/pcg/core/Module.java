/*
 * Stand-in for the host program that loads this plug-in: one peripheral module of the device.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

public class Module {

    private final ModuleData moduleData;

    public Module(ModuleData moduleData) {
        this.moduleData = moduleData;
    }

    public String getModuleName() {
        return moduleData.getModuleName();
    }

    public ModuleData getModuleData() {
        return moduleData;
    }
}
