/*
 * Stand-in for the host program that loads this plug-in: listens to other modules.
 */
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent me);
}
