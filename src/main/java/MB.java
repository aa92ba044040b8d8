/*
 * Shows a modal message box with a title, a header line, a message and an Ok button, centred on
 * the screen. Because the dialog is application-modal, the constructor blocks at setVisible until
 * Ok or the close box disposes it.
 */
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MB extends JDialog implements ActionListener {

JButton okB;

MB(String top, String headerText, String msg) {

// With no owner frame, the dialog is not tied to any window, and APPLICATION_MODAL blocks input to
// every other window in the program.
super((Frame) null, top, Dialog.ModalityType.APPLICATION_MODAL);

addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                MB.this.dispose();
            }
        });

JPanel pn1 = new JPanel();
pn1.add(new JLabel(headerText));
add("North", pn1);

JPanel pn2 = new JPanel();
pn2.add(new JLabel(msg));
add("Center", pn2);

JPanel pn3 = new JPanel();
okB = new JButton ("  Ok  ");
okB.addActionListener(this);
pn3.add(okB);
add("South", pn3);

pack();

Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
// On a 1920-pixel-wide screen, a 300-pixel-wide dialog gets x = (1920 - 300) / 2 = 810.
setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);

setResizable(false);

setVisible(true);

}

public void actionPerformed(ActionEvent ae) {

if(ae.getSource() == okB)
dispose();

}

}
