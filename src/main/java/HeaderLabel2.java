/*
 * Lays out the eight column titles in the same one-by-eight grid with a gap of 10 as each settings
 * row, so the titles sit over their boxes.
 */
import java.awt.GridLayout;
import java.awt.Panel;

import javax.swing.JLabel;

public class HeaderLabel2 extends Panel {

HeaderLabel2() {

setLayout(new GridLayout(1, 8, 10, 0));

add(new JLabel("Prg."));

add(new JLabel("MSB"));

add(new JLabel("LSB"));

add(new JLabel("Vol."));

add(new JLabel("Pan."));

add(new JLabel("Rev."));

add(new JLabel("Cho."));

add(new JLabel("Oct."));

}

}
