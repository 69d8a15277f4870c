/*
 * Stand-in for the host program that loads this plug-in: a setting of the device data, with its bit
 * position in its register and its option names in value order (none for a numeric setting).
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.List;

public class Setting {

    private final String name;
    private final int position;
    private final List<String> options;

    public Setting(String name, int position, String... options) {
        this.name = name;
        this.position = position;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public List<String> getOptions() {
        return options;
    }
}
