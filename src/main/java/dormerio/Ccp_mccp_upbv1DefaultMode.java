package dormerio;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * Mode implementation class
 */
public class Ccp_mccp_upbv1DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    /**
     * Only the viewer matching MccpMode is ever created, in enableMode; the other viewer fields
     * stay null, which is why cleanUp checks each one before using it.
     */
    private Ccp_mccp_upbv1DefaultModeViewerTimer viewerTimer;
    private Ccp_mccp_upbv1DefaultModeViewerCapture viewerCapture;
    private Ccp_mccp_upbv1DefaultModeViewerCompare viewerCompare;
    private Ccp_mccp_upbv1DefaultModeViewerSccpCompare viewerSccpCompare;
    /**
     * Holds the initializers, global settings and channels. It is created in the constructor, and
     * enableMode and reloadConfiguration create it again only if it is null.
     */
    private Ccp_mccp_upbv1DefaultConfiguration model;

    /**
     * Latch set by codeGenerationSuccessful, which also takes the module off the generate list.
     * Each handler that finds it true clears it and calls addToGenerateList, so after a successful
     * generation the module is put back on the list once, not on every edit.
     */
    private boolean codeGenerated;

    /**
     * Compared against the exact strings "Timer", "Capture" and "Compare" throughout; any other
     * value makes getViewer, getCTemplate and getHTemplate return null and makes
     * displayCurrentInitializerSettings do nothing.
     */
    private String MccpMode;

    /**
     * Aliases of register fields, passed to getOptionByAlias and updateSelectedInitializerByAlias,
     * and to ModuleData.getSettingByAlias to get the option lists the viewers show.
     */
    public static final String CLOCK_SOURCE = "CLKSEL"; //clock select
    public static final String PRESCALAR = "TMRPS"; //prescalar
    public static final String TIMER32 = "TMR32"; //timer32
    public static final String CCPEN = "CCPON"; // enable MCCP
    public static final String GATING = "ASDG"; //auto shtdwn

    public static final String PRI_PERIOD = "PRL"; // primary (low) period
    public static final String SEC_PERIOD = "PRH"; // secondary (high) period

    /**
     * Same strings as PRI_PERIOD and SEC_PERIOD, so the lower and upper halves of a 32-bit period
     * go to the PRL and PRH fields.
     */
    public static final String TMR_32_PERIOD_LOWER = "PRL"; // primary (low) period
    public static final String TMR_32_PERIOD_UPPER = "PRH"; // primary (high) period


    /**
     * TRIG_PERIOD and SEC_BUF_PERIOD are both CMPB, so a trigger value and a secondary compare
     * value write the same register field, and whichever is set last is the one kept.
     */
    public static final String TRIG_PERIOD = "CMPB"; // trigger period

    public static final String PRI_BUF_PERIOD = "CMPA"; // primary buffer period
    public static final String SEC_BUF_PERIOD = "CMPB"; // secondary buffer period

    /**
     * Keys of initializer additional settings rather than register aliases; they hold the hex text
     * shown in the viewers, such as "0x3E8", while the register fields hold decimal text.
     */
    public static final String PRI_TIMER_VALUE = "timerPeriod";
    public static final String SEC_TIMER_VALUE = "secTimerPeriod";
    public static final String TRIG_TIMER_VALUE = "trigTimerPeriod";

    public static final String PRI_BUF_VALUE = "priBufValue";
    public static final String SEC_BUF_VALUE = "secBufValue";

    /**
     * Starting hex text given to the additional settings of each new initializer.
     */
    public static final String PRI_TIMER_DEFAULT_VALUE = "0x0000";
    public static final String SEC_TIMER_DEFAULT_VALUE = "0x0000";
    public static final String TIMER_32_DEFAULT_VALUE = "0x0000";
    public static final String TRIG_TIMER_DEFAULT_VALUE = "0x0000";

    public static final String SYNC_SOURCE = "SYNC"; //timer sync


    //output settings
    public static final String OUTPUT_PS = "OPSRC";     //Source
    public static final String OUTPUT_MODE = "OUTM";    //Output Mode
    public static final String OUTPUT_ENABLE_SYNC = "OENSYNC"; //Sync Output Enable
    /**
     * SPL_TRIGGER_ENABLE and TRIG_ENABLE are both TRIGEN, so either constant reads and writes the
     * same field.
     */
    public static final String SPL_TRIGGER_ENABLE = "TRIGEN"; //Special Trigger
    public static final String DT_ENABLE = "OETRIG"; // enable dead time setting
    public static final String ONESHOT_DURATION = "OSCNT"; // oneshot duration
    public static final String ONESHOT = "ONESHOT"; // oneshot event
    public static final String TRIG_ENABLE = "TRIGEN"; // trigger enable
    public static final String RETRIG_ENABLE = "RTRGEN"; // retrigger enable
    public static final String ALT_SYNC_ENABLE = "ALTSYNC"; // alternate sync source enable
    public static final String AUX_OUTPUT = "AUXOUT"; // Auxillary output
    public static final String INT_DURATION = "IOPS"; //interrupt duration

    public static final String CCP_MODE = "MOD"; //ccp mode select


    public static final String CAPTURE_PIN = "ICSEL"; //capture pin select




    //compare settings
    public static final String CCSEL_MODE = "CCSEL"; //capture compare select

    public static final String DEAD_TIME = "DT"; // dead time setting
    public static final String DEAD_TIME_SETTING = "deadTime"; // dead time setting


    /**
     * Used three ways: as viewer properties in viewerChanged, as interrupt source ids for
     * addToIntSrcList and removeFromIntSrcList, and as setting names in getSaveConfiguration and
     * reloadConfiguration.
     */
    public static final String CCP_INTERRUPT = "CCPI";
    public static final String CCT_INTERRUPT = "CCTI";

    public static final String CCP_INTERRUPT_DESCRIPTION = "MCCP Capture/Compare Interrupt";
    public static final String CCT_INTERRUPT_DESCRIPTION = "MCCP Timer Interrupt";

    public static final String OC_XX_EN = "OC__XX__EN"; //to enable output compare pins

    //alert IDs and messages
    public static final int ALERT_NO_CAP_PIN_ID = 0;
    /**
     * Each alert id goes with its message to reportAlert, and removeAlert later clears the alert
     * by id alone.
     */
    public static final String ALERT_NO_CAP_PIN_MESSAGE = "Please select the corresponding IC pin from the Pin Manager";
    public static final int ALERT_NO_COMP_PIN_ID = 1;
    public static final String ALERT_NO_COMP_PIN_MESSAGE = "Output mode requires at least one OC pin selected from the Pin Manager";
    public static final int ALERT_NO_COMP_PAIR_ID = 2;
    public static final String ALERT_NO_COMP_PAIR_MESSAGE = "Output mode requires at least one pair of OC pins selected from the Pin Manager";
    public static final int ALERT_NO_BRUSH_DC_ID = 3;
    public static final String ALERT_NO_BRUSH_DC_MESSAGE = "Output mode requires OCA, OCB, OCC and OCD pins selected from the Pin Manager";

    /**
     * Records whether the IC pin counts as claimed for capture; enableMode and pinAllocated set
     * it, and the CAPTURE_PIN branch of viewerChanged reads it to decide whether to request the
     * pin again.
     */
    private boolean icpin = false;
    /**
     * The module name with MCCP or SCCP removed, for example "2" from "MCCP2"; it stays null when
     * the name holds neither prefix.
     */
    String instanceNumber;

    /**
     * Values remembered per counter width, so toggling TIMER32 restores the last values entered
     * for the width switched to. Val fields hold hex text for the additional settings; ValDec
     * fields hold the decimal text written to PRL, PRH, CMPA and CMPB. They belong to this mode,
     * not to an initializer, so all initializers share one set.
     */
    String old16TimerVal = TIMER_32_DEFAULT_VALUE;
    String old32TimerVal = TIMER_32_DEFAULT_VALUE;
    String old16BufVal = TIMER_32_DEFAULT_VALUE;
    String old32BufVal = TIMER_32_DEFAULT_VALUE;
    String old16TimerValDec = TIMER_32_DEFAULT_VALUE;
    String old32TimerValDec = TIMER_32_DEFAULT_VALUE;
    String old16BufValDec = TIMER_32_DEFAULT_VALUE;
    String old32BufValDec = TIMER_32_DEFAULT_VALUE;

    /**
     * Secondary counterparts for PRH and CMPB. The 32-bit decimal fields are filled from the upper
     * half of a large primary value, the 16-bit ones from the secondary value fields of the
     * viewer.
     */
    String old16SecTimerVal = TIMER_32_DEFAULT_VALUE;
    String old32SecTimerVal = TIMER_32_DEFAULT_VALUE;
    String old16SecBufVal = TIMER_32_DEFAULT_VALUE;
    String old32SecBufVal = TIMER_32_DEFAULT_VALUE;
    String old16SecTimerValDec = TIMER_32_DEFAULT_VALUE;
    String old32SecTimerValDec = TIMER_32_DEFAULT_VALUE;
    String old16SecBufValDec = TIMER_32_DEFAULT_VALUE;
    String old32SecBufValDec = TIMER_32_DEFAULT_VALUE;

    /**
     * The capture input pin and its name. enableMode requests the pin in Capture mode,
     * pinAllocated adopts an allocated IC pin when none is held, and the CAPTURE_PIN branch of
     * viewerChanged releases it.
     */
    String capPinName;
    Pin capPin;
    private Iterator<Initializer> it;

    /**
     * super receives only the comment; the mode string is kept in MccpMode and, together with the
     * instance number, passed to a new configuration model.
     */
    public Ccp_mccp_upbv1DefaultMode(Module moduleBase, String mode, String comment) {

        super(moduleBase, comment);

        MccpMode = mode;

        // MCCP is tested before SCCP; when neither appears, instanceNumber stays null and the
        // model gets null.
        if (moduleBase.getModuleName().contains("MCCP")) {
            instanceNumber = moduleBase.getModuleName().replaceAll("MCCP", "");
        } else if (moduleBase.getModuleName().contains("SCCP")) {
            instanceNumber = moduleBase.getModuleName().replaceAll("SCCP", "");
        }
        model = new Ccp_mccp_upbv1DefaultConfiguration(MccpMode, instanceNumber);
    }

    /**
     * Handles a pin given to this module. The custom name is reset to the function name first, so
     * the IC, OC and TCK tests read the function name; they run in that order, so a name
     * containing IC never reaches the OC test. Every path then marks the module for regeneration
     * and refreshes the viewer, and the method always returns null.
     */
    public String pinAllocated(Pin pin) {
        pin.setCustomName(pin.getFunctionName());
        if (pin.getCustomName().contains("IC")) {
            icpin = true;
            // capPin and capPinName are set in enableMode for Capture mode. Where it obtained no
            // pin, or in another mode, the allocated pin becomes the capture pin.
            if (capPin == null) {
                capPin = pin;
                capPinName = pin.getCustomName();
            }
            // The pin configured is capPin, which is not the pin just allocated when enableMode
            // already obtained one; the selected initializer's CAPTURE_PIN then records
            // capPinName.
            setInputPin(capPin);
            model.updateSelectedInitializerByAlias(CAPTURE_PIN, capPinName);

            removeAlert(ALERT_NO_CAP_PIN_ID); // remove the alert
        } else if (pin.getCustomName().contains("OC")) {
            setOutputEnable(pin);
            removeAlert(ALERT_NO_COMP_PIN_ID); // remove the alert
        } else if (pin.getCustomName().contains("TCK")) {
            setInputPin(pin);
        }
        // With true, the module goes back on the generate list if code had already been generated.
        requestFocusAndGenerate(true);
        displayCurrentInitializerSettings();
        return null;
    } // end pinAllocated()

    /**
     * removePin runs before the name checks, so the channel leaves the model no matter which kind
     * of pin this is. A fault input pin, OCFA or OCFB, enabled no output, so it disables none.
     */
    public void pinDeallocated(Pin pin) {
        String pinVal;
        removePin(pin);
        // For an IC pin the result depends on the selected initializer: if its CAPTURE_PIN option
        // still names an IC source, the missing-pin alert is raised and icpin is set back to true;
        // otherwise icpin ends false.
        if (pin.getCustomName().contains("IC")) {
            icpin = false;
            pinVal = model.getSelectedInitializer().getOption(CAPTURE_PIN);
            if (pinVal.contains("IC")) {
                reportAlert(ALERT_NO_CAP_PIN_ID, ALERT_NO_CAP_PIN_MESSAGE); // generate the alert
                icpin = true;
            }
        } else if (pin.getCustomName().contains("OC") && !pin.getCustomName().contains("OCF")) {
            // The fourth character of the name picks the channel: for a name whose fourth
            // character is B this makes the global OCBEN false, and updateAllInitializers then
            // sets OCBEN to disabled in every initializer that has it.
            model.setGlobalSetting("OC" + pin.getCustomName().substring(3, 4) + "EN", "false");
            updateAllInitializers(pin.getCustomName());
        }
        requestFocusAndGenerate(true);
        displayCurrentInitializerSettings();
    } // end pinDeallocated()

    /**
     * Creates an initializer with each register interface of the module and all period, trigger
     * and compare values at "0x0000", appends it and selects it, so the alias updates that follow
     * apply to it; CCPON is then turned on for it.
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);
        ModuleData moduleData = super.getModuleData();
        //get registers from the module manager and save in initializer
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while (registersIterator.hasNext()) {
            init.add(registersIterator.next().getRegisterInterface());
        }
        //get additional settings and add to init
        init.setAdditionalSetting(PRI_TIMER_VALUE, PRI_TIMER_DEFAULT_VALUE);
        init.setAdditionalSetting(SEC_TIMER_VALUE, SEC_TIMER_DEFAULT_VALUE);
        init.setAdditionalSetting(TRIG_TIMER_VALUE, TRIG_TIMER_DEFAULT_VALUE);
        init.setAdditionalSetting(PRI_BUF_VALUE, "0x0000");
        init.setAdditionalSetting(SEC_BUF_VALUE, "0x0000");
        //add initializer to model and set it to selected
        model.addInitializer(init);
        model.setSelectedInitializer(model.getInitializers().size() - 1);
        //set enable register

        model.updateSelectedInitializerByAlias(CCPEN, "enabled");
        // In Capture mode each initializer selects capture, as enableMode does for the first one.
        if (MccpMode.equals("Capture")) {
            model.updateSelectedInitializerByAlias(CCSEL_MODE, "enabled");
        }
        // Each allocated channel's global OCxEN setting is copied into all initializers, so the
        // new one enables the same output pins as the others; updateAllInitializers selects the
        // new initializer again afterwards.
        ArrayList<Ccp_mccp_upbv1DefaultConfiguration.PinChannel> allChannels = model.getAllChannels();
        for (int i = 0; i < allChannels.size(); i++) {
            updateAllInitializers(allChannels.get(i).getPin().getCustomName());
        }
    }

    /**
     * Pushes the selected initializer's options to the viewer of the current mode. Register
     * options come by alias, typed values from additional settings, and ModuleData settings supply
     * the viewer's option lists. The viewer field for the mode must be non-null, so this works
     * only after enableMode.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();
        ModuleData mdata = super.getModuleData();
        if (MccpMode.equals("Timer")) {
            viewerTimer.displayCurrentInitializerSettings(selectedInitializerIndex,
                    MccpMode,
                    initializer.getOptionByAlias(TIMER32),
                    initializer.getOptionByAlias(CLOCK_SOURCE),
                    initializer.getOptionByAlias(PRESCALAR),
                    initializer.getOptionByAlias(CCPEN),
                    initializer.getAdditionalSettingOption(PRI_TIMER_VALUE),
                    initializer.getAdditionalSettingOption(SEC_TIMER_VALUE),
                    initializer.getAdditionalSettingOption(TRIG_TIMER_VALUE),
                    initializer.getOptionByAlias(OUTPUT_PS),
                    initializer.getOptionByAlias(SYNC_SOURCE),
                    initializer.getOptionByAlias(SPL_TRIGGER_ENABLE),
                    initializer.getOptionByAlias(RETRIG_ENABLE),
                    initializer.getOptionByAlias(ONESHOT),
                    initializer.getOptionByAlias(ALT_SYNC_ENABLE),
                    initializer.getOptionByAlias(ONESHOT_DURATION),
                    initializer.getOptionByAlias(INT_DURATION),
                    initializer.getOptionByAlias(AUX_OUTPUT),
                    mdata.getSettingByAlias(SYNC_SOURCE));
        } else if (MccpMode.equals("Capture")) {
            viewerCapture.displayCurrentInitializerSettings(selectedInitializerIndex,
                    MccpMode,
                    initializer.getOptionByAlias(TIMER32),
                    initializer.getOptionByAlias(CLOCK_SOURCE),
                    initializer.getOptionByAlias(PRESCALAR),
                    initializer.getOptionByAlias(CCPEN),
                    initializer.getOptionByAlias(CCP_MODE),
                    initializer.getOptionByAlias(CAPTURE_PIN),
                    initializer.getOptionByAlias(INT_DURATION));
        } else if (MccpMode.equals("Compare")) {
            // MCCP modules use the full compare viewer; any other module name uses the SCCP
            // viewer, which is given no output mode, dead-time enable or dead-time value.
            if (mdata.getModuleName().contains("MCCP")) {
                viewerCompare.displayCurrentInitializerSettings(selectedInitializerIndex, MccpMode,
                        initializer.getOptionByAlias(TIMER32),
                        initializer.getOptionByAlias(CLOCK_SOURCE),
                        initializer.getOptionByAlias(PRESCALAR),
                        initializer.getOptionByAlias(CCPEN),
                        initializer.getAdditionalSettingOption(PRI_BUF_VALUE),
                        initializer.getAdditionalSettingOption(SEC_BUF_VALUE),
                        initializer.getAdditionalSettingOption(PRI_TIMER_VALUE),
                        initializer.getOptionByAlias(OUTPUT_PS),
                        initializer.getOptionByAlias(SYNC_SOURCE),
                        initializer.getOptionByAlias(SPL_TRIGGER_ENABLE),
                        initializer.getOptionByAlias(RETRIG_ENABLE),
                        initializer.getOptionByAlias(ONESHOT),
                        initializer.getOptionByAlias(ALT_SYNC_ENABLE),
                        initializer.getOptionByAlias(ONESHOT_DURATION),
                        initializer.getOptionByAlias(INT_DURATION),
                        initializer.getOptionByAlias(AUX_OUTPUT),
                        initializer.getOptionByAlias(OUTPUT_MODE),
                        initializer.getOptionByAlias(CCP_MODE),
                        initializer.getOptionByAlias(OUTPUT_ENABLE_SYNC),
                        initializer.getOptionByAlias(DT_ENABLE),
                        initializer.getOptionByAlias(DEAD_TIME),
                        mdata.getSettingByAlias(SYNC_SOURCE),
                        mdata.getSettingByAlias(CCP_MODE));
            } else {
                viewerSccpCompare.displayCurrentInitializerSettings(selectedInitializerIndex, MccpMode,
                        initializer.getOptionByAlias(TIMER32),
                        initializer.getOptionByAlias(CLOCK_SOURCE),
                        initializer.getOptionByAlias(PRESCALAR),
                        initializer.getOptionByAlias(CCPEN),
                        initializer.getAdditionalSettingOption(PRI_BUF_VALUE),
                        initializer.getAdditionalSettingOption(SEC_BUF_VALUE),
                        initializer.getAdditionalSettingOption(PRI_TIMER_VALUE),
                        initializer.getOptionByAlias(OUTPUT_PS),
                        initializer.getOptionByAlias(SYNC_SOURCE),
                        initializer.getOptionByAlias(SPL_TRIGGER_ENABLE),
                        initializer.getOptionByAlias(RETRIG_ENABLE),
                        initializer.getOptionByAlias(ONESHOT),
                        initializer.getOptionByAlias(ALT_SYNC_ENABLE),
                        initializer.getOptionByAlias(ONESHOT_DURATION),
                        initializer.getOptionByAlias(INT_DURATION),
                        initializer.getOptionByAlias(AUX_OUTPUT),
                        initializer.getOptionByAlias(CCP_MODE),
                        initializer.getOptionByAlias(OUTPUT_ENABLE_SYNC),
                        mdata.getSettingByAlias(SYNC_SOURCE),
                        mdata.getSettingByAlias(CCP_MODE));
            }
        }
    }

    /**
     * Returns the viewer enableMode made for the current mode, choosing the MCCP or SCCP compare
     * viewer by module name as displayCurrentInitializerSettings does; null before enableMode or
     * for an unknown mode.
     */
    public ModeContainer getViewer() {

        if (MccpMode.equals("Timer")) {
            return viewerTimer;
        } else if (MccpMode.equals("Capture")) {
            return viewerCapture;
        } else if (MccpMode.equals("Compare")) {
            ModuleData data = super.getModuleData();
            if (data.getModuleName().contains("MCCP")) {
                return viewerCompare;
            } else {
                return viewerSccpCompare;
            }
        }

        return null;
    } // end getViewer()

    /**
     * Prepares the model and the mode's viewer. A default initializer named Initialize is added
     * only when the model has none, so initializers loaded earlier by reloadConfiguration are
     * kept. The mode defaults set below act on the selected initializer only.
     */
    public void enableMode() {

        ModuleData data = super.getModuleData();
        
        if (model == null) {
            model = new Ccp_mccp_upbv1DefaultConfiguration(MccpMode, instanceNumber);
        }
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("Initialize");
        }

        if (MccpMode.equals("Timer")) {
            // create a new viewer instance and pass the model
            viewerTimer = new Ccp_mccp_upbv1DefaultModeViewerTimer(model.getInitializers(), data.getSettingByAlias(CLOCK_SOURCE), data.getSettingByAlias(PRESCALAR), data.getSettingByAlias(SYNC_SOURCE), data.getSettingByAlias(ONESHOT_DURATION), data.getSettingByAlias(AUX_OUTPUT), data.getSettingByAlias(INT_DURATION));
            viewerTimer.setName(getModuleName());

            // add this class as a viewer listener
            // (listen to events from the viewer class)
            viewerTimer.addViewerListener(this);

            // The viewer's interrupt control starts from the model's single interrupt flag.
            viewerTimer.setMCCPInterrupt(model.getUseInterrupt());
            // Timer mode turns capture selection off and sets MOD to its only timer choice.
            model.updateSelectedInitializerByAlias(CCSEL_MODE, "disabled");
            model.updateSelectedInitializerByAlias(CCP_MODE, "16-Bit/32-Bit Timer"); //timer mode has only one options

        } else if (MccpMode.equals("Capture")) {
            // create a new viewer instance and pass the model
            viewerCapture = new Ccp_mccp_upbv1DefaultModeViewerCapture(model.getInitializers(), data.getSettingByAlias(CLOCK_SOURCE), data.getSettingByAlias(PRESCALAR), data.getSettingByAlias(CAPTURE_PIN), data.getSettingByAlias(CCP_MODE), data.getSettingByAlias(INT_DURATION));
            viewerCapture.setName(getModuleName());

            // add this class as a viewer listener
            // (listen to events from the viewer class)
            viewerCapture.addViewerListener(this);

            viewerCapture.setMCCPInterrupt(model.getUseInterrupt());

            // Capture mode turns capture selection on and sets the sync source and MOD before the
            // pin is claimed.
            model.updateSelectedInitializerByAlias(CCSEL_MODE, "enabled");
            model.updateSelectedInitializerByAlias(SYNC_SOURCE, "None;Auto Rollover");
            model.updateSelectedInitializerByAlias(CCP_MODE, "Edge Detect"); //capture mode has only one options
            //as soon as capture is enabled, get the pin
            capPinName = "IC" + model.getInstanceNumber();

            // The pin named IC plus the model's instance number is tried first, then ICM plus that
            // number. When neither is available capPin keeps its earlier value and capPinName is
            // left as the ICM name.
            if (PCGManager.getManager().isPinAvailable(capPinName, moduleBase)) {
                capPin = PCGManager.getManager().requestPin(capPinName, moduleBase);
            } else {
                capPinName = "ICM" + model.getInstanceNumber();
                if (PCGManager.getManager().isPinAvailable(capPinName, moduleBase)) {
                    capPin = PCGManager.getManager().requestPin(capPinName, moduleBase);
                }
            }
            // icpin is set even when no pin was obtained; setInputPin runs only when one was.
            icpin = true;
            if (capPin != null) {
                setInputPin(capPin);
            }
            displayCurrentInitializerSettings();

        } else if (MccpMode.equals("Compare")) {
            // MCCP modules get the compare viewer with output mode and dead-time settings; other
            // modules get the SCCP compare viewer.
            if (data.getModuleName().contains("MCCP")) {
                viewerCompare = new Ccp_mccp_upbv1DefaultModeViewerCompare(model.getNewTableModel(), model.getInitializers(), data.getSettingByAlias(CLOCK_SOURCE), data.getSettingByAlias(PRESCALAR), data.getSettingByAlias(SYNC_SOURCE), data.getSettingByAlias(ONESHOT_DURATION), data.getSettingByAlias(OUTPUT_MODE), data.getSettingByAlias(AUX_OUTPUT), data.getSettingByAlias(CCP_MODE), data.getSettingByAlias(INT_DURATION));
                viewerCompare.setName(getModuleName());

                // add this class as a viewer listener
                // (listen to events from the viewer class)
                viewerCompare.addViewerListener(this);

                viewerCompare.setMCCPInterrupt(model.getUseInterrupt());
            } else {
                viewerSccpCompare = new Ccp_mccp_upbv1DefaultModeViewerSccpCompare(model.getNewTableModel(), model.getInitializers(), data.getSettingByAlias(CLOCK_SOURCE), data.getSettingByAlias(PRESCALAR), data.getSettingByAlias(SYNC_SOURCE), data.getSettingByAlias(ONESHOT_DURATION), data.getSettingByAlias(AUX_OUTPUT), data.getSettingByAlias(CCP_MODE), data.getSettingByAlias(INT_DURATION));
                viewerSccpCompare.setName(getModuleName());

                // add this class as a viewer listener
                // (listen to events from the viewer class)
                viewerSccpCompare.addViewerListener(this);

                viewerSccpCompare.setMCCPInterrupt(model.getUseInterrupt());
            }
            // Both compare variants share these defaults: capture selection off and MOD set to
            // single-edge high output.
            model.updateSelectedInitializerByAlias(CCSEL_MODE, "disabled");
            model.updateSelectedInitializerByAlias(CCP_MODE, "16-Bit Single Edge, High");
        }

        // The width flags are rebuilt after the mode defaults so they cover every initializer,
        // then the viewer is filled.
        setBitMode();
        displayCurrentInitializerSettings();
    } // end enableMode()

    /**
     * Registers this mode for PCG events, which arrive at pcgSettingChanged, puts the module on
     * the generate list and asks for focus.
     */
    public void additionalActions() {
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    } // end additionalActions()

    /**
     * Each viewer is checked for null because only the one for the current mode exists, and none
     * before enableMode.
     */
    public void cleanUp() {

        if (viewerTimer != null) {
            viewerTimer.cleanUp();
        }

        if (viewerCapture != null) {
            viewerCapture.cleanUp();
        }

        if (viewerCompare != null) {
            viewerCompare.cleanUp();
        }

        if (viewerSccpCompare != null) {
            viewerSccpCompare.cleanUp();
        }

        if (model != null) {
            model.cleanUp();
        }

    } // end cleanUp()

    /**
     * Saves all initializers plus both interrupt settings; the two settings are both taken from
     * the model's single interrupt flag, so they are always saved with the same value.
     */
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());

        // add an interrupt setting to match the viewer
        retVal.addSetting(CCP_INTERRUPT, Boolean.toString(model.getUseInterrupt()));
        retVal.addSetting(CCT_INTERRUPT, Boolean.toString(model.getUseInterrupt()));

        retVal.setSaveProperty("mcc.save.pin", "auto");
        return retVal;
    }

    public String getConfigurationDescription() {
        return getModeName();
    }

    /**
     * Takes the module off the generate list and arms the codeGenerated latch, so the next change
     * puts it back on.
     */
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated = true;
    }

    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        if (model == null) {
            model = new Ccp_mccp_upbv1DefaultConfiguration(MccpMode, instanceNumber);
        }
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());
            //get registers from the module manager and save in initializer
            Iterator<Register> registersIterator = moduleData.getRegistersIterator();
            while (registersIterator.hasNext()) {
                init.add(registersIterator.next().getRegisterInterface());
            }

            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }
            Iterator<String> additionalSettings = next.getAdditionalSettings();
            while (additionalSettings.hasNext()) {
                String addSett = additionalSettings.next();
                init.setAdditionalSetting(addSett, next.getAdditionalSetting(addSett));
            }
            model.addInitializer(init);
        }
        // The width flags are not part of the saved data, so they are recomputed from the reloaded
        // TIMER32 options.
        setBitMode();

        String otherSettingOption = data.getOtherSettingOption(CCP_INTERRUPT);

        if (otherSettingOption != null) {
            if (otherSettingOption.equals("true")) {
                model.setUseInterrupt(true);
                addToIntSrcList(CCP_INTERRUPT, CCP_INTERRUPT_DESCRIPTION, "");
            }
        }
        String otherSetting = data.getOtherSettingOption(CCT_INTERRUPT);
        if (otherSetting != null) {
            if (otherSetting.equals("true")) {
                model.setUseInterrupt(true);
                addToIntSrcList(CCT_INTERRUPT, CCT_INTERRUPT_DESCRIPTION, "");
            }
        }

        return null;
    }

    /**
     * Resource path of the C template for the mode; null for any other mode string.
     */
    public String getCTemplate() {
        if (MccpMode.equals("Timer")) {
            return "/dormerio/templates/template_timer.c";
        } else if (MccpMode.equals("Capture")) {
            return "/dormerio/templates/template_capture.c";
        } else if (MccpMode.equals("Compare")) {
            return "/dormerio/templates/template_compare.c";
        }

        return null;
    }

    /**
     * Header counterpart of getCTemplate, with the same mode mapping and the same null case.
     */
    public String getHTemplate() {
        if (MccpMode.equals("Timer")) {
            return "/dormerio/templates/template_timer.h";
        } else if (MccpMode.equals("Capture")) {
            return "/dormerio/templates/template_capture.h";
        } else if (MccpMode.equals("Compare")) {
            return "/dormerio/templates/template_compare.h";
        }

        return null;
    }

    /**
     * Reacts only to clockChanged events whose source is PCGManager; pin selection events and all
     * other types are ignored. The size check keeps displayCurrentInitializerSettings from reading
     * a selected initializer when the model has none.
     */
    public void pcgSettingChanged(PCGEvent evt) {
        Object source = evt.getSource();
        String actionCommand = evt.getEventType();
        if (source instanceof PCGManager) {
            if (!(actionCommand.equals("pinSelected")) && !(actionCommand.equals("pinDeselected"))) {
                if (actionCommand.equals("clockChanged")) {
                    // the clock configuration changed, so refresh the displayed settings
                    if (model.getInitializers().size() > 0) {
                        displayCurrentInitializerSettings();
                        needsFocus();
                    }
                }
            }
        }
    }

    /**
     * Entry point for every viewer event. Actions go to viewerAction; settings are written into
     * the selected initializer, with special handling for linked modules, pins, interrupts, alerts
     * and numeric values, and then the viewer is refreshed. At the end, if code was already
     * generated, any event except initializerChanged, which only switches selection, clears the
     * latch and requeues generation.
     */
    public void viewerChanged(ViewerEvent ve) {
        String property = ve.getProperty();

        String type = ve.getType();
        if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            String option = ve.getValue().toString();

            // The module named by the old sync value is released when it is a CCP, TMR, ADC or CLC
            // source, then the new one is requested; only a CCP source is requested with the mode
            // name. Release comes first, so choosing the same source again releases it and
            // requests it again.
            if (property.equals(SYNC_SOURCE)) {
                String oldValue = model.getSelectedInitializer().getOption(SYNC_SOURCE);
                if (oldValue.contains("CCP")) {
                    super.releaseModule(oldValue, this);
                } else if (oldValue.contains("TMR")) {
                    super.releaseModule(oldValue, this);
                } else if (oldValue.contains("ADC")) {
                    super.releaseModule(oldValue, this);
                } else if (oldValue.contains("CLC")) {
                    super.releaseModule(oldValue, this);
                }
                if (option.contains("CCP")) {
                    super.requestModule(option, MccpMode, null);
                } else if (option.contains("TMR")) {
                    super.requestModule(option, null, null);
                } else if (option.contains("ADC")) {
                    super.requestModule(option, null, null);
                } else if (option.contains("CLC")) {
                    super.requestModule(option, null, null);
                }
                model.updateSelectedInitializer(property, option);

            } else if (property.equals(TIMER32)) {

                // The values remembered for the width being switched to are loaded before TIMER32
                // itself is stored: hex text into the additional settings, decimal into PRL, CMPA,
                // PRH and CMPB. Example: after 70000 is entered in 32-bit mode, switching to
                // 16-bit and back restores PRL 4464 and PRH 1.
                Initializer selectedInitializer = model.getSelectedInitializer();

                if (option.equals("enabled")) {

                    // restore the saved 32 bit values
                    selectedInitializer.setAdditionalSetting(PRI_TIMER_VALUE, old32TimerVal);
                    selectedInitializer.setAdditionalSetting(PRI_BUF_VALUE, old32BufVal);

                    selectedInitializer.setAdditionalSetting(SEC_TIMER_VALUE, old32SecTimerVal);
                    selectedInitializer.setAdditionalSetting(SEC_BUF_VALUE, old32SecBufVal);

                    model.updateSelectedInitializerByAlias(PRI_PERIOD, old32TimerValDec);
                    model.updateSelectedInitializerByAlias(PRI_BUF_PERIOD, old32BufValDec);
                    model.updateSelectedInitializerByAlias(SEC_PERIOD, old32SecTimerValDec);
                    model.updateSelectedInitializerByAlias(SEC_BUF_PERIOD, old32SecBufValDec);

                } else {
                    selectedInitializer.setAdditionalSetting(PRI_TIMER_VALUE, old16TimerVal);
                    selectedInitializer.setAdditionalSetting(PRI_BUF_VALUE, old16BufVal);

                    selectedInitializer.setAdditionalSetting(SEC_TIMER_VALUE, old16SecTimerVal);
                    selectedInitializer.setAdditionalSetting(SEC_BUF_VALUE, old16SecBufVal);

                    model.updateSelectedInitializerByAlias(PRI_PERIOD, old16TimerValDec);
                    model.updateSelectedInitializerByAlias(PRI_BUF_PERIOD, old16BufValDec);
                    model.updateSelectedInitializerByAlias(SEC_PERIOD, old16SecTimerValDec);
                    model.updateSelectedInitializerByAlias(SEC_BUF_PERIOD, old16SecBufValDec);
                }
                model.updateSelectedInitializer(property, option);
                // The width flags depend on every initializer's TIMER32, so they are rebuilt after
                // the change.
                setBitMode();
            } else if (property.equals(CCP_INTERRUPT)) {
                // CCPI and CCTI both write the model's one interrupt flag, so the flag follows
                // whichever was changed last, while the interrupt source list keeps a separate
                // entry for each.
                model.setUseInterrupt(option.equals("enabled"));
                if (option.equals("enabled")) {
                    addToIntSrcList(CCP_INTERRUPT, CCP_INTERRUPT_DESCRIPTION, "");
                } else {
                    removeFromIntSrcList(property);
                }
                // Clearing the latch here, with needsFocus, means the shared check at the end of
                // viewerChanged finds it false and does not add the module a second time.
                if (codeGenerated) {
                    codeGenerated = false;
                    addToGenerateList();
                    needsFocus();
                }
            } else if (property.equals(CCT_INTERRUPT)) {
                model.setUseInterrupt(option.equals("enabled"));
                if (option.equals("enabled")) {
                    addToIntSrcList(property, CCT_INTERRUPT_DESCRIPTION, "");
                } else {
                    removeFromIntSrcList(property);
                }
                if (codeGenerated) {
                    codeGenerated = false;
                    addToGenerateList();
                    needsFocus();
                }

            } else if (property.equals(PRI_TIMER_VALUE)) {
                /* This is a timer value being changed. On change of periodValue
                 update PRL and PRH values accordingly
                 */

                // get the current selected initializer
                Initializer selectedInitializer = model.getSelectedInitializer();
                // get the GUI value
                long l = Long.parseLong(ve.getValue().toString());
                // Values up to 65535 fit in PRL alone. The TIMER32 option decides whether they are
                // remembered in the 32-bit or the 16-bit slot, so a later TIMER32 toggle can
                // restore them; in 32-bit mode the upper half, PRH, is then 0.
                if (l <= 65535) {
                    // The width used is the selected initializer's current TIMER32 option, not
                    // anything carried by the event.
                    String tmrMode = selectedInitializer.getOptionByAlias(TIMER32);
                    if (tmrMode.equals("enabled")) {
                        // save timer value in old values of 32 bit
                        old32TimerVal = "0x" + Long.toHexString(l).toUpperCase();
                        old32TimerValDec = Long.toString(l);
                        old32SecTimerValDec = "0";

                        // save values in selected initializer
                        selectedInitializer.setAdditionalSetting(PRI_TIMER_VALUE, old32TimerVal);
                        selectedInitializer.setOptionByAlias(PRI_PERIOD, old32TimerValDec);
                        selectedInitializer.setOptionByAlias(SEC_PERIOD, old32SecTimerValDec);
                    } else {
                        // save timer value in old values of 16 bit
                        old16TimerVal = "0x" + Long.toHexString(l).toUpperCase();
                        old16TimerValDec = Long.toString(l);

                        // save values in selected initializer
                        selectedInitializer.setAdditionalSetting(PRI_TIMER_VALUE, old16TimerVal);
                        selectedInitializer.setOptionByAlias(PRI_PERIOD, old16TimerValDec);

                    }
                } else {
                    // Larger values are split into 16-bit halves whatever TIMER32 says. Example:
                    // 70000 is 0x11170, so lower = 70000 & 0xffff = 4464 goes to PRL, upper =
                    // 70000 >> 16 = 1 goes to PRH, and the text "0x11170" goes to the additional
                    // setting.
                    int upper = (int) ((l >> 16) & 0xffff);
                    int lower = (int) (l & 0xffff);
                    // save timer value in old values of 32 bit upper and lower
                    old32TimerVal = "0x" + Long.toHexString(l).toUpperCase();
                    old32TimerValDec = Long.toString(lower);
                    old32SecTimerValDec = Long.toString(upper);

                    // save values in selected initializer
                    selectedInitializer.setAdditionalSetting(PRI_TIMER_VALUE, old32TimerVal);
                    selectedInitializer.setOptionByAlias(PRI_PERIOD, old32TimerValDec);
                    selectedInitializer.setOptionByAlias(SEC_PERIOD, old32SecTimerValDec);

                }
            } else if (property.equals(SEC_TIMER_VALUE)) {
                /* This is a timer value being changed. On change of periodValue
                 update PRH value accordingly
                 */

                // get the current selected initializer
                Initializer selectedInitializer = model.getSelectedInitializer();
                // get the GUI value
                long l = Long.parseLong(ve.getValue().toString());

                // save timer sec value in old values of 16 bit
                old16SecTimerVal = "0x" + Long.toHexString(l).toUpperCase();
                old16SecTimerValDec = Long.toString(l);

                // save values in selected initializer
                selectedInitializer.setAdditionalSetting(SEC_TIMER_VALUE, old16SecTimerVal);
                // Whatever TIMER32 says, the secondary period is kept in the 16-bit slot and
                // written whole to PRH, without the split applied to primary values.
                selectedInitializer.setOptionByAlias(SEC_PERIOD, old16SecTimerValDec);
            } else if (property.equals(PRI_BUF_VALUE)) {
                /* This is a compare value being changed. On change of Compare Value
                 update CMPA and CMPB values accordingly
                 */

                // get the current selected initializer
                Initializer selectedInitializer = model.getSelectedInitializer();

                // get the GUI value
                long l = Long.parseLong(ve.getValue().toString());
                // Compare values up to 65535 fit in CMPA. The TIMER32 option picks which
                // remembered slot, 32-bit or 16-bit, receives them; in 32-bit mode CMPB is then 0.
                if (l <= 65535) {
                    // Same width choice as for the primary period, using the selected
                    // initializer's current TIMER32 option.
                    String tmrMode = selectedInitializer.getOptionByAlias(TIMER32);
                    if (tmrMode.equals("enabled")) {
                        // save buffer value in old values of 32 bit
                        old32BufVal = "0x" + Long.toHexString(l).toUpperCase();
                        old32BufValDec = Long.toString(l);
                        old32SecBufValDec = "0";
                        // save values in selected initializer
                        selectedInitializer.setAdditionalSetting(PRI_BUF_VALUE, old32BufVal);
                        selectedInitializer.setOptionByAlias(PRI_BUF_PERIOD, old32BufValDec);
                        selectedInitializer.setOptionByAlias(SEC_BUF_PERIOD, old32SecBufValDec);

                    } else {
                        // save buffer value in old values of 16 bit
                        old16BufVal = "0x" + Long.toHexString(l).toUpperCase();
                        old16BufValDec = Long.toString(l);

                        // update the primary buffer value in selected initializer
                        selectedInitializer.setAdditionalSetting(PRI_BUF_VALUE, old16BufVal);
                        selectedInitializer.setOptionByAlias(PRI_BUF_PERIOD, old16BufValDec);

                    }

                } else {
                    // Example: a compare value of 100000 is 0x186A0, so lower = 0x86A0 = 34464
                    // goes to CMPA and upper = 1 goes to CMPB.
                    int upper = (int) ((l >> 16) & 0xffff);
                    int lower = (int) (l & 0xffff);
                    // save buffer value in old values of 32 bit upper and lower
                    old32BufVal = "0x" + Long.toHexString(l).toUpperCase();
                    old32BufValDec = Long.toString(lower);
                    old32SecBufValDec = Long.toString(upper);

                    // save values in selected initializer
                    selectedInitializer.setAdditionalSetting(PRI_BUF_VALUE, old32BufVal);
                    selectedInitializer.setOptionByAlias(PRI_BUF_PERIOD, old32BufValDec);
                    selectedInitializer.setOptionByAlias(SEC_BUF_PERIOD, old32SecBufValDec);

                }

            } else if (property.equals(SEC_BUF_VALUE)) {
                /* This is a compare value being changed. On change of SecCompare Value
                 update CMPB values accordingly
                 */

                // get the current selected initializer
                Initializer selectedInitializer = model.getSelectedInitializer();

                // get the UI value
                long l = Long.parseLong(ve.getValue().toString());

                // save sec buffer value in old values of 16 bit
                old16SecBufVal = "0x" + Long.toHexString(l).toUpperCase();
                old16SecBufValDec = Long.toString(l);

                // save sec buffer value in selected initializer
                selectedInitializer.setAdditionalSetting(SEC_BUF_VALUE, old16SecBufVal);
                displayCurrentInitializerSettings();
                // The secondary compare value is written whole to CMPB and kept only in the 16-bit
                // slot, whatever TIMER32 says.
                selectedInitializer.setOptionByAlias(SEC_BUF_PERIOD, old16SecBufValDec);

            } else if (property.equals(TRIG_TIMER_VALUE)) {
                /* This is a trigger value being changed. On change of triggerValue
                 update CMPB value accordingly
                 */
                // get the current selected initializer
                Initializer selectedInitializer = model.getSelectedInitializer();

                // get the UI value
                long l = Long.parseLong(ve.getValue().toString());

                // The trigger value goes whole into CMPB, the field also used by the secondary
                // compare value, with its hex text in the additional setting. Example: 1000 is
                // stored as "0x3E8" and CMPB 1000.
                selectedInitializer.setAdditionalSetting(TRIG_TIMER_VALUE, "0x" + Long.toHexString(l).toUpperCase());
                selectedInitializer.setOptionByAlias(TRIG_PERIOD, Long.toString(l));

            } else if (property.equals(CAPTURE_PIN)) {
                // The old capture source is released first: a non-IC source is a module and goes
                // through releaseModule, while an IC source means the capture pin is released, its
                // alert cleared and icpin reset. The new source is then requested the same way, a
                // module for a non-IC value and the capPinName pin for an IC value, before the
                // option is stored.
                String oldVal = model.getSelectedInitializer().getOption(CAPTURE_PIN);
                if (!oldVal.contains("IC")) {
                    super.releaseModule(oldVal, null);
                } else {
                    removeAlert(ALERT_NO_CAP_PIN_ID);
                    PCGManager.getManager().releasePin(capPin);
                    icpin = false;
                }
                if (!option.contains("IC")) {
                    super.requestModule(option, null, null);
                } else {
                    // icpin was just reset when the old source was also IC, so moving between IC
                    // choices requests the pin again; it is still true only when the old source
                    // was not IC and an IC pin was already held.
                    if (!icpin) {
                        PCGManager.getManager().requestPin(capPinName, moduleBase); //pin should be allocated to capture pin
                        if (capPin != null) {
                            setInputPin(capPin);
                        }
                        icpin = true;
                    } else {
                        removeAlert(ALERT_NO_CAP_PIN_ID);
                    }
                }

                model.updateSelectedInitializer(property, option);
            } else if (property.equals(OUTPUT_MODE)) {
                // Alerts follow the output mode: the alert tied to the old mode is removed, then
                // the one for the new mode is reported, one OC pin for single and scan outputs, a
                // pair for push-pull and half bridge, four pins for brush DC modes. Modes outside
                // these groups carry no alert.
                String oldVal = model.getSelectedInitializer().getOption(OUTPUT_MODE);
                if (oldVal.equals("Steerable single output") | oldVal.equals("Output scan")) {
                    removeAlert(ALERT_NO_COMP_PIN_ID);
                } else if (oldVal.equals("Push pull output") | oldVal.equals("Half bridge output")) {
                    removeAlert(ALERT_NO_COMP_PAIR_ID);
                } else if (oldVal.contains("Brush dc")) {
                    removeAlert(ALERT_NO_BRUSH_DC_ID);
                }
                if (option.equals("Steerable single output") | option.equals("Output scan")) {
                    reportAlert(ALERT_NO_COMP_PIN_ID, ALERT_NO_COMP_PIN_MESSAGE);
                } else if (option.equals("Push pull output") | option.equals("Half bridge output")) {
                    reportAlert(ALERT_NO_COMP_PAIR_ID, ALERT_NO_COMP_PAIR_MESSAGE);
                } else if (option.contains("Brush dc")) {
                    reportAlert(ALERT_NO_BRUSH_DC_ID, ALERT_NO_BRUSH_DC_MESSAGE);
                }
                model.updateSelectedInitializer(property, option);
            } else if (property.equals(DEAD_TIME)) {
                model.updateSelectedInitializer(DEAD_TIME, option);
            } else if (property.equals(CLOCK_SOURCE)) {
                // A CLC clock source is a module, so it is released when left and requested when
                // chosen; other clock sources involve no module.
                String oldVal = model.getSelectedInitializer().getOption(CLOCK_SOURCE);
                if (oldVal.contains("CLC")) {
                    super.releaseModule(oldVal, null);
                }
                if (option.contains("CLC")) {
                    super.requestModule(option, null, null);
                }

                model.updateSelectedInitializer(property, option);

            } else if (property.equals(OUTPUT_PS)) {
                // Stored as enabled only for Special Event Trigger and as disabled for any other
                // source chosen in the viewer.
                if (option.equals("Special Event Trigger")) {
                    model.updateSelectedInitializer(OUTPUT_PS, "enabled");
                } else {
                    model.updateSelectedInitializer(OUTPUT_PS, "disabled");
                }
            } else {
                // Every other setting is stored unchanged under the viewer's property name.
                model.updateSelectedInitializer(property, option);
            }

            displayCurrentInitializerSettings();
        } // end if setting changed

        if (codeGenerated) {
            if (!property.equals("initializerChanged")) {
                codeGenerated = false;
                addToGenerateList();
            }
        }
    } // end viewerChanged()

    /**
     * Handles initializer list actions. Adding builds a unique name from the base initializerNew
     * and selects the new initializer; adding or removing is followed by setBitMode because the
     * set of TIMER32 options has changed. initializerChanged carries the new index as an Integer;
     * name and comment edits go to the selected initializer.
     */
    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty();
        if (property.equals("addInitializer")) {
            addNewInitializer(Initializer.getInitializerUniqueName("initializerNew", model.getInitializers()));
            displayCurrentInitializerSettings();
            setBitMode();
        } else if (property.equals("removeInit")) {
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
            setBitMode();
        } else if (property.equals("initializerChanged")) {
            int selectedInitializerIndex = (Integer) ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }

    }

    private void viewerSetting(ViewerEvent ve) {
        String property = ve.getProperty();
        String option = ve.getValue().toString();

        model.updateSelectedInitializer(property, option);
    } // end viewerSetting()

    public void moduleChanged(ModuleEvent me) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Timer mode names the API after the module with "_TMR", for example MCCP1_TMR; other modes
     * append an underscore and the model's mode name.
     */
    public String getGeneratedAPIName() {
        ModuleData data = super.getModuleData();
        
        if (MccpMode.equals("Timer")) {
            return (data.getModuleName() + "_TMR");
        }
        
        return (data.getModuleName() + "_" + model.getModeName());
    }

    /**
     * Makes the pin a digital output starting low with any weak pull-up off; its custom name is
     * left as it is.
     */
    private void setOutputPin(Pin modifiedPin) {
        modifiedPin.setDigital(true);
        modifiedPin.setDirection(Pin.OUTPUT);
        modifiedPin.setStartingValue(false);
        if (modifiedPin.hasWpu()) {
            modifiedPin.enableWpu(false);
        }
    }

    /**
     * Every input pin is named by its own function name; the capture pin's is capPinName.
     */
    private void setInputPin(Pin modifiedPin) {
        modifiedPin.setDigital(true);
        modifiedPin.setDirection(Pin.INPUT);
        modifiedPin.setStartingValue(false);
        if (modifiedPin.hasWpu()) {
            modifiedPin.enableWpu(false);
        }
        modifiedPin.setCustomName(modifiedPin.getFunctionName());
    }

    /*
    This method removes the channel of the given pin from the model
    */
    private void removePin(Pin modifiedPin) {
        model.removeChannel(modifiedPin);
    }

    /**
     * Always asks for focus; with generate true and code already generated, it clears the latch
     * and puts the module back on the generate list.
     */
    private void requestFocusAndGenerate(boolean generate) {
        needsFocus();
        if (generate) {
            if (codeGenerated) {
                codeGenerated = false;
                addToGenerateList();
            }
        }
    }

    private void setPin(String name, Pin pin) {
        pin.setDigital(false);
        pin.setDirection(Pin.OUTPUT);
        pin.setStartingValue(false);
        if (pin.hasWpu()) {
            pin.enableWpu(false);
        }
        pin.setCustomName(name);
    }

    private Pin handlePin(Pin pin, String pinName, boolean enabled) {
        if (enabled) {
            if (pin == null) {
                pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                if (pin != null) {
                    setPin(pinName, pin);
                }
            }
        } else {
            if (pin != null) {
                PCGManager.getManager().releasePin(pin);
            }
            pin = null;
        }
        return pin;
    }

    /**
     * For an output channel pin, the OCxEN alias built from the fourth character of the name is
     * enabled in the selected initializer, the channel is recorded in the model, the global
     * setting is made true and updateAllInitializers copies it to every initializer. OCFA and OCFB
     * names are only configured as inputs.
     */
    private void setOutputEnable(Pin pin) {
        String cName = pin.getCustomName();
        if ((!cName.contains("OCFA")) && (!cName.contains("OCFB"))) {
            String op = "OC" + cName.substring(3, 4) + "EN";
            model.updateSelectedInitializerByAlias(op, "enabled");
            model.addNewChannel(pin);
            model.setGlobalSetting(op, "true");
            setOutputPin(pin);
            updateAllInitializers(cName);
        } else {
            setInputPin(pin);
        }
    }

    /**
     * Recomputes the width16 and width32 global flags from scratch: both are cleared, then each
     * initializer sets width32 if its TIMER32 is enabled and width16 otherwise. Example: one
     * 32-bit and one 16-bit initializer make both true; no initializers leave both false.
     */
    private void setBitMode() {
        Iterator<Initializer> it = model.getInitializers().iterator();
        model.setGlobalSetting("width16", "false");
        model.setGlobalSetting("width32", "false");
        while (it.hasNext()) {
            if (it.next().getOptionByAlias(TIMER32).equals("enabled")) {
                model.setGlobalSetting("width32", "true");
            } else {
                model.setGlobalSetting("width16", "true");
            }
        }
    }

    /**
     * Syncs the OCxEN option of every initializer that has it with the global setting of the same
     * name. The channel letter is the fourth character of the pin name, so cName must be at least
     * 4 characters long. The initializer that was selected before is selected again at the end.
     */
    private void updateAllInitializers(String cName) {
        String ocSetting = "OC" + cName.substring(3, 4) + "EN";
        Map<String, Object> globalSettings = model.getGlobalSettings();
        // The iterator and the index i advance together, so the initializer tested is always the
        // one just selected.
        Iterator<Initializer> iterator = model.getInitializers().iterator();
        int size = model.getInitializers().size();
        int selected = model.getSelectedInitializerIndex();
        for (int i = 0; i < size; i++) {
            // updateSelectedInitializerByAlias acts on the selected initializer, so each one is
            // selected in turn before it is updated.
            model.setSelectedInitializer(i);
            if (iterator.next().containsSetting(ocSetting)) {
                // With no global settings map nothing is updated, although the selection still
                // passes through every initializer before being restored.
                if (globalSettings != null) {
                    if (globalSettings.get(ocSetting).equals("true")) {
                        model.updateSelectedInitializerByAlias(ocSetting, "enabled");
                        model.setGlobalSetting(ocSetting, "true");
                    } else {
                        model.updateSelectedInitializerByAlias(ocSetting, "disabled");
                        model.setGlobalSetting(ocSetting, "false");
                    }
                }
            }
        }
        model.setSelectedInitializer(selected);
    }

} // end Ccp_mccp_upbv1DefaultMode
