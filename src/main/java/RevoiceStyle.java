/*
 * Builds a fixed-size Swing window for revoicing a style file through the static helpers in RSL,
 * with one row per MIDI channel (16 rows), each row made of a ChannelSetting and a
 * ChannelSetting2. The constructor first restores the last input and output folders from a
 * two-line ini file into RSL.indir and RSL.outdir; closeWin writes them back before the program
 * ends. Menu items and buttons all go to one actionPerformed, where Open runs a fixed chain of RSL
 * steps and enables Save, Save As, Export and Voices/Drums only when every step succeeds. The
 * south-panel controls are static so other classes in the package can read them, and error() puts
 * status text on errorLabel.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

// 
//   Revoicing Programma
//  

//  GUI (Graphic User Interface)

public class RevoiceStyle extends JFrame implements ActionListener,ItemListener {

    // Information 
    private String app_name = "Style Revoicer",  
                   copyright = "\u00A9 2004-2024 Example Author",
                   email = "info@examplesoft.example",
                   www = "http://www.examplesoft.example/yamaha/software/revsty",
                   ver = "1.49";

    // Menu
    private JMenuItem open, save, saveAs, export, exit, m_volume, 
                      onlineHelp,help, tech_help, regis, about, checkNew;
                      
    /**
     * voices opens the voice list for the selected model and stays disabled until a file has been
     * opened without error; closeB ends the program the same way as the Exit menu item.
     */
    private JButton voices, closeB;
    
    // ComboBox and CheckBox og Button
    protected static JComboBox<String> modelC, tempo;
    /**
     * gm is passed to RSL.revoice and RSL.tune on save, otsC to RSL.filesave, and Open sets
     * outputGroup back to selected.
     */
    protected static JCheckBox gm, outputGroup, otsC;
    protected static JLabel errorLabel;

    //Labels
    private JLabel[] channelLabels = new JLabel[16];   // Labels der viser Channel numbers

    //Channel Settings
    protected static ChannelSetting[] cs = new ChannelSetting[16];
    /**
     * cs2[i] is built with its own channel index i, from 0 to 15, while cs[i] gets no index.
     */
    protected static ChannelSetting2[] cs2 = new ChannelSetting2[16]; // Channel settings.  

    // Part Names
    protected static String[] partNames ={"0","1","2","3","4","5","6","7",
                               "Rhythm Sub","Rhythm Main","Bass","Chord 1","Chord 2","Pad","Phrase 1","Phrase 2"};
    
    // Icon
    private Image icon = Toolkit.getDefaultToolkit().getImage("icon.gif");

    // Resolution
    private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Path til ini filen
    protected static String sep = System.getProperty("file.separator");
    /**
     * logDir is a subfolder of userAppDataDir, so the constructor must create userAppDataDir
     * first, because File.mkdir creates only the last folder of a path.
     */
    private static File userAppDataDir = new File(System.getProperty("user.home"),"Application Data"),
                        logDir = new File(System.getProperty("user.home"),"Application Data"+sep+"examplesoft");
             

    

  // konstruktør
    RevoiceStyle() {
    
        // This title is used until Open or Save As replaces it with the path of the file.
        super("Style Revoicer");
        
        // Closing the window goes through closeWin, so the ini file is written before the program
        // exits.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { closeWin(); }
               
        });
        
        // Der bruges en ini fil i <user.home>\Application Data\examplesoft
        // denne fil bruges til at huske path til ind- og udfil fra sidste gang.
      
        if (!userAppDataDir.exists()) userAppDataDir.mkdir();   
        // If logDir cannot be created, writing the ini file later fails and its IOException is
        // ignored, so the folders are not remembered.
        if (!logDir.exists()) logDir.mkdir();
           
        // The ini file used to live directly in userAppDataDir; this moves it into logDir.
        File oldIni = new File(userAppDataDir, "RevoiceStyle.ini");
        File newIni = new File(logDir,"RevoiceStyle.ini");
        
        // If renameTo fails, the delete still removes the old file, so the old file is not read
        // again on the next start.
        if (oldIni.exists()) { oldIni.renameTo(newIni); oldIni.delete(); }
        if (newIni.exists()) { 
            try {
                String[] ud = new String[2] ;
                BufferedReader reader = new BufferedReader
                          (new FileReader(newIni.getAbsolutePath()));             
                for (int i=0; i<2; i++)  { 
                    String streng = reader.readLine() ;
                    if (streng != null) ud[i] = streng; else ud[i] = "";
                }
                reader.close();
                RSL.indir = ud[0]; 
                RSL.outdir = ud[1];
            } catch (IOException e) { 
                // A read failure leaves both folders empty rather than half set.
                RSL.indir = ""; RSL.outdir = "";
            }
        } else { RSL.indir = ""; RSL.outdir = ""; }
        
        //MenuBar

        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        JMenu  fileMenu = new JMenu("File");
         
        open = new JMenuItem("Open");
	open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        open.addActionListener(this);
        fileMenu.add(open);
        
        save = new JMenuItem("Save");
	save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        save.addActionListener(this);
        fileMenu.add(save);
        
        saveAs = new JMenuItem("Save As");
	saveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
        saveAs.addActionListener(this);
        fileMenu.add(saveAs);
        fileMenu.addSeparator();

        export = new JMenuItem("Export Settings");
	export.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        export.addActionListener(this);
        fileMenu.add(export);               
        fileMenu.addSeparator();
        
        exit = new JMenuItem("Exit");
	exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        exit.addActionListener(this);
        fileMenu.add(exit);

 	menuBar.add(fileMenu);

        JMenu  editMenu = new JMenu("Edit");

        m_volume = new JMenuItem("Global Volume");
	m_volume.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK));
        m_volume.addActionListener(this);
        editMenu.add(m_volume);

        menuBar.add(editMenu);


        JMenu helpMenu= new JMenu("Help");
        
        onlineHelp = new JMenuItem("Online Help");        
	onlineHelp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
	onlineHelp.addActionListener(this);
        helpMenu.add(onlineHelp);
        
        help = new JMenuItem("Help");        
	help.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
	help.addActionListener(this);
        helpMenu.add(help);

        tech_help = new JMenuItem("Technical Help");        
	tech_help.addActionListener(this);
        helpMenu.add(tech_help);

        helpMenu.addSeparator();

        about = new JMenuItem("About");
	about.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
	about.addActionListener(this);
        helpMenu.add(about);

        helpMenu.addSeparator();

        checkNew = new JMenuItem("Check for new Version");
	checkNew.addActionListener(this);
        helpMenu.add(checkNew);

        regis = new JMenuItem("Registration");
        regis.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
	regis.addActionListener(this);
        helpMenu.add(regis);

        menuBar.add(helpMenu);

        
        // Panel til venstre
        JPanel westPanel = new JPanel();   
	// 17 rows, one header plus 16 channels; the west, center and east panels all use this row
	// count so each channel's label and settings line up.
	westPanel.setLayout(new GridLayout(17,1));
        
        westPanel.add(new JLabel("Ch"));

	for(int i=0; i<16; i++) {
            // Channels are shown from 1 to 16 although the arrays are indexed from 0 to 15; the
            // trailing spaces keep the number away from the center column.
            channelLabels[i] = new JLabel((i+1)+"  ", SwingConstants.RIGHT);
            westPanel.add(channelLabels[i]);
	}
	// The frame's content pane uses BorderLayout, so the string "West" serves as the layout
	// constraint.
	add("West", westPanel);
        
        // Midterpanel
        JPanel centerPanel = new JPanel(); 
        centerPanel.setLayout(new GridLayout(17,1));

        centerPanel.add( new HeaderLabel() );
	for (int i=0; i<16; i++) {
            cs[i] = new ChannelSetting();
            centerPanel.add(cs[i]);
        }
	add("Center", centerPanel);
        

        // Panel rechts
        JPanel eastPanel = new JPanel(); 
        eastPanel.setLayout(new GridLayout(17,1));

        eastPanel.add( new HeaderLabel2() );

	for (int i=0; i<16; i++) {
            cs2[i] = new ChannelSetting2(i);
            eastPanel.add(cs2[i]);
        }
	
        add("East", eastPanel);
        
        // Panel nederst
        JPanel southPanel = new JPanel();
	// 2 rows by 6 columns fill row by row, so each first-row label sits above the control added
	// six places later: "Keyboard Model" above modelC, "Tempo Factor" above tempo, and errorLabel
	// above closeB.
	southPanel.setLayout(new GridLayout(2,6,10,0)); 
        southPanel.add(new JLabel("Keyboard Model"));
        otsC = new JCheckBox("Keep OTS");
        otsC.setSelected(true);
        southPanel.add(otsC);
        gm = new JCheckBox("Use GM voices");
        southPanel.add(gm);
        southPanel.add(new JLabel("Tempo Factor"));
        southPanel.add(new JLabel(""));
        errorLabel = new JLabel("",SwingConstants.CENTER);        
        southPanel.add(errorLabel);
        modelC = new JComboBox<String>();
        // The listener is added only after filling, so selecting the first model while adding
        // items does not call itemStateChanged; that first item is already selected when otsModel
        // runs at the end of the constructor.
        for (int i=0; i<XG.models.length; i++) modelC.addItem(XG.models[i]);
        modelC.addItemListener(this);
        southPanel.add(modelC);
        outputGroup = new JCheckBox("Group Output");
        outputGroup.setSelected(true);
        southPanel.add(outputGroup);
        voices = new JButton("Voices/Drums");        
	voices.addActionListener(this);
        southPanel.add(voices);
        tempo = new JComboBox<String>();
        // The three loops and the last item give 0.50 to 0.99, 1.00 to 1.09, 1.10 to 1.99 and
        // 2.00, which is 151 steps of 0.01; the middle loop is needed because "1."+5 would give
        // "1.5" instead of "1.05".
        for (int i=50; i<100; i++) tempo.addItem("0."+i);
        for (int i=0; i<10; i++) tempo.addItem("1.0"+i);
        for (int i=10; i<100; i++) tempo.addItem("1."+i);
        tempo.addItem("2.00");
        tempo.setSelectedItem("1.00");
        // itemStateChanged only acts on events from modelC, so this listener never changes
        // anything in this class.
        tempo.addItemListener(this);
        southPanel.add(tempo);
        southPanel.add(new JLabel(""));
        closeB = new JButton("Exit");        
	closeB.addActionListener(this);
        southPanel.add(closeB);
	add("South", southPanel);
        
        setIconImage(icon);
        // pack must run before the centering, because getWidth and getHeight are 0 until the frame
        // is laid out.
        pack();  // Tilpasser vinduets størrelse
	// Centrerer vinduet
	setLocation((screenSize.width - getWidth()) / 2,(screenSize.height - getHeight()) / 2);
        setResizable(false);
        // til start er,
        export.setEnabled(false);
        // Nothing can be saved, exported or listed until Open succeeds.
        save.setEnabled(false);
        saveAs.setEnabled(false);
        voices.setEnabled(false);
        setVisible(true);
        // Sets the "Keep OTS" default to match the model that starts out selected.
        otsC.setSelected(otsModel());
        
    }

    // Test om den valgte model findes i XG.modelsO
    private boolean otsModel() { 
        // Checks every entry with no early exit and returns true if any entry equals the selected
        // model name.
        boolean ans = false; 
        for (int i=0; i<XG.modelsO.length; i++) 
            if (XG.modelsO[i].equals(modelC.getSelectedItem().toString())) ans = true; 
        return ans;
    }

    // Én actionPerformed
    public void actionPerformed (ActionEvent e) {
        // Compares the event source by identity against each stored component, so each component
        // needs its own branch.
        if (e.getSource() == closeB || e.getSource() == exit) { closeWin(); } else if (e.getSource() == m_volume) {
            new Volume();
        } else if (e.getSource() == onlineHelp) {
            new Browse(www+"/help.htm");
        } else if (e.getSource() == help) {
            // Help.aktiv is checked so a second Help window is not opened while one is already
            // open.
            if (!Help.aktiv) new Help("readme.txt",www+"/help.htm");
        } else if (e.getSource() == checkNew) {
            // The version string is added as the page anchor.
            new Browse(www+"/index.htm#"+ver);
        } else if (e.getSource() == tech_help) {
            new Browse("http://www.examplesoft.example/yamaha/articles/software_5.htm");
        } else if (e.getSource() == regis) {
            new Regis();
        } else if (e.getSource() == about) {
            new About(copyright,email,www,ver,app_name);
        } else if (e.getSource() == voices) {
            // Passes the model's position in the combo box, not its name.
            new VoiceList(modelC.getSelectedIndex()); // viser voice names 
        } else if (e.getSource() == open)  { 
            // Disabling everything first means a failed open leaves no way to save or export the
            // file that was loaded before.
            save.setEnabled(false); 
            saveAs.setEnabled(false); 
            export.setEnabled(false); 
            voices.setEnabled(false); 
            error("");
            // The steps run in order and each one runs only if the one before succeeded: read,
            // clear voices, reset parts, check the MIDI data, remove and redirect CASM, parse
            // MIDI, then load and pass the voices to the settings. The title is set once checkmidi
            // passes, even if readmidi fails later.
            if (RSL.readfile())  { 
                RSL.clearVoice();
                RSL.resetValue(); // Reset Parts Settings                 
                if (RSL.checkmidi()) { 
                    setTitle(app_name+" - " + RSL.infile.getAbsolutePath());
                    RSL.casmEnd(); // fjerner  CASM
                    RSL.casmRedirection(); // snur kanal output
                    if (RSL.readmidi()) { 
                        RSL.resetTrp();
                        RSL.getAllVoices(); // Henter voices ind i match listerne LCS. 
                        RSL.transferVoice(); // Sender voice til settings 
                        // Each newly opened file starts with GM voices off and grouped output on.
                        gm.setSelected(false); 
                        outputGroup.setSelected(true);
                        save.setEnabled(true); saveAs.setEnabled(true); 
                        export.setEnabled(true); 
                        voices.setEnabled(true);
                    } else error("Internal MIDI Error");
                } else error("Invalid MIDI Part");
            } else error("Read Error");
        } else if (e.getSource() == save)  { 
            error("");
            // Saving first revoices, then resets CASM, then tunes; the file is written only if
            // revoice succeeds. Save keeps the current title.
            if (RSL.revoice(gm.isSelected())) { 
                RSL.recasm();  // sætter CASM
                RSL.tune(gm.isSelected());   // tuner
                if (!RSL.filesave(otsC.isSelected())) error("Write Error");
            } else error("Revoice Error");
        } else if  (e.getSource() == saveAs) { 
            error("");
            if (RSL.revoice(gm.isSelected())) { 
                RSL.recasm();  // sætter CASM
                RSL.tune(gm.isSelected());   // tuner
                if (!RSL.filesaveAs(otsC.isSelected())) error("Write Error");
                else {
                    // Save As replaces the title with the path it saved to.
                    String title = app_name+" - " + RSL.savedPath;
                    // for Title til en maksimal længde, 90 er en rimelig length. 
                    if (title.length() > 90) {
                        // head runs from the last file separator to the end of the title, and tail
                        // keeps the first 80 minus head.length() characters, none for a head over 80.
                        // With the ten-character "...    ..." between them, the result is 90 long
                        // (longer only when head is).
                        // For example, a 30-character head leaves a 50-character tail, and 50 + 10
                        // + 30 = 90.
                        String head =title.substring(title.lastIndexOf(sep)), //filnavn inkl. path bagfra.  
                        tail = title.substring(0,Math.max(0, 80 - head.length())); // hhv. 80 i starten, og resten, derfor vil title normalt have en length af 90
                    title = tail+"...    ..."+ head;
                    }
                    setTitle(title);                  
                }
            } else error("Revoice Error");
        } else if  (e.getSource() == export) { 
            error("");
            // RSL.writesettings returns no status here, so no error message can follow an export.
            RSL.writesettings();
        }
    }  

 // progress label
    protected static void error(String streng) { 
        // An empty string clears the message; any other text is shown on pink.
        errorLabel.setText(streng); 
        if (streng == "") errorLabel.setOpaque(false); 
        else { 
            // JLabel is not opaque by default, so without this its pink background would not be
            // painted.
            errorLabel.setOpaque(true); 
            errorLabel.setBackground(Color.pink); 
        }
    }
    
    // Én itemStateChanged
    public void itemStateChanged(ItemEvent e) {
        // A model change resets "Keep OTS" for the new model, stores the model name in RSL.model
        // and reloads the voice lists for that model.
        if (e.getSource() == modelC) {
            error("");  
            otsC.setSelected(otsModel());
            RSL.model = (String)modelC.getSelectedItem();  // sætter modelname
            RSL.getAllVoices(); //hent voices for nye model...
        } 
    }
    // Skriv Initialization filen 

     private void writeini() { 
        try {
            // Writes the same two lines the constructor reads, input folder first, and writes ""
            // for a null folder so the line order is kept.
            File file = new File(logDir,"RevoiceStyle.ini") ;
            BufferedWriter writer = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
            if (RSL.indir != null) writer.write(RSL.indir); else writer.write(""); 
            writer.newLine();
            if (RSL.outdir != null) writer.write(RSL.outdir); else writer.write("");   
            writer.close(); 
        } catch (IOException e) {}
     }
      
    private  void closeWin() {
      // The ini file is written first, because System.exit ends the program at once.
      writeini(); 
      System.exit(0);
    }

}
