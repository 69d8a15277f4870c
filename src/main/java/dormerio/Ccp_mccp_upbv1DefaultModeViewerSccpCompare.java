/*
 * Viewer of the SCCP Compare mode: its constructor adds the form rows in display order and puts
 * the channel table under the form. Its display method first refreshes the options of the sync
 * source and compare mode combo boxes from the given settings. It then sets each control to the
 * initializer's value, all inside one beginDisplay/endDisplay pair, so none of it is sent back.
 */
package dormerio;

import static dormerio.Ccp_mccp_upbv1DefaultMode.*;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.util.ArrayList;
import javax.swing.table.TableModel;

/**
 *
 * Viewer of the Compare mode of an SCCP, with the table of its output pins
 */
public class Ccp_mccp_upbv1DefaultModeViewerSccpCompare extends Ccp_mccp_upbv1DefaultModeViewer {

    public Ccp_mccp_upbv1DefaultModeViewerSccpCompare(TableModel channels, ArrayList<Initializer> initializers, Setting clockSource, Setting prescalar, Setting syncSource, Setting oneshotDuration, Setting auxOutput, Setting ccpMode, Setting intDuration) {
        super(initializers);
        check("Enable module", CCPEN);
        check("32-bit compare", TIMER32);
        combo("Clock source", clockSource);
        combo("Prescaler", prescalar);
        combo("Compare mode", ccpMode);
        field("Period", PRI_TIMER_VALUE);
        field("Primary compare value", PRI_BUF_VALUE);
        field("Secondary compare value", SEC_BUF_VALUE);
        combo("Sync source", syncSource);
        // Ticking this sends "Special Event Trigger" rather than "enabled", because check treats
        // OUTPUT_PS on its own.
        check("Special event trigger output", OUTPUT_PS);
        check("Trigger enable", TRIG_ENABLE);
        check("Retrigger", RETRIG_ENABLE);
        check("One-shot", ONESHOT);
        combo("One-shot duration", oneshotDuration);
        check("Alternate sync", ALT_SYNC_ENABLE);
        check("Synchronous output enable", OUTPUT_ENABLE_SYNC);
        combo("Auxiliary output", auxOutput);
        combo("Interrupt postscaler", intDuration);
        // The table goes into the viewer's SOUTH region, not the form, and shows the channels
        // through the given model.
        table(channels);
    }

    public void displayCurrentInitializerSettings(int selectedInitializerIndex, String mode, String timer32, String clockSource, String prescalar, String ccpEnable, String priBufValue, String secBufValue, String timerPeriod, String outputSource, String syncSource, String trigEnable, String retrigEnable, String oneshot, String altSyncEnable, String oneshotDuration, String intDuration, String auxOutput, String ccpMode, String outputEnableSync, Setting syncSetting, Setting ccpModeSetting) {
        // Options are refreshed before any set, so a value that exists only in the new options can
        // still be selected.
        beginDisplay(selectedInitializerIndex, syncSetting, ccpModeSetting);
        set(TIMER32, timer32);
        set(CLOCK_SOURCE, clockSource);
        set(PRESCALAR, prescalar);
        set(CCPEN, ccpEnable);
        set(PRI_BUF_VALUE, priBufValue);
        set(SEC_BUF_VALUE, secBufValue);
        set(PRI_TIMER_VALUE, timerPeriod);
        set(OUTPUT_PS, outputSource);
        set(SYNC_SOURCE, syncSource);
        set(TRIG_ENABLE, trigEnable);
        set(RETRIG_ENABLE, retrigEnable);
        set(ONESHOT, oneshot);
        set(ALT_SYNC_ENABLE, altSyncEnable);
        set(ONESHOT_DURATION, oneshotDuration);
        set(INT_DURATION, intDuration);
        set(AUX_OUTPUT, auxOutput);
        set(CCP_MODE, ccpMode);
        set(OUTPUT_ENABLE_SYNC, outputEnableSync);
        endDisplay();
    }
}
