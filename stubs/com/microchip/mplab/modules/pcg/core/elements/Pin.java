/*
 * Stand-in for the host program that loads this plug-in: one pin of the device.
 */
package com.microchip.mplab.modules.pcg.core.elements;

public class Pin {

    public static final String INPUT = "input";
    public static final String OUTPUT = "output";

    private final String functionName;
    private final boolean wpu;
    private String customName;
    private boolean digital;
    private String direction = INPUT;
    private boolean startingValue;
    private boolean wpuEnabled;

    public Pin(String functionName, boolean wpu) {
        this.functionName = functionName;
        this.wpu = wpu;
        customName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public boolean hasWpu() {
        return wpu;
    }

    public void enableWpu(boolean enabled) {
        wpuEnabled = enabled;
    }

    public String getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return functionName + ": name " + customName + ", " + direction + (digital ? ", digital" : ", analog")
                + ", starts " + (startingValue ? "high" : "low") + (wpuEnabled ? ", pull-up" : "");
    }
}
