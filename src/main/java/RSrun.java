/*
 * Shows a fixed-size splash window while the main program window is built, then closes it. main
 * shows the splash, builds RevoiceStyle on the same thread and disposes the splash once that
 * constructor returns.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RSrun extends JFrame {

private Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
/**
 * The file name is resolved against the current working directory, so the icon appears only when
 * the program is started from the folder holding icon.gif.
 */
private Image logo = Toolkit.getDefaultToolkit().getImage("icon.gif");

public RSrun() {

super("Style Revoicer");

JPanel pn1 = new JPanel();
JLabel topTxt = new JLabel("Style Revoicer");
// A null name gives the default font.
topTxt.setFont(new Font(null, Font.BOLD, 32));
pn1.add(topTxt);
add("North", pn1);

JPanel pn2 = new JPanel();
pn2.setLayout(new GridLayout(2, 1));
pn2.add(new JLabel("   - the program for revoicing YAMAHA style files   ", JLabel.CENTER));
pn2.add(new JLabel("© 2004-2024 Anders Holm", JLabel.CENTER));
add("Center", pn2);

JPanel pn3 = new JPanel();
pn3.setLayout(new GridLayout(1, 1, 1, 1));
pn3.setBackground(new Color(224, 224, 0));
pn3.add(new JLabel("Loading the main program. Please wait..."));
add("South", pn3);

setBackground(Color.lightGray);

setResizable(false);

setIconImage(logo);

// pack() must run first, because the centring below uses the packed width and height.
pack();

setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);

setVisible(true);

}

public static void main(String[] args) {

RSrun splash = new RSrun();

// Runs before the splash is closed, so the splash stays up for the whole load.
new RevoiceStyle();

// Disposing only the splash leaves the main window open, so the program keeps running.
splash.dispose();

}

}
