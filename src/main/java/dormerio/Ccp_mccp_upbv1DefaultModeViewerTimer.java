/*
 * Viewer of the Timer mode: the constructor adds enable and width check boxes, clock and prescaler
 * combo boxes, three numeric fields for the period, secondary period and trigger value, then the
 * sync, trigger and one-shot rows, auxiliary output and interrupt postscaler. Displaying an
 * initializer refreshes the sync source options from syncSetting, then sets every control from the
 * given strings inside one beginDisplay/endDisplay pair.
 */
package dormerio;

import static dormerio.Ccp_mccp_upbv1DefaultMode.*;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.util.ArrayList;

/**
 *
 * Viewer of the Timer mode
 */
public class Ccp_mccp_upbv1DefaultModeViewerTimer extends Ccp_mccp_upbv1DefaultModeViewer {

    public Ccp_mccp_upbv1DefaultModeViewerTimer(ArrayList<Initializer> initializers, Setting clockSource, Setting prescalar, Setting syncSource, Setting oneshotDuration, Setting auxOutput, Setting intDuration) {
        super(initializers);
        check("Enable module", CCPEN);
        check("32-bit timer", TIMER32);
        combo("Clock source", clockSource);
        combo("Prescaler", prescalar);
        // These three are text fields, so an entry such as "0x10" reaches the model as "16".
        field("Period", PRI_TIMER_VALUE);
        field("Secondary period", SEC_TIMER_VALUE);
        field("Trigger value", TRIG_TIMER_VALUE);
        combo("Sync source", syncSource);
        check("Special event trigger output", OUTPUT_PS);
        check("Trigger enable", TRIG_ENABLE);
        check("Retrigger", RETRIG_ENABLE);
        check("One-shot", ONESHOT);
        combo("One-shot duration", oneshotDuration);
        check("Alternate sync", ALT_SYNC_ENABLE);
        combo("Auxiliary output", auxOutput);
        combo("Interrupt postscaler", intDuration);
    }

    public void displayCurrentInitializerSettings(int selectedInitializerIndex, String mode, String timer32, String clockSource, String prescalar, String ccpEnable, String timerPeriod, String secTimerPeriod, String trigTimerPeriod, String outputSource, String syncSource, String trigEnable, String retrigEnable, String oneshot, String altSyncEnable, String oneshotDuration, String intDuration, String auxOutput, Setting syncSetting) {
        // Only the sync source combo box gets new options; the other combo boxes keep those given
        // at construction.
        beginDisplay(selectedInitializerIndex, syncSetting);
        set(TIMER32, timer32);
        set(CLOCK_SOURCE, clockSource);
        set(PRESCALAR, prescalar);
        set(CCPEN, ccpEnable);
        set(PRI_TIMER_VALUE, timerPeriod);
        set(SEC_TIMER_VALUE, secTimerPeriod);
        set(TRIG_TIMER_VALUE, trigTimerPeriod);
        set(OUTPUT_PS, outputSource);
        set(SYNC_SOURCE, syncSource);
        set(TRIG_ENABLE, trigEnable);
        set(RETRIG_ENABLE, retrigEnable);
        set(ONESHOT, oneshot);
        set(ALT_SYNC_ENABLE, altSyncEnable);
        set(ONESHOT_DURATION, oneshotDuration);
        set(INT_DURATION, intDuration);
        set(AUX_OUTPUT, auxOutput);
        endDisplay();
    }
}
