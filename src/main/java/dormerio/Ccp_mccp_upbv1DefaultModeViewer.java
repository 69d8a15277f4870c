/*
 * Builds the shared Swing layout of a mode viewer: an initializer list with add, remove, name and
 * comment controls on the left, a two-column form of labelled controls in the centre, and, for
 * some modes, a channel table below. Subclass constructors add form rows with combo, check and
 * field, each registered under its setting name so set can reach it later. User edits leave only
 * as ViewerEvents, of type "action" for initializer work and "setting" for values. A display runs
 * as beginDisplay, any number of set calls, then endDisplay; the updating flag in between keeps
 * the list and combo boxes from echoing values back as events.
 */
package dormerio;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 *
 * What the mode viewers share: the initializers, the interrupt check box and a form of controls, each
 * named by the setting it sends
 */
abstract class Ccp_mccp_upbv1DefaultModeViewer extends ModeContainer {

    private final List<Initializer> initializers;
    private final DefaultListModel<String> initializerNames = new DefaultListModel<>();
    private final JList<String> initializerList = new JList<>(initializerNames);
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(12);
    private final JCheckBox interrupt = new JCheckBox("Enable interrupts");
    private final JPanel form = new JPanel(new GridLayout(0, 2, 4, 2));
    /**
     * Form controls by setting name, filled by row; the interrupt check box is not in it, so set
     * cannot reach it and setMCCPInterrupt is used instead.
     */
    private final Map<String, JComponent> controls = new HashMap<>();
    /**
     * True only between beginDisplay and endDisplay; only the list and combo listeners check it,
     * as setSelected and setText fire no ActionEvent on check boxes and text fields.
     */
    private boolean updating;

    Ccp_mccp_upbv1DefaultModeViewer(List<Initializer> initializers) {
        super.setLayout(new BorderLayout());
        this.initializers = initializers;

        // initializers: list, add, remove, name and comment
        JButton add = new JButton("Add");
        JButton remove = new JButton("Remove");
        JPanel edit = new JPanel(new GridLayout(0, 2, 4, 2));
        edit.add(add);
        edit.add(remove);
        edit.add(new JLabel("Name"));
        edit.add(nameField);
        edit.add(new JLabel("Comment"));
        edit.add(commentField);
        JPanel left = new JPanel(new BorderLayout());
        left.add(new JScrollPane(initializerList), BorderLayout.CENTER);
        left.add(edit, BorderLayout.SOUTH);
        add(left, BorderLayout.WEST);
        add(new JScrollPane(form), BorderLayout.CENTER);

        initializerList.addListSelectionListener(e -> {
            // getValueIsAdjusting skips the in-between events of a drag, and index -1 (no
            // selection) is never sent.
            if (!updating && !e.getValueIsAdjusting() && initializerList.getSelectedIndex() >= 0) {
                action("initializerChanged", initializerList.getSelectedIndex());
            }
        });
        add.addActionListener(e -> action("addInitializer", ""));
        remove.addActionListener(e -> {
            // With one initializer left the button does nothing, so the last one can never be
            // removed from here.
            if (initializers.size() > 1) {
                action("removeInit", "");
            }
        });
        nameField.addActionListener(e -> {
            action("initializerNameChanged", nameField.getText());
            // Rereads the names after the event, so a rename the listener has applied shows in the
            // list with the same entry selected.
            showInitializers(initializerList.getSelectedIndex());
        });
        commentField.addActionListener(e -> action("initializerComment", commentField.getText()));

        // one flag in the model for both interrupts
        interrupt.setName(Ccp_mccp_upbv1DefaultMode.CCP_INTERRUPT);
        form.add(interrupt);
        // Filler cell: the form has two columns, so without it every later label and control would
        // shift by one cell.
        form.add(new JLabel());
        interrupt.addActionListener(e -> {
            String option = interrupt.isSelected() ? "enabled" : "disabled";
            // Both interrupt settings always get the same option, keeping them in step.
            send(Ccp_mccp_upbv1DefaultMode.CCP_INTERRUPT, option);
            send(Ccp_mccp_upbv1DefaultMode.CCT_INTERRUPT, option);
        });
    }

    private void action(String property, Object value) {
        fireViewerEvent(new ViewerEvent(this, "action", property, value));
    }

    private void send(String property, Object value) {
        fireViewerEvent(new ViewerEvent(this, "setting", property, value));
    }

    private void row(String label, JComponent control, String property) {
        control.setName(property);
        controls.put(property, control);
        form.add(new JLabel(label));
        form.add(control);
    }

