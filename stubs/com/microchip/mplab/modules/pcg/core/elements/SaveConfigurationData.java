/*
 * Stand-in for the host program that loads this plug-in: a module's saved configuration, written as
 * a properties file (the host's project file) that ReloadModuleData reads back.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SaveConfigurationData {

    private final List<Initializer> initializers;
    private final Properties properties = new Properties();

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    public void addSetting(String key, String value) {
        properties.setProperty("setting." + key, value);
    }

    public void setSaveProperty(String key, String value) {
        properties.setProperty("property." + key, value);
    }

    public void store(File file) throws IOException {
        Properties all = new Properties();
        all.putAll(properties);
        all.setProperty("initializers", Integer.toString(initializers.size()));
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String prefix = "init." + i + ".";
            all.setProperty(prefix + "name", initializer.getName());
            if (initializer.getComment() != null) {
                all.setProperty(prefix + "comment", initializer.getComment());
            }
            for (RegisterInterface register : initializer.getRegisters()) {
                for (Map.Entry<String, String> option : register.getOptions().entrySet()) {
                    all.setProperty(prefix + "setting." + option.getKey(), option.getValue());
                }
            }
            for (Map.Entry<String, String> setting : initializer.getAdditionalSettings().entrySet()) {
                all.setProperty(prefix + "additional." + setting.getKey(), setting.getValue());
            }
        }
        try (Writer writer = new FileWriter(file)) {
            all.store(writer, "MCCP/SCCP configuration");
        }
    }
}
