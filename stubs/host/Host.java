/*
 * Stand-in for the host program that loads this plug-in, and the start: it builds a module's device
 * data and pins, creates the mode, shows its viewer in a window and reads the pin manager's, clock,
 * save, generate and quit commands from standard input, printing what each changed.
 */
package host;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import dormerio.Ccp_mccp_upbv1DefaultMode;
import freemarker.template.Configuration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Host {

    private static Setting onOff(String name, int position) {
        return new Setting(name, position, "disabled", "enabled");
    }

    /** The device data of an "MCCP<n>" or "SCCP<n>" module in that mode; its pins go to the pin manager. */
    public static Module buildModule(String moduleName, String mode) {
        boolean mccp = moduleName.startsWith("MCCP");
        String n = moduleName.substring(4);
        String ccp = "CCP" + n;
        Setting mod = mode.equals("Capture")
                ? new Setting("MOD", 0, "Edge Detect", "Every Rising Edge", "Every Falling Edge", "Every Edge",
                        "Every 4th Rising Edge", "Every 16th Rising Edge")
                : new Setting("MOD", 0, "16-Bit/32-Bit Timer", "16-Bit Single Edge, High", "16-Bit Single Edge, Low",
                        "16-Bit Single Edge, Toggle", "Dual Edge Compare, Buffered", "Dual Edge Compare",
                        "Center-Aligned Pulse", "Variable Frequency Pulse");
        String[] postscale = new String[16];
        for (int i = 0; i < 16; i++) {
            postscale[i] = "1:" + (i + 1);
        }
        List<Setting> con2h = new ArrayList<>();
        con2h.add(onOff("OENSYNC", 15));
        for (char c = mccp ? 'F' : 'A'; c >= 'A'; c--) {
            con2h.add(onOff("OC" + c + "EN", 8 + c - 'A'));
        }
        con2h.add(new Setting("AUXOUT", 3, "Disabled", "Time base rollover", "Capture/compare event", "Output signal"));
        con2h.add(new Setting("ICSEL", 0, "IC" + n, "CLC1", "CMP1"));
        Setting oscnt = new Setting("OSCNT", 8, "None", "1 extra cycle", "2 extra cycles", "3 extra cycles",
                "4 extra cycles", "5 extra cycles", "6 extra cycles", "7 extra cycles");

        List<Register> registers = new ArrayList<>();
        registers.add(new Register(ccp + "CON1L", onOff("CCPON", 15),
                new Setting("CLKSEL", 8, "FOSC/2", "REFO", "CLC1", "TCKI" + n),
                new Setting("TMRPS", 6, "1:1", "1:4", "1:16", "1:64"), onOff("TMR32", 5), onOff("CCSEL", 4), mod));
        registers.add(new Register(ccp + "CON1H", onOff("OPSRC", 15), onOff("RTRGEN", 14),
                new Setting("IOPS", 8, postscale), onOff("TRIGEN", 7), onOff("ONESHOT", 6), onOff("ALTSYNC", 5),
                new Setting("SYNC", 0, "None;Auto Rollover", "MCCP2", "SCCP5", "TMR1", "ADC1", "CLC1")));
        registers.add(new Register(ccp + "CON2H", con2h.toArray(new Setting[0])));
        if (mccp) {
            registers.add(new Register(ccp + "CON3L", new Setting("DT", 0)));
            registers.add(new Register(ccp + "CON3H", onOff("OETRIG", 15), oscnt,
                    new Setting("OUTM", 4, "Steerable single output", "Push pull output", "Half bridge output",
                            "Brush dc output, forward", "Brush dc output, reverse", "Output scan")));
        } else {
            registers.add(new Register(ccp + "CON3H", oscnt));
        }
        registers.add(new Register(ccp + "PRL", new Setting("PRL", 0)));
        registers.add(new Register(ccp + "PRH", new Setting("PRH", 0)));
        registers.add(new Register(ccp + "RA", new Setting("CMPA", 0)));
        registers.add(new Register(ccp + "RB", new Setting("CMPB", 0)));

        List<Pin> pins = new ArrayList<>();
        pins.add(new Pin("IC" + n, true));
        for (char c = 'A'; c <= (mccp ? 'F' : 'A'); c++) {
            pins.add(new Pin("OC" + n + c, true));
        }
        pins.add(new Pin("TCKI" + n, true));
        pins.add(new Pin("OCFA", true));
        pins.add(new Pin("OCFB", true));
        PCGManager.getManager().setDevicePins(pins);
        return new Module(new ModuleData(moduleName, registers));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: Host MODULE MODE [PROJECT]   (MCCP1 Timer, MCCP1 Capture, MCCP1 Compare, SCCP4 Compare)");
            return;
        }
        Module module = buildModule(args[0], args[1]);
        Ccp_mccp_upbv1DefaultMode mode = new Ccp_mccp_upbv1DefaultMode(module, args[1], args[1]);
        SwingUtilities.invokeAndWait(() -> {
            try {
                if (args.length > 2) {
                    mode.reloadConfiguration(new ReloadModuleData(new File(args[2])));
                }
            } catch (Exception e) {
                System.out.println("cannot reload " + args[2] + ": " + e);
            }
            mode.enableMode();
            mode.additionalActions();
            JFrame frame = new JFrame(module.getModuleName());
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    mode.cleanUp();
                    System.exit(0);
                }
            });
            frame.add(mode.getViewer());
            frame.pack();
            frame.setVisible(true);
        });
        System.out.println(module.getModuleName() + " " + mode.getModeName() + " ready; commands: pin NAME, unpin NAME, clock, save FILE, generate DIR, quit");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 2);
            String argument = words.length > 1 ? words[1] : "";
            SwingUtilities.invokeAndWait(() -> {
                try {
                    command(mode, module, words[0], argument);
                } catch (Exception e) {
                    System.out.println(words[0] + " failed: " + e);
                }
            });
        }
        SwingUtilities.invokeAndWait(mode::cleanUp);
        System.exit(0);
    }

    /** Renders the mode's C and H templates into DIR/<api name>.c and .h, then tells the mode. */
    public static void generate(Ccp_mccp_upbv1DefaultMode mode, File dir) throws Exception {
        Configuration freemarker = new Configuration(Configuration.VERSION_2_3_35);
        freemarker.setClassForTemplateLoading(Host.class, "/");
        Map<String, Object> data = new HashMap<>();
        data.put("apiName", mode.getGeneratedAPIName());
        data.put("model", mode.getDataModel());
        for (String template : new String[] {mode.getCTemplate(), mode.getHTemplate()}) {
            File file = new File(dir, mode.getGeneratedAPIName().toLowerCase() + template.substring(template.lastIndexOf('.')));
            try (Writer writer = new FileWriter(file)) {
                freemarker.getTemplate(template).process(data, writer);
            }
            System.out.println("wrote " + file);
        }
        mode.codeGenerationSuccessful();
    }

    private static void command(Ccp_mccp_upbv1DefaultMode mode, Module module, String command, String argument) throws Exception {
        PCGManager manager = PCGManager.getManager();
        switch (command) {
            case "pin":
                Pin pin = manager.requestPin(argument, module);
                if (pin == null) {
                    System.out.println(argument + " is not a free pin");
                } else {
                    mode.pinAllocated(pin);
                    System.out.println(pin);
                }
                break;
            case "unpin":
                Pin held = manager.getPin(argument);
                if (held == null || manager.isPinAvailable(argument, module)) {
                    System.out.println(argument + " is not allocated");
                } else {
                    mode.pinDeallocated(held);
                    manager.releasePin(held);
                    System.out.println(held);
                }
                break;
            case "clock":
                manager.firePCGEvent("clockChanged");
                System.out.println("clock changed");
                break;
            case "save":
                mode.getSaveConfiguration().store(new File(argument));
                System.out.println("saved " + argument);
                break;
            case "generate":
                generate(mode, new File(argument));
                break;
            case "quit":
                mode.cleanUp();
                System.exit(0);
                break;
            case "":
                break;
            default:
                System.out.println("unknown command: " + command);
        }
    }
}
