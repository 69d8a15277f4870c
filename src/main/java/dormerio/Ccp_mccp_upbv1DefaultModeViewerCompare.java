/*
 * MCCP Compare viewer: it builds every SCCP Compare row and the channel table first, then adds
 * output mode, dead time enable and dead time rows at the end of the form. Displaying an
 * initializer runs the SCCP display for the shared values, then a second beginDisplay/endDisplay
 * pass for the three added controls.
 */
package dormerio;

import static dormerio.Ccp_mccp_upbv1DefaultMode.*;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.util.ArrayList;
import javax.swing.table.TableModel;

/**
 *
 * Viewer of the Compare mode of an MCCP: the SCCP's, with the output mode and dead time
 */
public class Ccp_mccp_upbv1DefaultModeViewerCompare extends Ccp_mccp_upbv1DefaultModeViewerSccpCompare {

    public Ccp_mccp_upbv1DefaultModeViewerCompare(TableModel channels, ArrayList<Initializer> initializers, Setting clockSource, Setting prescalar, Setting syncSource, Setting oneshotDuration, Setting outputMode, Setting auxOutput, Setting ccpMode, Setting intDuration) {
        super(channels, initializers, clockSource, prescalar, syncSource, oneshotDuration, auxOutput, ccpMode, intDuration);
        combo("Output mode", outputMode);
        check("Dead time enable", DT_ENABLE);
        field("Dead time", DEAD_TIME);
    }

    public void displayCurrentInitializerSettings(int selectedInitializerIndex, String mode, String timer32, String clockSource, String prescalar, String ccpEnable, String priBufValue, String secBufValue, String timerPeriod, String outputSource, String syncSource, String trigEnable, String retrigEnable, String oneshot, String altSyncEnable, String oneshotDuration, String intDuration, String auxOutput, String outputMode, String ccpMode, String outputEnableSync, String deadTimeEnable, String deadTime, Setting syncSetting, Setting ccpModeSetting) {
        // The inherited display calls endDisplay itself, so the beginDisplay below is needed again
        // before the added controls can be set without sending them.
        displayCurrentInitializerSettings(selectedInitializerIndex, mode, timer32, clockSource, prescalar, ccpEnable, priBufValue, secBufValue, timerPeriod, outputSource, syncSource, trigEnable, retrigEnable, oneshot, altSyncEnable, oneshotDuration, intDuration, auxOutput, ccpMode, outputEnableSync, syncSetting, ccpModeSetting);
        // No settings are passed here, so only the initializer list is redrawn and no combo
        // options change.
        beginDisplay(selectedInitializerIndex);
        set(OUTPUT_MODE, outputMode);
        set(DT_ENABLE, deadTimeEnable);
        set(DEAD_TIME, deadTime);
        endDisplay();
    }
}
