import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChannelSetting extends JPanel {

JLabel inName;
JLabel outChan;
JLabel outName;

/**
 * Three empty labels in one row, matching the HeaderLabel columns.
 */
ChannelSetting() {

setLayout(new GridLayout(1, 3));

inName = new JLabel("");
add(inName);

outChan = new JLabel("");
add(outChan);

outName = new JLabel("");
// Opaque, so the voice name's background colour shows.
outName.setOpaque(true);
add(outName);

}

}
