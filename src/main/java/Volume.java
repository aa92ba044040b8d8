/*
 * A modal dialog that scales the volume of all 16 channels in RevoiceStyle.cs2 by 0 to 50 percent,
 * up or down. OK applies the change and closes the dialog. The Up and Down checkboxes act as a
 * pair with exactly one checked.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Volume extends JDialog implements ActionListener, ItemListener {
	
	JComboBox<String> perc;
	JCheckBox up, down;
	JButton closeB;
	
	Volume() {
		super((Frame) null, "Global Volume", true);
		
		JPanel p1 = new JPanel();
		p1.add(new JLabel("Changes Volume in all channels"));
		add("North", p1);
		
		JPanel p2 = new JPanel();
		p2.setLayout(new GridLayout(1, 4));
				
		perc = new JComboBox<String>();
        // Items run from 0 to 50, so the selected index equals the percentage.
        for (int i = 0; i < 51; i++) {
            perc.addItem(""+i+" %");
        }
        p2.add(perc);
        
        up = new JCheckBox("Up", true);
        up.addItemListener(this);
        p2.add(up);
		
		down = new JCheckBox("Down", false);
		down.addItemListener(this);
		p2.add(down);		
		
		closeB = new JButton("OK");
		closeB.addActionListener(this);
		p2.add(closeB);		
		
		add("South", p2);
		pack();
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
		setBackground(Color.lightGray);
		setResizable(false);
		setVisible(true);	
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeB) {
			// 0% leaves every volume unchanged.
			if (perc.getSelectedIndex() != 0) {
				for (int i=0; i < 16; i++) {
					//select 1...50%
					int set = 0;
					if (up.isSelected()) {
						// Integer maths truncates: volume index 100 up 30% gives 130, then clamped
						// to 127; down 30% gives 70.
						set = (RevoiceStyle.cs2[i].vol.getSelectedIndex()*(100+ perc.getSelectedIndex()) / 100);
					}else {
						set = (RevoiceStyle.cs2[i].vol.getSelectedIndex()*(100 - perc.getSelectedIndex()) / 100);
					}
					// Only the Up branch can exceed 127.
					if(set > 127) {
						set = 127;
					}
					RevoiceStyle.cs2[i].vol.setSelectedIndex(set);
				}
			}
			dispose();		
		}
	}
	
	/**
	 * Unchecking one box checks the other, so the user cannot leave both cleared.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == up && up.isSelected()) {
			down.setSelected(false);
		}else if (e.getSource() == up && !up.isSelected()) {
			down.setSelected(true);
		}else if (e.getSource() == down && down.isSelected()) {
			up.setSelected(false);
		}else if (e.getSource() == down && !down.isSelected()) {
			up.setSelected(true);
		}
	}
}
