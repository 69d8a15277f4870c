/*
 * Capture-mode viewer: its constructor adds the form rows in display order, two check boxes and
 * then five combo boxes built from the given settings. displayCurrentInitializerSettings shows one
 * initializer by setting each control inside a beginDisplay/endDisplay pair, which keeps those
 * updates from being sent back as setting events.
 */
package dormerio;

import static dormerio.Ccp_mccp_upbv1DefaultMode.*;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.util.ArrayList;

/**
 *
 * Viewer of the Capture mode
 */
public class Ccp_mccp_upbv1DefaultModeViewerCapture extends Ccp_mccp_upbv1DefaultModeViewer {

    public Ccp_mccp_upbv1DefaultModeViewerCapture(ArrayList<Initializer> initializers, Setting clockSource, Setting prescalar, Setting capturePin, Setting ccpMode, Setting intDuration) {
        super(initializers);
        check("Enable module", CCPEN);
        check("32-bit capture", TIMER32);
        combo("Clock source", clockSource);
        combo("Prescaler", prescalar);
        combo("Capture source", capturePin);
        combo("Capture mode", ccpMode);
        combo("Interrupt postscaler", intDuration);
    }

    public void displayCurrentInitializerSettings(int selectedInitializerIndex, String mode, String timer32, String clockSource, String prescalar, String ccpEnable, String ccpMode, String capturePin, String intDuration) {
        // No settings are passed, so combo options stay as built; only the initializer list and
        // the values are refreshed.
        beginDisplay(selectedInitializerIndex);
        set(TIMER32, timer32);
        set(CLOCK_SOURCE, clockSource);
        set(PRESCALAR, prescalar);
        set(CCPEN, ccpEnable);
        set(CCP_MODE, ccpMode);
        set(CAPTURE_PIN, capturePin);
        set(INT_DURATION, intDuration);
        endDisplay();
    }
}
