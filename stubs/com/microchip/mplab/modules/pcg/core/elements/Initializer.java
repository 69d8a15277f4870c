/*
 * Stand-in for the host program that loads this plug-in: one named set of register values (an
 * initializer) and its additional settings. A setting the initializer lacks reads as null and is
 * set as nothing.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {

    private String name;
    private String comment;
    private final List<RegisterInterface> registers = new ArrayList<>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    /** base, or base followed by the first number that no initializer's name has yet. */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        String unique = base;
        for (int i = 1; containsName(initializers, unique); i++) {
            unique = base + i;
        }
        return unique;
    }

    private static boolean containsName(List<Initializer> initializers, String name) {
        for (Initializer initializer : initializers) {
            if (initializer.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void add(RegisterInterface register) {
        registers.add(register);
    }

    public List<RegisterInterface> getRegisters() {
        return registers;
    }

    private RegisterInterface registerOf(String setting) {
        for (RegisterInterface register : registers) {
            if (register.getOptions().containsKey(setting)) {
                return register;
            }
        }
        return null;
    }

    public boolean containsSetting(String setting) {
        return registerOf(setting) != null;
    }

    public String getOption(String setting) {
        RegisterInterface register = registerOf(setting);
        return register == null ? null : register.getOptions().get(setting);
    }

    public void setOption(String setting, String option) {
        RegisterInterface register = registerOf(setting);
        if (register != null) {
            register.getOptions().put(setting, option);
        }
    }

    public String getOptionByAlias(String alias) {
        return getOption(alias);
    }

    public void setOptionByAlias(String alias, String option) {
        setOption(alias, option);
    }

    public void setAdditionalSetting(String key, String value) {
        additionalSettings.put(key, value);
    }

    public String getAdditionalSettingOption(String key) {
        return additionalSettings.get(key);
    }

    public Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
