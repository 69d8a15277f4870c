/*
 * Stand-in for the host program that loads this plug-in: a saved configuration read back from the
 * properties file that SaveConfigurationData writes.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class ReloadModuleData {

    private final Properties properties = new Properties();

    public ReloadModuleData(File file) throws IOException {
        try (Reader reader = new FileReader(file)) {
            properties.load(reader);
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        List<ReloadedInitializer> initializers = new ArrayList<>();
        int count = Integer.parseInt(properties.getProperty("initializers", "0"));
        for (int i = 0; i < count; i++) {
            initializers.add(new ReloadedInitializer("init." + i + "."));
        }
        return initializers.iterator();
    }

    /** A setting saved with SaveConfigurationData.addSetting, or null. */
    public String getOtherSettingOption(String key) {
        return properties.getProperty("setting." + key);
    }

    public class ReloadedInitializer {

        private final String prefix;

        ReloadedInitializer(String prefix) {
            this.prefix = prefix;
        }

        public String getName() {
            return properties.getProperty(prefix + "name");
        }

        public String getComment() {
            return properties.getProperty(prefix + "comment");
        }

        private Iterator<String> namesAfter(String part) {
            TreeSet<String> names = new TreeSet<>();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith(prefix + part)) {
                    names.add(key.substring((prefix + part).length()));
                }
            }
            return names.iterator();
        }

        public Iterator<String> getSettings() {
            return namesAfter("setting.");
        }

        public String getOption(String name) {
            return properties.getProperty(prefix + "setting." + name);
        }

        public Iterator<String> getAdditionalSettings() {
            return namesAfter("additional.");
        }

        public String getAdditionalSetting(String name) {
            return properties.getProperty(prefix + "additional." + name);
        }
    }
}
