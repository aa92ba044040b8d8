/*
 * Builds one editable row of output settings for a single style channel, identified by the channel
 * number passed in. Seven combo boxes hold program, MSB, LSB, volume, pan, reverb and chorus as
 * the strings "0" to "127", and an eighth offers an octave shift of -1, 0 or +1. updateUI loads a
 * row from stored values and, for channel types 8 and 9 on drum banks, cuts the MSB list down to
 * 120, 126 and 127. Each selection change goes to itemStateChanged, which looks the voice up again
 * through RSL and, while group output is selected, passes the row to RSL.groupSet.
 */
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ChannelSetting2 extends JPanel implements ItemListener {

protected JComboBox<String> prog;
protected JComboBox<String> msb;
protected JComboBox<String> lsb;
protected JComboBox<String> vol;
protected JComboBox<String> pan;
protected JComboBox<String> rev;
protected JComboBox<String> cho;

protected JComboBox<String> trp;

private int outchannel;

/**
 * Items are added in order from 0, so each list index equals its value and setSelectedIndex(100)
 * selects "100".
 */
ChannelSetting2(int outchannel) {

this.outchannel = outchannel;

setLayout(new GridLayout(1, 8, 10, 0));

prog = new JComboBox<>();
for(int s = 0; s < 128; s++)
prog.addItem("" + s);
prog.setSelectedIndex(0);
prog.addItemListener(this);
add(prog);

msb = new JComboBox<>();
for(int s = 0; s < 128; s++)
msb.addItem("" + s);
msb.setSelectedIndex(0);
msb.addItemListener(this);
add(msb);

lsb = new JComboBox<>();
for(int s = 0; s < 128; s++)
lsb.addItem("" + s);
lsb.setSelectedIndex(0);
lsb.addItemListener(this);
add(lsb);

vol = new JComboBox<>();
for(int s = 0; s < 128; s++)
vol.addItem("" + s);
// Defaults are volume 100, pan 64 (the middle of 0..127), reverb 40 and chorus 0.
vol.setSelectedIndex(100);
vol.addItemListener(this);
add(vol);

pan = new JComboBox<>();
for(int s = 0; s < 128; s++)
pan.addItem("" + s);
pan.setSelectedIndex(64);
pan.addItemListener(this);
add(pan);

rev = new JComboBox<>();
for(int s = 0; s < 128; s++)
rev.addItem("" + s);
rev.setSelectedIndex(40);
rev.addItemListener(this);
add(rev);

cho = new JComboBox<>();
for(int s = 0; s < 128; s++)
cho.addItem("" + s);
cho.setSelectedIndex(0);
cho.addItemListener(this);
add(cho);

// Unlike the other boxes, this one holds signed octave steps, and "0" is picked by item because
// its index is 1.
trp = new JComboBox<>();
trp.addItem("-1");
trp.addItem("0");
trp.addItem("+1");
trp.setSelectedItem("0");
trp.addItemListener(this);
add(trp);

}

/**
 * Selects by item string, not index, because a cut-down MSB list no longer has index equal to
 * value; these listeners stay attached, so each changed selection also reaches itemStateChanged.
 */
protected void updateUI(int type, int out_prog, int out_msb, int out_lsb, int out_vol, int out_pan, int out_rev, int out_cho) {

prog.setSelectedItem("" + out_prog);
lsb.setSelectedItem("" + out_lsb);
msb.setSelectedItem("" + out_msb);
vol.setSelectedItem("" + out_vol);
pan.setSelectedItem("" + out_pan);
rev.setSelectedItem("" + out_rev);
cho.setSelectedItem("" + out_cho);
trp.setSelectedItem("0");

// Channel types 8 and 9 with MSB 120, 126, 127 (or all zero): only those MSB values stay selectable

if((type == 8 || type == 9) && (out_msb == 127 || out_msb == 126 || out_msb == 120 || (out_prog == 0 && out_msb == 0 && out_lsb == 0))) {

// Leaves 120, 126 and 127 as the only MSB items. Removing the selected item moves the selection,
// so this listener is detached while the items go.
msb.removeItemListener(this);
// Removes "0" to "119"; with 121 to 125 gone as well, three items remain.
for(int s = 0; s < 120; s++)
msb.removeItem("" + s);
msb.removeItem("121");
msb.removeItem("122");
msb.removeItem("123");
msb.removeItem("124");
msb.removeItem("125");
msb.addItemListener(this);

// Reselects the stored MSB, because removing items may have moved the selection.
msb.setSelectedItem("" + out_msb);

// The octave shift is hidden for drum rows.
trp.setVisible(false);

} else {

// A row cut down to the drum banks gets all 128 MSB items back.
if(msb.getItemCount() < 128) {
msb.removeItemListener(this);
msb.removeAllItems();
for(int s = 0; s < 128; s++)
msb.addItem("" + s);
msb.addItemListener(this);
}
msb.setSelectedItem("" + out_msb);

trp.setVisible(true);

}

}

/**
 * A JComboBox sends one event for the deselected item and one for the selected item, so this body
 * usually runs twice for each change.
 */
@Override
public void itemStateChanged(ItemEvent ie) {

RevoiceStyle.errorLabel.setText("");
RevoiceStyle.errorLabel.setBackground(Color.lightGray);

// Only program, MSB and LSB define the voice, so only they trigger a new lookup.
if(ie.getSource() == prog || ie.getSource() == msb || ie.getSource() == lsb)
RSL.getVoice(outchannel);

if(RevoiceStyle.outputGroup.isSelected()) {

// All eight listeners are detached during groupSet, so changes to this row's boxes during that
// call don't re-enter this method.
prog.removeItemListener(this);
msb.removeItemListener(this);
lsb.removeItemListener(this);
vol.removeItemListener(this);
pan.removeItemListener(this);
rev.removeItemListener(this);
cho.removeItemListener(this);
trp.removeItemListener(this);
RSL.groupSet(outchannel);
prog.addItemListener(this);
msb.addItemListener(this);
lsb.addItemListener(this);
vol.addItemListener(this);
pan.addItemListener(this);
rev.addItemListener(this);
cho.addItemListener(this);
trp.addItemListener(this);

}

}

}
