/*
 * Stand-in for the host program that loads this plug-in: an event of another module (none is sent).
 */
package com.microchip.mplab.modules.pcg.core.events;

import java.util.EventObject;

public class ModuleEvent extends EventObject {

    public ModuleEvent(Object source) {
        super(source);
    }
}
