/*
 * Stand-in for the host program that loads this plug-in: the base of a module's data model, its
 * initializers and global settings.
 */
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ModuleConfigurationModel {

    private final ArrayList<Initializer> initializers = new ArrayList<>();
    private final Map<String, Object> globalSettings = new LinkedHashMap<>();
    private int selectedInitializerIndex;

    public ArrayList<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public void setSelectedInitializer(int index) {
        selectedInitializerIndex = index;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializerIndex);
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializerIndex;
    }

    /** The initializer before it, or the first, is selected next. */
    public void removeSelectedInitializer() {
        initializers.remove(selectedInitializerIndex);
        selectedInitializerIndex = Math.max(0, selectedInitializerIndex - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializer(String name, String value) {
        getSelectedInitializer().setOption(name, value);
    }

    public void updateSelectedInitializerByAlias(String alias, String value) {
        getSelectedInitializer().setOptionByAlias(alias, value);
    }

    public void setGlobalSetting(String key, Object value) {
        globalSettings.put(key, value);
    }

    public Map<String, Object> getGlobalSettings() {
        return globalSettings;
    }
}
