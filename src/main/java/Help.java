/*
 * Shows a text file from disk in a read-only, word-wrapped scrolling area, with one button that
 * opens the online help address through Browse and one that closes the window. The static aktiv
 * flag is set when a window is built. It is cleared both by Close Window and by the window's close
 * box, so other code can tell whether help is open.
 */
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Help window showing a text file; aktiv is true only while it is open.
 */
public class Help extends JFrame implements ActionListener {

public static boolean aktiv;

JButton web_btn, ok_btn;

String url;

JTextArea ta;

public Help(String file, String url) {

super("Help");

aktiv = true;

this.url = url;

addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                aktiv = false;
                dispose();
            }});

ta = new JTextArea();
try {
// A file that is missing or cannot be read still gives a usable window, with this message in place
// of the text.
ta.setText(new String(Files.readAllBytes(Paths.get(file))));
} catch(IOException e) {
ta.setText("The help file " + file + " could not be read.");
}
ta.setEditable(false);
ta.setLineWrap(true);
ta.setWrapStyleWord(true);
// Puts the view at the start of the text rather than at its end.
ta.setCaretPosition(0);
add("Center", new JScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));

JPanel pn2 = new JPanel();
pn2.setLayout(new GridLayout(1, 2));
web_btn = new JButton("Online Help");
web_btn.addActionListener(this);
pn2.add(web_btn);
ok_btn = new JButton("Close Window");
ok_btn.addActionListener(this);
pn2.add(ok_btn);
add("South", pn2);

setIconImage(Toolkit.getDefaultToolkit().getImage("icon.gif"));

setSize(600, 450);

setVisible(true);

}

public void actionPerformed(ActionEvent ae) {

if(ae.getSource() == ok_btn) {

aktiv = false;
dispose();

} else if(ae.getSource() == web_btn) {

new Browse(url);

}

}

}
