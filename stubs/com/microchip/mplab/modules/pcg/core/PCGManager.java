/*
 * Stand-in for the host program that loads this plug-in: its manager of the device's pins, and the
 * sender of host events to the modes.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PCGManager {

    private static final PCGManager manager = new PCGManager();

    private final Map<String, Pin> pins = new LinkedHashMap<>();
    private final Map<Pin, Module> owners = new HashMap<>();
    private final List<ModuleMode> listeners = new ArrayList<>();

    public static PCGManager getManager() {
        return manager;
    }

    /** A new device: these pins, all free, and no listeners. */
    public void setDevicePins(List<Pin> devicePins) {
        pins.clear();
        owners.clear();
        listeners.clear();
        for (Pin pin : devicePins) {
            pins.put(pin.getFunctionName(), pin);
        }
    }

    public Pin getPin(String name) {
        return pins.get(name);
    }

    public boolean isPinAvailable(String name, Module module) {
        return pins.containsKey(name) && !owners.containsKey(pins.get(name));
    }

    /** Gives the pin of that name to the module, or null where there is none free. */
    public Pin requestPin(String name, Module module) {
        if (!isPinAvailable(name, module)) {
            return null;
        }
        Pin pin = pins.get(name);
        owners.put(pin, module);
        return pin;
    }

    public void releasePin(Pin pin) {
        owners.remove(pin);
    }

    public void addPCGListener(ModuleMode mode) {
        listeners.add(mode);
    }

    public void firePCGEvent(String eventType) {
        PCGEvent evt = new PCGEvent(this, eventType);
        for (ModuleMode mode : new ArrayList<>(listeners)) {
            mode.pcgSettingChanged(evt);
        }
    }
}
