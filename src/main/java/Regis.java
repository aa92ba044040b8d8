/*
 * Shows a donation and support text in a window with font size buttons, a support page button and
 * a close button. The static flag aktiv is set when the window opens and cleared by both the close
 * box and the close button. The font buttons step the text size by one, and each one is disabled
 * when the size reaches its end of the 10 to 16 range.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class Regis extends JFrame implements ActionListener {

/**
 * Static, so other code can read it and tell whether a window of this kind is open.
 */
public static boolean aktiv;

protected static String sep = System.getProperty("line.separator");

protected static String support = "http://www.stylesoft.example/yamaha/support.htm";

/**
 * Paragraphs are separated by two platform line separators.
 */
protected static String txt = "This software is Donation Ware."
 + sep + sep + "This means that you are kindly asked to donate an amount of your choice to support the future development and maintenance of my web site, my software and my styles."
 + sep + sep + "Instructions for donations can be found at the 'Support Page' at "+support+" (Click button below to access.)"
 + sep + sep + "Alternatively you can send me US $, GB £ or EU € in cash by mail. Please do not send cheques. The fee for cashing these are app. $20 USD."
 + sep + sep + "My postal address:"
 + sep + sep + "Anders Holm"
 + sep + "Sample Street 12"
 + sep + "DK 1234 Sampleton"
 + sep + "Denmark";

JButton fontUp, fontDown, sup_btn, ok_btn;

/**
 * Starts at 12 and moves one step per button press.
 */
int fontsize = 12;
JTextArea ta;
JScrollPane jsp;

public Regis() {

super("Registration");

aktiv = true;

addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                aktiv = false;
                dispose();
            }});

ta = new JTextArea(txt);
ta.setEditable(false);
ta.setLineWrap(true);
ta.setWrapStyleWord(true);
ta.setFont(new Font(null, Font.BOLD, fontsize));
ta.setBackground(new Color(240, 240, 240));
// Horizontal scrolling is turned off, because line wrapping makes the text fit the width.
jsp = new JScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
add("Center", jsp);

JPanel pn2 = new JPanel();
pn2.setLayout(new GridLayout(1, 4));
fontUp = new JButton("Font +");
fontUp.addActionListener(this);
pn2.add(fontUp);
fontDown = new JButton("Font -");
fontDown.addActionListener(this);
pn2.add(fontDown);
sup_btn = new JButton("Support Page");
sup_btn.addActionListener(this);
pn2.add(sup_btn);
ok_btn = new JButton ("Close Window");
ok_btn.addActionListener(this);
pn2.add(ok_btn);
add("South", pn2);

setIconImage(Toolkit.getDefaultToolkit().getImage("icon.gif"));

setSize(500, 300);

setVisible(true);

}

public void actionPerformed(ActionEvent ae) {

if(ae.getSource() == ok_btn) {

aktiv = false;
dispose();

} else if(ae.getSource() == sup_btn) {

// Opens the support page address held in support.
new Browse(support);

} else if(ae.getSource() == fontUp) {

fontsize++;

} else if(ae.getSource() == fontDown) {

fontsize--;

}

// The range holds only because each button is disabled at its end: from 11, Font - gives 10 and
// then greys itself out.
if(fontsize == 10) {

fontDown.setEnabled(false);

} else {

fontDown.setEnabled(true);

}

// Any other button press also re-enables both buttons when the size is between the two ends.
if(fontsize == 16) {

fontUp.setEnabled(false);

} else {

fontUp.setEnabled(true);

}

// Font objects are immutable, so a new one is built for each size change.
ta.setFont(new Font(null, Font.BOLD, fontsize));

}

}
