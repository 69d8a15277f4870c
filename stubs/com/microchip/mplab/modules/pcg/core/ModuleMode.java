/*
 * Stand-in for the host program that loads this plug-in: the base of a module's mode. It keeps what
 * the mode reports to the host (alerts, modules requested, interrupts, the generate list) and prints
 * each change.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<>();
    private final List<String> requestedModules = new ArrayList<>();
    private final Map<String, String> intSrcList = new TreeMap<>();
    private boolean inGenerateList;

    public ModuleMode(Module module, String name) {
        moduleBase = module;
        modeName = name;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getModuleName();
    }

    public String getModeName() {
        return modeName;
    }

    public void reportAlert(int id, String message) {
        alerts.put(id, message);
        System.out.println("alert " + id + ": " + message);
    }

    public void removeAlert(int id) {
        if (alerts.remove(id) != null) {
            System.out.println("alert " + id + " removed");
        }
    }

    public void requestModule(String module, String mode, String x) {
        requestedModules.add(module);
        System.out.println("module requested: " + module + (mode == null ? "" : " (" + mode + ")"));
    }

    public void releaseModule(String module, Object by) {
        if (requestedModules.remove(module)) {
            System.out.println("module released: " + module);
        }
    }

    public void addToIntSrcList(String name, String description, String x) {
        intSrcList.put(name, description);
        System.out.println("interrupts: " + intSrcList.keySet());
    }

    public void removeFromIntSrcList(String name) {
        intSrcList.remove(name);
        System.out.println("interrupts: " + intSrcList.keySet());
    }

    public void addToGenerateList() {
        inGenerateList = true;
        System.out.println(getModuleName() + " needs code generation");
    }

    public void removeFromGenerateList() {
        inGenerateList = false;
    }

    public void needsFocus() {
    }

    public Map<Integer, String> getAlerts() {
        return alerts;
    }

    public List<String> getRequestedModules() {
        return requestedModules;
    }

    public Map<String, String> getIntSrcList() {
        return intSrcList;
    }

    public boolean isInGenerateList() {
        return inGenerateList;
    }

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract void pcgSettingChanged(PCGEvent evt);
}