    /**
     * A combo box of the setting's options; choosing one sends it
     */
    void combo(String label, Setting setting) {
        JComboBox<String> box = new JComboBox<>(setting.getOptions().toArray(new String[0]));
        box.addActionListener(e -> {
            // A null selection sends nothing.
            if (!updating && box.getSelectedItem() != null) {
                send(setting.getName(), box.getSelectedItem());
            }
        });
        row(label, box, setting.getName());
    }

    /**
     * A check box sending enabled or disabled; OPSRC sends "Special Event Trigger" when ticked
     */
    void check(String label, String property) {
        JCheckBox box = new JCheckBox();
        // For example, OUTPUT_PS ticked sends "Special Event Trigger" and any other property
        // ticked sends "enabled"; unticked always sends "disabled".
        String ticked = property.equals(Ccp_mccp_upbv1DefaultMode.OUTPUT_PS) ? "Special Event Trigger" : "enabled";
        box.addActionListener(e -> send(property, box.isSelected() ? ticked : "disabled"));
        row(label, box, property);
    }

    /**
     * A text field: on Enter its number, hex 0x.. or decimal, is sent as a decimal string. Text that
     * is not a number is not sent and the field shows the current value again.
     */
    void field(String label, String property) {
        JTextField text = new JTextField(10);
        text.addActionListener(e -> {
            String value = text.getText().trim();
            try {
                // Worked example: "0x10" parses as hex and sends "16", "1000" sends "1000", while
                // "0x" or "ten" throw and send nothing.
                boolean hex = value.startsWith("0x") || value.startsWith("0X");
                send(property, Long.toString(hex ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value)));
            } catch (NumberFormatException ex) {
                // Restores the text last given by set, which is stored as a client property, not
                // what the user typed.
                text.setText((String) text.getClientProperty("value"));
            }
        });
        row(label, text, property);
    }

    void table(TableModel tableModel) {
        JTable channels = new JTable(tableModel);
        channels.setName("channels");
        JScrollPane pane = new JScrollPane(channels);
        pane.setPreferredSize(new Dimension(200, 100));
        add(pane, BorderLayout.SOUTH);
    }

    /**
     * Starts a display: no events are sent until endDisplay. The settings given refresh the options
     * of their combo boxes.
     */
    void beginDisplay(int selectedInitializerIndex, Setting... settings) {
        updating = true;
        for (Setting setting : settings) {
            // Each setting given must name a combo box made by combo; its new model is installed
            // while updating is true, so any selection event it causes sends nothing.
            @SuppressWarnings("unchecked")
            JComboBox<String> box = (JComboBox<String>) controls.get(setting.getName());
            box.setModel(new DefaultComboBoxModel<>(setting.getOptions().toArray(new String[0])));
        }
        // The index must be valid in the initializer list, as showInitializers reads that
        // initializer's name and comment.
        showInitializers(selectedInitializerIndex);
    }

    void endDisplay() {
        updating = false;
    }

    /**
     * Sets the control of the property to the value, without sending it
     */
    void set(String property, String value) {
        JComponent control = controls.get(property);
        // A combo value not among its options leaves the selection as it was; for a check box only
        // the exact string "enabled" ticks it, and anything else, null included, unticks it.
        if (control instanceof JComboBox) {
            ((JComboBox<?>) control).setSelectedItem(value);
        } else if (control instanceof JCheckBox) {
            ((JCheckBox) control).setSelected("enabled".equals(value));
        } else if (control instanceof JTextField) {
            // Stored so field can put this value back when the user enters text that is not a
            // number.
            control.putClientProperty("value", value);
            ((JTextField) control).setText(value);
        }
    }

    private void showInitializers(int selectedInitializerIndex) {
        // setSize grows or shrinks the list model to the initializer count, then every entry is
        // overwritten, so no stale name remains.
        initializerNames.setSize(initializers.size());
        for (int i = 0; i < initializers.size(); i++) {
            initializerNames.set(i, initializers.get(i).getName());
        }
        initializerList.setSelectedIndex(selectedInitializerIndex);
        nameField.setText(initializers.get(selectedInitializerIndex).getName());
        commentField.setText(initializers.get(selectedInitializerIndex).getComment());
    }

    public void setMCCPInterrupt(boolean enabled) {
        interrupt.setSelected(enabled);
    }

    /**
     * Drops the form's controls when the mode closes
     */
    public void cleanUp() {
        // Removes every child of the viewer, the form and the initializer list included.
        removeAll();
    }
}
