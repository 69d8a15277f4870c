/*
 * Stand-in for the host program that loads this plug-in: the panel a mode's viewer is built on.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

public class ModeContainer extends JPanel {

    private final List<ViewerEventListener> listeners = new ArrayList<>();

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    protected void fireViewerEvent(ViewerEvent ve) {
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(ve);
        }
    }
}
