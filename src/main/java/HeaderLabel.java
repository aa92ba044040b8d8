/*
 * Lays out the three column titles above the source voice, style channel and target columns in a
 * one-by-three grid.
 */
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HeaderLabel extends JPanel {

HeaderLabel() {

setLayout(new GridLayout(1, 3));

add(new JLabel("Source Voice"));

add(new JLabel("Style Channel      "));

add(new JLabel("Revoice to"));

}

}
