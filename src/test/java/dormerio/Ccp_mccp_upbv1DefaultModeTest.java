/*
 * Drives a mode the way the Host does: start builds the module, creates the mode, optionally
 * reloads a saved project, then runs enableMode and additionalActions. Tests then act either
 * through the real Swing controls found by name, so the viewer's own listeners and parsing run, or
 * by sending ViewerEvents and pin allocation calls directly. Results are read from the selected
 * initializer's options, the alerts, the requested modules, the interrupt list and the generated
 * files. Each test builds a fresh module and mode into the two fields.
 */
package dormerio;

import static org.junit.Assert.*;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import host.Host;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the mode, run as the Host joins them: device data, mode, enableMode, events from
 * the viewer or the pin manager.
 */
public class Ccp_mccp_upbv1DefaultModeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Module module;
    private Ccp_mccp_upbv1DefaultMode mode;

    private void start(String moduleName, String modeName, File project) throws Exception {
        module = Host.buildModule(moduleName, modeName);
        mode = new Ccp_mccp_upbv1DefaultMode(module, modeName, modeName);
        // A saved project is loaded before enableMode and additionalActions; null starts from the
        // defaults.
        if (project != null) {
            mode.reloadConfiguration(new ReloadModuleData(project));
        }
        mode.enableMode();
        mode.additionalActions();
    }

    private void setting(String property, Object value) {
        // Builds the same event the viewer's send builds, bypassing the Swing controls and their
        // number parsing.
        mode.viewerChanged(new ViewerEvent(mode.getViewer(), "setting", property, value));
    }

    private void action(String property, Object value) {
        mode.viewerChanged(new ViewerEvent(mode.getViewer(), "action", property, value));
    }

    private String option(String name) {
        return mode.getDataModel().getSelectedInitializer().getOption(name);
    }

    private Pin pin(String name) {
        // The pin is taken from the manager for this module before the mode is told of it.
        Pin pin = PCGManager.getManager().requestPin(name, module);
        mode.pinAllocated(pin);
        return pin;
    }

    private void unpin(String name) {
        Pin pin = PCGManager.getManager().getPin(name);
        // The mode is told first, while the pin is still held, and the pin is released after.
        mode.pinDeallocated(pin);
        PCGManager.getManager().releasePin(pin);
    }

    @SuppressWarnings("unchecked")
    private <T extends Component> T control(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName())) {
                return (T) component;
            }
            if (component instanceof Container) {
                T found = control((Container) component, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void enter(String field, String text) {
        JTextField control = control(mode.getViewer(), field);
        control.setText(text);
        // postActionEvent fires the field's listeners as pressing Enter would, so the viewer's hex
        // parsing runs.
        control.postActionEvent();
    }

    /**
     * Selecting an item fires the combo box's action listener, which sends the setting unless a
     * display is running.
     */
    private void choose(String combo, String item) {
        ((JComboBox<?>) control(mode.getViewer(), combo)).setSelectedItem(item);
    }

    private List<String> each(String setting) {
        // One value per initializer, in list order, used to check that a change reached every
        // initializer and not just the selected one.
        String[] options = new String[mode.getDataModel().getInitializers().size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = mode.getDataModel().getInitializers().get(i).getOption(setting);
        }
        return Arrays.asList(options);
    }

    @Test
    public void timerModeStartsOnOneInitializerAndTakesItsValues() throws Exception {
        start("MCCP1", "Timer", null);
        assertEquals("Initialize", mode.getDataModel().getSelectedInitializer().getName());
        assertEquals(1, mode.getDataModel().getInitializers().size());
        assertEquals("enabled", option("CCPON"));
        assertEquals("16-Bit/32-Bit Timer", option("MOD"));
        enter("timerPeriod", "1000");
        enter("secTimerPeriod", "0x10");
        enter("trigTimerPeriod", "5");
        // "0x10" reaches the model as "16", and the field then shows the model's 1000 back as hex,
        // 0x3E8.
        assertEquals(Arrays.asList("1000", "16", "5"), Arrays.asList(option("PRL"), option("PRH"), option("CMPB")));
        assertEquals("0x3E8", ((JTextField) control(mode.getViewer(), "timerPeriod")).getText());
        assertEquals("MCCP1_TMR", mode.getGeneratedAPIName());
    }

    @Test
    public void viewerFieldSendsOnlyNumbers() throws Exception {
        start("MCCP1", "Timer", null);
        enter("timerPeriod", "0x20");
        // The second entry is rejected, so PRL keeps 32 from "0x20" and the field shows the last
        // accepted text.
        enter("timerPeriod", "ten");
        assertEquals("32", option("PRL"));
        assertEquals("0x20", ((JTextField) control(mode.getViewer(), "timerPeriod")).getText());
    }

    @Test
    public void captureSourceMovesBetweenTheIcPinAndModules() throws Exception {
        start("MCCP1", "Capture", null);
        Pin ic = PCGManager.getManager().getPin("IC1");
        // Capture mode holds IC1 from the start; choosing CLC1 as source frees it and requests
        // that module instead.
        assertFalse(PCGManager.getManager().isPinAvailable("IC1", module));
        assertEquals(Pin.INPUT, ic.getDirection());
        choose("ICSEL", "CLC1");
        assertEquals("CLC1", option("ICSEL"));
        assertEquals(Collections.singletonList("CLC1"), mode.getRequestedModules());
        assertTrue(PCGManager.getManager().isPinAvailable("IC1", module));
        choose("ICSEL", "IC1");
        assertTrue(mode.getRequestedModules().isEmpty());
        assertFalse(PCGManager.getManager().isPinAvailable("IC1", module));
        // Losing the pin raises the missing capture pin alert, and getting it back leaves no alert
        // at all.
        unpin("IC1");
        assertTrue(mode.getAlerts().containsKey(Ccp_mccp_upbv1DefaultMode.ALERT_NO_CAP_PIN_ID));
        pin("IC1");
        assertTrue(mode.getAlerts().isEmpty());
        action("addInitializer", "");
        assertEquals("enabled", option("CCSEL"));
    }

    @Test
    public void captureWithoutAFreeIcPinStartsAndTakesItWhenGiven() throws Exception {
        module = Host.buildModule("MCCP1", "Capture");
        // IC1 is taken with no module first, so the mode starts without its capture pin; it gets
        // the pin only once it is released and allocated.
        Pin ic = PCGManager.getManager().requestPin("IC1", null);
        mode = new Ccp_mccp_upbv1DefaultMode(module, "Capture", "Capture");
        mode.enableMode();
        choose("ICSEL", "CLC1");
        choose("ICSEL", "IC1");
        PCGManager.getManager().releasePin(ic);
        pin("IC1");
        assertEquals(Arrays.asList(Pin.INPUT, "IC1"), Arrays.asList(ic.getDirection(), option("ICSEL")));
    }

    @Test
    public void mccpCompareTakesValuesDeadTimeAndOutputChannels() throws Exception {
        start("MCCP1", "Compare", null);
        assertTrue(mode.getViewer() instanceof Ccp_mccp_upbv1DefaultModeViewerCompare);
        enter("priBufValue", "300");
        enter("DT", "12");
        choose("OUTM", "Push pull output");
        assertEquals(Arrays.asList("300", "12", "Push pull output"), Arrays.asList(option("CMPA"), option("DT"), option("OUTM")));
        // With push-pull output chosen and no pins allocated, the no-pair alert is raised.
        assertTrue(mode.getAlerts().containsKey(Ccp_mccp_upbv1DefaultMode.ALERT_NO_COMP_PAIR_ID));
        action("addInitializer", "");
        assertEquals(Pin.OUTPUT, pin("OC1A").getDirection());
        // Allocating OC1A enables OCAEN in both initializers, not only the selected one.
        assertEquals(Arrays.asList("enabled", "enabled"), each("OCAEN"));
        JTable table = control(mode.getViewer(), "channels");
        assertEquals("OC1A", table.getValueAt(0, 0));
        unpin("OC1A");
        assertEquals(Arrays.asList("disabled", "disabled"), each("OCAEN"));
        // Deallocation empties the channel table through the configuration's change events.
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void sccpCompareHasItsOwnViewerAndOneOutput() throws Exception {
        start("SCCP4", "Compare", null);
        assertTrue(mode.getViewer() instanceof Ccp_mccp_upbv1DefaultModeViewerSccpCompare);
        assertFalse(mode.getViewer() instanceof Ccp_mccp_upbv1DefaultModeViewerCompare);
        choose("MOD", "Center-Aligned Pulse");
        enter("secBufValue", "0x40");
        assertEquals(Arrays.asList("Center-Aligned Pulse", "64"), Arrays.asList(option("MOD"), option("CMPB")));
        pin("OC4A");
        assertEquals("enabled", option("OCAEN"));
        // The SCCP initializer has no OCBEN option at all, so it reads back as null.
        assertNull(option("OCBEN"));
        assertEquals("SCCP4_Compare", mode.getGeneratedAPIName());
    }

    @Test
    public void valuesOver65535SplitAndTimer32BringsBackEachWidth() throws Exception {
        start("MCCP1", "Compare", null);
        setting("timerPeriod", "1000");
        setting("TMR32", "enabled");
        // Worked example: 70000 is 0x11170, so PRL = 70000 - 65536 = 4464 and PRH = 1; 131072 is 2
        // * 65536, so CMPA = 0 and CMPB = 2.
        setting("timerPeriod", "70000");
        setting("priBufValue", "131072");
        assertEquals(Arrays.asList("4464", "1", "0", "2"), Arrays.asList(option("PRL"), option("PRH"), option("CMPA"), option("CMPB")));
        assertEquals("0x11170", mode.getDataModel().getSelectedInitializer().getAdditionalSettingOption("timerPeriod"));
        // Turning 32-bit off brings back the last 16-bit period, 1000 (0x3E8), and turning it on
        // again brings back 4464 and 1.
        setting("TMR32", "disabled");
        assertEquals(Arrays.asList("1000", "0x3E8"), Arrays.asList(option("PRL"),
                mode.getDataModel().getSelectedInitializer().getAdditionalSettingOption("timerPeriod")));
        setting("TMR32", "enabled");
        assertEquals(Arrays.asList("4464", "1"), Arrays.asList(option("PRL"), option("PRH")));
        setting("timerPeriod", "5");
        setting("priBufValue", "6");
        assertEquals(Arrays.asList("5", "0", "6", "0"), Arrays.asList(option("PRL"), option("PRH"), option("CMPA"), option("CMPB")));
        // The pair goes from false/true to true/true while the added initializer exists and back
        // to false/true once it is removed.
        assertEquals(Arrays.asList("false", "true"), widths());
        action("addInitializer", "");
        assertEquals(Arrays.asList("true", "true"), widths());
        action("removeInit", "");
        assertEquals(Arrays.asList("false", "true"), widths());
    }

    private List<Object> widths() {
        return Arrays.asList(mode.getDataModel().getGlobalSettings().get("width16"), mode.getDataModel().getGlobalSettings().get("width32"));
    }

    @Test
    public void initializersAreAddedChosenRenamedAndRemoved() throws Exception {
        start("MCCP1", "Timer", null);
        ((AbstractButton) control(mode.getViewer(), "ALTSYNC")).doClick(0);
        // ALTSYNC was ticked on the first initializer only; the new one starts with it disabled,
        // and selecting index 0 again shows it enabled.
        action("addInitializer", "");
        assertEquals(1, mode.getDataModel().getSelectedInitializerIndex());
        assertEquals("disabled", option("ALTSYNC"));
        action("initializerNameChanged", "Run");
        action("initializerComment", "second");
        // Name and comment changes go to the selected initializer, here the new one at index 1.
        action("initializerChanged", 0);
        assertEquals("enabled", option("ALTSYNC"));
        Initializer second = mode.getDataModel().getInitializers().get(1);
        assertEquals(Arrays.asList("Run", "second"), Arrays.asList(second.getName(), second.getComment()));
        // With the first selected, remove takes it and leaves only the renamed second one.
        action("removeInit", "");
        assertEquals(Collections.singletonList(second), mode.getDataModel().getInitializers());
    }

    @Test
    public void pinsFromThePinManager() throws Exception {
        start("MCCP1", "Compare", null);
        assertEquals(Pin.OUTPUT, pin("OC1B").getDirection());
        assertEquals("enabled", option("OCBEN"));
        // A fault pin comes in as an input and leaves OCAEN disabled; OCFB coming and going leaves
        // OCBEN enabled.
        Pin fault = pin("OCFA");
        assertEquals(Pin.INPUT, fault.getDirection());
        assertEquals("disabled", option("OCAEN"));
        pin("OCFB");
        unpin("OCFB");
        assertEquals("enabled", option("OCBEN"));
        Pin tck = pin("TCKI1");
        unpin("TCKI1");
        // The released TCKI pin is still an input and keeps TCKI1 as its custom name.
        assertEquals(Arrays.asList(Pin.INPUT, "TCKI1"), Arrays.asList(tck.getDirection(), tck.getCustomName()));
        unpin("OC1B");
        assertEquals("disabled", option("OCBEN"));
        assertTrue(mode.getDataModel() instanceof Ccp_mccp_upbv1DefaultConfiguration);
        // OCFA is still allocated, yet the channel list is empty after OC1B goes, so a fault pin
        // is not a channel.
        assertTrue(((Ccp_mccp_upbv1DefaultConfiguration) mode.getDataModel()).getAllChannels().isEmpty());
    }

    @Test
    public void tckPinInCaptureModeKeepsItsNameAndRaisesNoAlert() throws Exception {
        start("MCCP1", "Capture", null);
        Pin tck = pin("TCKI1");
        unpin("TCKI1");
        assertEquals("TCKI1", tck.getCustomName());
        assertTrue(mode.getAlerts().isEmpty());
    }

    @Test
    public void syncAndClockSourcesRequestAndReleaseModules() throws Exception {
        start("MCCP1", "Timer", null);
        choose("SYNC", "MCCP2");
        assertEquals(Collections.singletonList("MCCP2"), mode.getRequestedModules());
        choose("SYNC", "TMR1");
        choose("CLKSEL", "CLC1");
        assertEquals(Arrays.asList("TMR1", "CLC1"), mode.getRequestedModules());
        // These choices request no module, so the list empties.
        choose("SYNC", "None;Auto Rollover");
        choose("CLKSEL", "FOSC/2");
        assertTrue(mode.getRequestedModules().isEmpty());
    }

    @Test
    public void outputModeAlertsReplaceEachOther() throws Exception {
        start("MCCP1", "Compare", null);
        setting("OUTM", "Brush dc output, forward");
        // Each output mode replaces the alert set rather than adding to it; the alerts after the
        // steerable single output step are not checked.
        assertEquals(Collections.singleton(Ccp_mccp_upbv1DefaultMode.ALERT_NO_BRUSH_DC_ID), mode.getAlerts().keySet());
        setting("OUTM", "Half bridge output");
        assertEquals(Collections.singleton(Ccp_mccp_upbv1DefaultMode.ALERT_NO_COMP_PAIR_ID), mode.getAlerts().keySet());
        setting("OUTM", "Output scan");
        assertEquals(Collections.singleton(Ccp_mccp_upbv1DefaultMode.ALERT_NO_COMP_PIN_ID), mode.getAlerts().keySet());
        setting("OUTM", "Steerable single output");
        setting("OUTM", "Brush dc output, reverse");
        assertEquals(Collections.singleton(Ccp_mccp_upbv1DefaultMode.ALERT_NO_BRUSH_DC_ID), mode.getAlerts().keySet());
    }

    @Test
    public void interruptCheckBoxFillsTheHostsList() throws Exception {
        start("MCCP1", "Capture", null);
        AbstractButton box = control(mode.getViewer(), "CCPI");
        box.doClick(0);
        // One click enables both interrupt sources, listed CCPI then CCTI, and the second click
        // clears both.
        assertEquals(Arrays.asList("CCPI", "CCTI"), Arrays.asList(mode.getIntSrcList().keySet().toArray()));
        assertTrue(((Ccp_mccp_upbv1DefaultConfiguration) mode.getDataModel()).getUseInterrupt());
        box.doClick(0);
        assertTrue(mode.getIntSrcList().isEmpty());
        assertFalse(((Ccp_mccp_upbv1DefaultConfiguration) mode.getDataModel()).getUseInterrupt());
    }

    @Test
    public void savedFileReloadsInitializersValuesAndInterrupts() throws Exception {
        start("MCCP1", "Timer", null);
        setting("TMR32", "enabled");
        setting("timerPeriod", "70000");
        action("addInitializer", "");
        action("initializerComment", "later");
        setting("CCPI", "enabled");
        setting("CCTI", "enabled");
        File project = folder.newFile("project.properties");
        // The second start reloads this file into a new mode.
        mode.getSaveConfiguration().store(project);

        start("MCCP1", "Timer", project);
        List<Initializer> initializers = mode.getDataModel().getInitializers();
        assertEquals(Arrays.asList("Initialize", "initializerNew"), Arrays.asList(initializers.get(0).getName(), initializers.get(1).getName()));
        assertEquals("later", initializers.get(1).getComment());
        assertEquals(Arrays.asList("4464", "1", "enabled"), Arrays.asList(option("PRL"), option("PRH"), option("TMR32")));
        assertEquals("0x11170", initializers.get(0).getAdditionalSettingOption("timerPeriod"));
        assertEquals(Arrays.asList("true", "true"), widths());
        assertEquals(Arrays.asList("CCPI", "CCTI"), Arrays.asList(mode.getIntSrcList().keySet().toArray()));
        assertTrue(((AbstractButton) control(mode.getViewer(), "CCPI")).isSelected());
    }

    @Test
    public void generatesRegisterValuesAndAsksAgainAfterAChange() throws Exception {
        start("MCCP1", "Timer", null);
        setting("TMR32", "enabled");
        setting("timerPeriod", "70000");
        setting("TMRPS", "1:16");
        File dir = folder.newFolder();
        Host.generate(mode, dir);
        String c = new String(Files.readAllBytes(new File(dir, "mccp1_tmr.c").toPath()));
        String h = new String(Files.readAllBytes(new File(dir, "mccp1_tmr.h").toPath()));
        // Register values are checked as text in the generated C; 0x1170 and 0x1 are the two
        // halves of 70000.
        assertTrue(c, c.contains("CCP1CON1L = 0x80A0;") && c.contains("CCP1PRL = 0x1170;") && c.contains("CCP1PRH = 0x1;"));
        assertTrue(h, h.contains("#ifndef MCCP1_TMR_H") && h.contains("void MCCP1_TMR_Initialize(void);"));
        // Generating takes the mode off the generate list, and a later setting change puts it
        // back.
        assertFalse(mode.isInGenerateList());
        setting("ALTSYNC", "enabled");
        assertTrue(mode.isInGenerateList());
    }

    @Test
    public void clockChangeRefreshesTheViewerAndCleanUpClearsIt() throws Exception {
        start("MCCP1", "Timer", null);
        mode.getDataModel().updateSelectedInitializer("TMRPS", "1:64");
        // The clock change event makes the viewer redisplay the model, so a value set only in the
        // data model reaches the combo box.
        PCGManager.getManager().firePCGEvent("clockChanged");
        assertEquals("1:64", ((JComboBox<?>) control(mode.getViewer(), "TMRPS")).getSelectedItem());
        mode.cleanUp();
        // After cleanUp the viewer has no child components left.
        assertEquals(0, mode.getViewer().getComponentCount());
    }
}
