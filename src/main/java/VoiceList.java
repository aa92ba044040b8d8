/*
 * A modal dialog that picks a voice or drum set for the given model and writes it to one channel
 * of RevoiceStyle. Rows from XG.getArray are split on ';' into program, MSB, LSB and name, then
 * shown as "name program/msb/lsb" entries. Category checkboxes filter those entries into the voice
 * list (aList/aL) and the drum list (cList/cL). The source channel lists are filled once from
 * channels flagged in RSL.inVoice, sorted by their current MSB. Set Voice or Set Drums parses the
 * chosen entry back with getPML, sets the channel's program/MSB/LSB combos in RevoiceStyle.cs2,
 * then calls update.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class VoiceList extends JDialog implements ActionListener, ItemListener {
	
	private static JList<String> aL, bL, cL, dL; // (a) voices, (b) voice source channels, (c) drum sets, (d) drum source channels
	private JButton setV, sortV, setD, sortD, closeB;
	private JCheckBox gm, xg, panel, gm2, mv, sfx, xgD, gm2D, sfxD, outputGroup;
	/**
	 * Screen size, read once, used to centre the dialog horizontally and to work out its top edge.
	 */
	private Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	private int modelIndex;
	/**
	 * aList and cList keep the category-ordered entries that the sort buttons copy from; bList and
	 * dList hold 1-based channel numbers as text.
	 */
	ArrayList<String> aList, bList, cList, dList;
	/**
	 * True means the list is in category order and the next sort press sorts it A to Z; false
	 * means it is sorted and the next press restores category order.
	 */
	private boolean boolV, boolD;
	private String program, bankMsb, bankLsb; // used in button actions
	private String[] voices;
   
	VoiceList(int model){
		// The null owner makes this a modal dialog with no parent frame; the title adds the model
		// name taken from XG.models.
		super((Frame) null,"Voice and Drum Set Selector - Yamaha "+XG.models[model], true);
		modelIndex = model; // used when rebuilding the voice lists
		// Must be loaded before any checkbox is selected below, because each selection change
		// rebuilds a list from this array.
		voices = XG.getArray(XG.models[model]);
		addWindowListener(new WindowAdapter(){
        	public void windowClosing(WindowEvent e){
        		dispose();
        	}
        });
		setLayout(new BorderLayout());

		JPanel con1 = new JPanel();
		con1.setLayout(new GridLayout(1,3));
		
		JPanel p1 = new JPanel();
		p1.setLayout(new GridLayout(1,2));
		
		p1.add(new JLabel("Voices"));
        sortV = new JButton("A...Z");
        sortV.addActionListener(this);
        p1.add(sortV);
		con1.add(p1);
		
        con1.add(new JLabel("Source Channels",SwingConstants.CENTER));
		
		JPanel p2 =  new JPanel();
		p2.setLayout(new GridLayout(1,2));
		p2.add(new JLabel("Drums"));
		sortD = new JButton("A...Z");
		sortD.addActionListener(this);
        p2.add(sortD);
		con1.add(p2);
		add("North", con1);
		
		JPanel con2 = new JPanel();
		con2.setLayout(new GridLayout(1,3));
		
		// Columns left to right: voice entries, then a middle panel with the voice channels (bL)
		// and drum channels (dL), then drum entries (cL).
		aL = new JList<>();
		con2.add(new JScrollPane(aL));

		JPanel p4 = new JPanel();
		p4.setLayout(new GridLayout(1, 2, 5, 0));
		// B
		bL = new JList<>();
		p4.add(new JScrollPane(bL));
		
		// D	
		dL = new JList<>();
		p4.add(new JScrollPane(dL));

		con2.add(p4);
		
		cL = new JList<>();
		con2.add(new JScrollPane(cL));
		
		add(con2);

		JPanel p5 = new JPanel();
		p5.setLayout(new GridLayout(2, 3));
		
		JPanel v1 = new JPanel();
		v1.setLayout(new GridLayout(1, 3));
		gm = new JCheckBox("GM");
		gm.addItemListener(this);
		v1.add(gm);
		xg = new JCheckBox("XG");
		xg.addItemListener(this);
		v1.add(xg);
		panel = new JCheckBox("Panel");
		panel.addItemListener(this);
		v1.add(panel);
		p5.add(v1);
		
		JPanel v2 = new JPanel();
		v2.setLayout(new GridLayout(1, 2, 5, 0));
		setV = new JButton("Set Voice");
		setV.addActionListener(this);
		v2.add(setV);
		setD = new JButton("Set Drums");
		setD.addActionListener(this);
		v2.add(setD);
		p5.add(v2);
		
		JPanel v3 = new JPanel();
		v3.setLayout(new GridLayout(1, 3));
		xgD = new JCheckBox("XG");
		xgD.addItemListener(this);
		v3.add(xgD); 
		gm2D = new JCheckBox("GM2");
		gm2D.addItemListener(this);
		v3.add(gm2D); 
		sfxD = new JCheckBox("SFX");
		sfxD.addItemListener(this);
		v3.add(sfxD);
		p5.add(v3);
		
		JPanel v4 = new JPanel();
		v4.setLayout(new GridLayout(1, 3));
		gm2 = new JCheckBox("GM2");
		gm2.addItemListener(this);
		v4.add(gm2); 
		mv = new JCheckBox("MV/SA");
		mv.addItemListener(this);
		v4.add(mv); 
		sfx = new JCheckBox("SFX");
		sfx.addItemListener(this);
		v4.add(sfx);
		p5.add(v4);
		
		
		// Mirrors the main window's group output setting
		outputGroup = new JCheckBox("Group Output");
		// Copied before the listener is attached, so this initial value does not trigger a write
		// back to the main window.
		outputGroup.setSelected((RevoiceStyle.outputGroup.isSelected()));
		outputGroup.addItemListener(this);
		p5.add(outputGroup);
	
		JPanel v5 = new JPanel();
		v5.setLayout(new GridLayout(1,2));
		v5.add(new JLabel(""));
		closeB = new JButton("Close");
		closeB.addActionListener(this);
		v5.add(closeB);
		p5.add(v5);
		
		add("South", p5);
		
		// The listeners are already attached, so each checkbox that changes state here fires
		// itemStateChanged and rebuilds its list; the explicit calls below then build both lists
		// with every category on.
		gm.setSelected(true);
		xg.setSelected(true);
		panel.setSelected(true);
		gm2.setSelected(true);
		mv.setSelected(true);
		sfx.setSelected(true);
		xgD.setSelected(true);
		gm2D.setSelected(true);
		sfxD.setSelected(true);
		boolV = true; // Sort button (types)
		boolD = true;
		
		getVoiceListV(modelIndex);
		getVoiceListD(modelIndex);
		getSourceChan();

       
        setResizable(false);

	    // The top edge sits 390 pixels above the screen centre, clamped at 0: a 1080-pixel-high
	    // screen gives 150, a 768-pixel one gives -6 and so 0.
	    int top= (d.height/2)-390;
        
        if (top < 0) {
        	top = 0; // place at top
        }
        // pack must come before setLocation, because the horizontal centring needs the packed
        // width.
        pack();
		setLocation((d.width - getWidth()) / 2, top);		
	    // Because the dialog is modal, this call blocks until the dialog is disposed.
	    setVisible(true);	
    }
	
	public void itemStateChanged(ItemEvent e) {
		// Keeps the main window's Group Output checkbox in step with this one, which update reads.
		if(e.getSource() == outputGroup) {
			RevoiceStyle.outputGroup.setSelected((outputGroup.isSelected()));
		}else if (e.getSource() == gm || e.getSource() == xg || e.getSource() == panel || e.getSource() == gm2 || e.getSource() == mv || e.getSource() == sfx) {
			// The visible entries are replaced by setListData inside getVoiceListV; the rebuilt
			// list is in category order, so the sort toggle is reset to match.
			aL.removeAll();
			getVoiceListV(modelIndex);
			sortV.setText("A...Z");
			boolV = true;	
		}else if (e.getSource() == xgD || e.getSource() == gm2D || e.getSource() == sfxD) {
			cL.removeAll();
			getVoiceListD(modelIndex);
			sortD.setText("A...Z");
			boolD = true;
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeB) {
			dispose();
			
		} else if (e.getSource() == setV) {
			// A voice entry and a voice channel must both be selected; otherwise the press does
			// nothing.
			if (aL.getSelectedValue() != null && bL.getSelectedValue() != null) {
				getPML(aL.getSelectedValue());
				// Channel entries are 1-based, so "3" selects cs2[2].
				RevoiceStyle.cs2[Integer.parseInt(bL.getSelectedValue())-1].prog.setSelectedItem(program);
				RevoiceStyle.cs2[Integer.parseInt(bL.getSelectedValue())-1].msb.setSelectedItem(bankMsb);
				RevoiceStyle.cs2[Integer.parseInt(bL.getSelectedValue())-1].lsb.setSelectedItem(bankLsb);
				// update runs only after all three combos hold the new values.
				update(Integer.parseInt(bL.getSelectedValue())-1);
			}
			
		}else if (e.getSource() == sortV) { 
	        // Only a sorted copy is shown; aList keeps category order. Names come first in each
	        // entry, so the sort is by name and is case-sensitive.
	        if (boolV) { // sort alphabetically
	        	sortV.setEnabled(false);
	        	String[] ss = new String[aList.size()];
	        	aL.setVisible(false);
	        	for (int i=0; i < ss.length; i++) {
	        		ss[i] = aList.get(i);
	        	}
	        	aL.removeAll();
	        	Arrays.sort(ss);
	        	aL.setListData(ss);
	        	aL.setVisible(true);
	        	sortV.setEnabled(true);
	        	sortV.setText("Type");
	        	boolV = false;
	        }else {
	        	sortV.setEnabled(false);
	        	aL.removeAll();
	        	getVoiceListV(modelIndex);
	        	sortV.setEnabled(true);
	        	sortV.setText("A...Z");
				boolV = true;
	        }
		}else if (e.getSource() == sortD) {
	        // Same toggle as the voice sort, applied to the drum list cList/cL.
	        if (boolD) { // sort alphabetically
	        	sortD.setEnabled(false);
	        	String[] ss = new String[cList.size()];
	        	cL.setVisible(false);
	        	for (int i=0; i < ss.length; i++) {
	        		ss[i] = cList.get(i);
	        	}
	        	cL.removeAll();
	        	Arrays.sort(ss);
	        	cL.setListData(ss);
	        	cL.setVisible(true);
	        	sortD.setEnabled(true);
	        	sortD.setText("Type");
	        	boolD = false;
	        }else {
	        	sortD.setEnabled(false);
	        	cL.removeAll();
	        	getVoiceListD(modelIndex);
	        	sortD.setEnabled(true);
	        	sortD.setText("A...Z");
				boolD = true;
	        }
		} else if (e.getSource() == setD) {
			// Same as Set Voice, but takes the drum entry and a drum channel.
			if (cL.getSelectedValue() != null && dL.getSelectedValue() != null) {
				getPML(cL.getSelectedValue());
				RevoiceStyle.cs2[Integer.parseInt(dL.getSelectedValue())-1].prog.setSelectedItem(program);
				RevoiceStyle.cs2[Integer.parseInt(dL.getSelectedValue())-1].msb.setSelectedItem(bankMsb);
				RevoiceStyle.cs2[Integer.parseInt(dL.getSelectedValue())-1].lsb.setSelectedItem(bankLsb);
				update(Integer.parseInt(dL.getSelectedValue())-1);
			}
			
        }
	}

    // Entries end with "program/msb/lsb"
    private void getPML(String s) {
    	// Takes the text after the last space, so names may contain spaces; "Grand Piano 1/0/0"
    	// gives program="1", bankMsb="0", bankLsb="0". Fewer than three parts throws.
    	String[] ss = s.substring(s.lastIndexOf(" ")+1).split("/");
		program = ss[0];
		bankMsb = ss[1];
		bankLsb = ss[2];
    }

    /**
     * ch is a 0-based channel index; groupSet runs only while the main window's Group Output box
     * is checked.
     */
    private void update(int ch) {
    	RSL.getVoice(ch);
    	if (RevoiceStyle.outputGroup.isSelected()) {
    		RSL.groupSet(ch);
    	}
    }
    
	/**
	 * Each loop scans every row for one category, so entries are grouped GM, XG, Panel, GM2,
	 * MV/SA, SFX regardless of their order in voices. Row fields "1","0","0","Grand Piano" become
	 * "Grand Piano 1/0/0".
	 */
	private void getVoiceListV(int modelIndex) {	
		
		aList = new ArrayList<>();
		aL.setVisible(false);

		for (int i=0; i < voices.length; i++) {			
			String[] ss = voices[i].split(";");
			if (gm.isSelected() && ss[1].equals("0") && ss[2].equals("0")) {
				aList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);				
			}	
		}
		
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			// XG is MSB 0 with LSB 1 to 111; with GM (LSB 0) and the second Panel loop (LSB 112
			// and up), MSB-0 rows fall into one of those three groups.
			if (xg.isSelected() && ss[1].equals("0") && (Integer.parseInt(ss[2]) > 0 && Integer.parseInt(ss[2]) < 112)) {
				aList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);				
			}			
		}
		
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			// Panel voices are MSB 10, 104, 108 or 109, or MSB 0 with LSB 112 and up (next loop).
			if (panel.isSelected() && (ss[1].equals("10") || ss[1].equals("104") || ss[1].equals("108") || ss[1].equals("109"))) {				
				aList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);
			}	
		}

		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			if (panel.isSelected() && ss[1].equals("0") && (Integer.parseInt(ss[2]) >= 112)) {
				aList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);
			}	
		}
		
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			// GM2 voices use MSB 121, MV/SA uses 8 or 9, SFX uses 64.
			if (gm2.isSelected() && ss[1].equals("121")) {
				aList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);				
			}	
		}
		
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			if (mv.isSelected() && (ss[1].equals("8") || ss[1].equals("9"))) {
				aList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);
			}	
		}
		
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			if (sfx.isSelected() && ss[1].equals("64")) {
				aList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);
			}	
		}
		aL.setListData(aList.toArray((new String[aList.size()])));// ArrayList to JList
		aL.setVisible(true);		
	}
	
	/**
	 * Drum sets are picked by MSB alone: XG 127, GM2 120, SFX 126, listed in that order.
	 */
	private void getVoiceListD(int modelIndex) {
		
		cList = new ArrayList<>();
		cL.setVisible(false);
			
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			if (xgD.isSelected() && ss[1].equals("127")) {
				cList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);				
			}	
		}
		
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			if (gm2D.isSelected() && ss[1].equals("120")) {
				cList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);				
			}	
		}
		
		for (int i=0; i < voices.length; i++) {
			String[] ss = voices[i].split(";");
			if (sfxD.isSelected() && ss[1].equals("126")) { 		
				cList.add(ss[3] + " " + ss[0]+"/"+ss[1]+"/"+ss[2]);				
			}	
		}
		
		cL.setListData(cList.toArray((new String[cList.size()])));
		cL.setVisible(true);
	}		

	
	
	/**
	 * Checks all 16 channels, but only those flagged in RSL.inVoice. The channel's current MSB
	 * decides the list: voice MSBs go to bL, drum MSBs to dL, and any other MSB to neither. The
	 * JList is refreshed after each addition.
	 */
	private void getSourceChan() {
		bList = new ArrayList<>();
		dList = new ArrayList<>();
		
		for (int i=0; i < 16; i++) {
			if (RSL.inVoice[i]) {	
				int msb = Integer.parseInt((String)RevoiceStyle.cs2[i].msb.getSelectedItem());
				if(msb == 0 || msb == 8 || msb == 9 || msb == 10 || msb == 64 || msb == 104 || msb == 108 || msb == 109|| msb == 121) {
					bList.add(""+ (i+1));	
					bL.setListData(bList.toArray((new String[bList.size()])));// ArrayList to JList
					bL.setVisible(true);
				}else if(msb == 120 || msb == 126 || msb == 127) {
					dList.add(""+ (i+1));	
					dL.setListData(dList.toArray((new String[dList.size()])));// ArrayList to JList
					dL.setVisible(true);
				}
			}
		}
	}
}
