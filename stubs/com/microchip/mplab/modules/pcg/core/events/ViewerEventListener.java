/*
 * Stand-in for the host program that loads this plug-in: listens to a mode's viewer.
 */
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {

    void viewerChanged(ViewerEvent ve);
}
