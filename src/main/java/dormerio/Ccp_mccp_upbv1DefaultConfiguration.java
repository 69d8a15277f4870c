/*
 * Keeps the state of one mode of one module instance: the mode name, the instance number, whether
 * interrupts are used, and the output pin channels in the order they were added. Each table model
 * handed out by getNewTableModel reads the channel list directly, and every add or remove fires a
 * data change on all of them. Tables therefore redraw with the list until cleanUp detaches them.
 */
package dormerio;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;

/**
 *
 * Data model of one mode: the initializers, the interrupt flag and the output channels (OC pins)
 */
public class Ccp_mccp_upbv1DefaultConfiguration extends ModuleConfigurationModel {

    private final String modeName;
    private final String instanceNumber;
    private boolean useInterrupt;
    private final ArrayList<PinChannel> channels = new ArrayList<>();
    private final ArrayList<AbstractTableModel> tableModels = new ArrayList<>();

    public static class PinChannel {

        private final Pin pin;

        PinChannel(Pin pin) {
            this.pin = pin;
        }

        public Pin getPin() {
            return pin;
        }
    }

    public Ccp_mccp_upbv1DefaultConfiguration(String mode, String instanceNumber) {
        this.modeName = mode;
        this.instanceNumber = instanceNumber;
    }

    public String getModeName() {
        return modeName;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public boolean getUseInterrupt() {
        return useInterrupt;
    }

    public void setUseInterrupt(boolean useInterrupt) {
        this.useInterrupt = useInterrupt;
    }

    /**
     * No duplicate check is made, so adding the same pin twice gives two rows; the refresh after
     * it keeps every table's row count in step with the list.
     */
    public void addNewChannel(Pin pin) {
        channels.add(new PinChannel(pin));
        channelsChanged();
    }

    public void removeChannel(Pin pin) {
        // Matching is by identity (==), so a different Pin object for the same pin is not removed;
        // every matching channel goes, and the tables are refreshed even when nothing matched.
        channels.removeIf(channel -> channel.getPin() == pin);
        channelsChanged();
    }

    public ArrayList<PinChannel> getAllChannels() {
        // Returns the list itself, so callers see later changes, but edits made through it do not
        // refresh the tables.
        return channels;
    }

    /**
     * A table of the channels' pins that follows later adds and removes
     */
    public AbstractTableModel getNewTableModel() {
        AbstractTableModel tableModel = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return channels.size();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(int column) {
                return "Output pin";
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Row i is the i-th channel in add order; only the pin's custom name is shown.
                return channels.get(row).getPin().getCustomName();
            }
        };
        tableModels.add(tableModel);
        return tableModel;
    }

    private void channelsChanged() {
        for (AbstractTableModel tableModel : tableModels) {
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * The table models stop following the channels
     */
    public void cleanUp() {
        // Models already handed out still read the channel list but no longer receive change
        // events.
        tableModels.clear();
    }
}
