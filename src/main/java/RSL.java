/*
 * Revoices a style file by rebuilding its leading MIDI sequence with new per-channel program,
 * bank, mix, transpose and tempo settings, then re-appending the bytes that follow that sequence.
 * The methods share their state through static fields rather than parameters, so the work has to
 * follow the data. readfile, checkmidi, casmEnd and casmRedirection fill content, m_end, c_end and
 * casmRedir. readmidi parses the single track and fills the panels. revoice builds style and the
 * per-channel flags that tune reads, and recasm produces ccontent. filesave or filesaveAs then
 * writes style followed by part of ccontent. The new values are read from the selectors in
 * RevoiceStyle.
 */
import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class RSL {
    protected static String sep = System.getProperty ("file.separator");
    protected static String model = XG.models[0];
    /**
     * The whole input file as read by readfile; nothing else assigns to it, and recasm works on a
     * copy.
     */
    protected static byte[] content;
    /**
     * Copy of content made by recasm with shifted Ctab note limits; both save methods write their
     * tail from this array, so recasm has to run before either save.
     */
    protected static byte[] ccontent;
    /**
     * m_end is the offset just past the first end-of-track event, set by checkmidi; c_end is the
     * offset of the first OTSc or FNRc tag at or after m_end, or the file length when neither
     * occurs.
     */
    protected static int m_end, c_end;
    protected static String filename, savedPath, indir, outdir, savedir;
    protected static File infile, outfile;
    /**
     * measlen is one measure in ticks, derived from the resolution and the latest time signature
     * met while reading; program and most controller handling only acts on events whose tick is
     * below it.
     */
    protected static int fileRes, measlen;
    protected static Sequence midi, style;
    protected static Track[] inTrack;
    protected static Track outTrack;
    protected static MidiEvent event;
    protected static MidiMessage message;
    protected static byte[] mess;
    protected static long runTicks;
    protected static int status;
    /**
     * Maps each source channel to the destination from the Ctab/Ctb2 data, or to itself when there
     * is none; groupSet uses it to group channels and readmidi uses it to pick the part name.
     */
    protected static int[] casmRedir;
    /**
     * inVoice marks channels that have at least one note-on, and only their channel messages are
     * copied by revoice; sourceMega marks channels whose first-measure bank MSB was 8, destMega
     * those whose chosen MSB is 8.
     */
    protected static boolean[] inVoice, sourceMega, destMega;
    /**
     * Set by revoice when it rewrote that kind of event on a channel; tune adds a default event
     * only where the flag is still false.
     */
    protected static boolean[] progB, volB, panB, revB, choB, msbB, lsbB;
    protected static boolean tempoFound;
    /**
     * Per channel: program, bank MSB, bank LSB, volume, pan, reverb and chorus, in that order, as
     * read by readmidi.
     */
    protected static int[][] voices;
    
    
    protected static void clearVoice() {
        for (int channel = 0; channel < 16 ; channel++) {
            RevoiceStyle.cs[channel].inName.setText ("");
            RevoiceStyle.cs[channel].outName.setText ("");
        }
    } /** End clearVoice */


    /**
     * Restores the same defaults readmidi assumes for a channel without controller events (volume
     * 100, pan 64, reverb 40, chorus 0, program and bank index 0), plus transpose index 1, which
     * revoice and recasm treat as no shift.
     */
    protected static void resetValue() {
        for (int channel = 0; channel < 16 ; channel++) {
            RevoiceStyle.cs2[channel].prog.setSelectedIndex (0);
            RevoiceStyle.cs2[channel].msb.setSelectedIndex (0);
            RevoiceStyle.cs2[channel].lsb.setSelectedIndex (0);
            RevoiceStyle.cs2[channel].vol.setSelectedIndex (100);
            RevoiceStyle.cs2[channel].pan.setSelectedIndex (64);
            RevoiceStyle.cs2[channel].rev.setSelectedIndex (40);
            RevoiceStyle.cs2[channel].cho.setSelectedIndex (0);
            RevoiceStyle.cs2[channel].trp.setSelectedIndex (1);
        }
    } /** End resetValue */


    /**
     * Channels without notes, or any call before readmidi has set inVoice, leave the names
     * untouched. The MSB is parsed from the selected item text, whereas program and LSB are passed
     * as list indices.
     */
    protected static void getVoice (int chan) {
        if (inVoice != null && inVoice[chan]) {
            RevoiceStyle.cs[chan].outName.setText (XG.getVoice (model,
                Integer.parseInt ((String) RevoiceStyle.cs2[chan].msb.getSelectedItem()),
                RevoiceStyle.cs2[chan].prog.getSelectedIndex(),
                RevoiceStyle.cs2[chan].lsb.getSelectedIndex()));
            
            // After one name changes, all 16 backgrounds are recomputed from their text: a leading
            // "-" gives pink, a leading "(" gives yellow, anything else light gray.
            for (int i = 0; i < 16; i++) {
                if (RevoiceStyle.cs[i].outName.getText().startsWith ("-")) {
                    RevoiceStyle.cs[i].outName.setBackground (Color.pink);
                }
                else if (RevoiceStyle.cs[i].outName.getText().startsWith ("(")) {
                    RevoiceStyle.cs[i].outName.setBackground (new Color (224,224,0));
                }
                else RevoiceStyle.cs[i].outName.setBackground (Color.lightGray);
            }
        }
    } /** End getVoice */


    protected static void resetColor() {
        for (int i = 0; i < 16; i++)
        RevoiceStyle.cs[i].outName.setBackground (Color.lightGray);
    } /** End resetColor */


    /**
     * Colours are cleared first so channels that getVoice skips end up light gray instead of
     * keeping a colour from an earlier file.
     */
    protected static void getAllVoices() {
        resetColor();
        for (int i = 0; i < 16; i++)
        getVoice (i);
    } /** End getAllVoices */


    /**
     * Copies every selection of chan to each other channel with the same casmRedir entry, then
     * refreshes their names, so casmRedirection must have run first. For example, if channels 9
     * and 10 both map to 2, a change on 9 is mirrored on 10.
     */
    protected static void groupSet (int chan) {
        for (int i = 0; i < 16; i++) {
            if (casmRedir[i] == casmRedir[chan] && i != chan) {
                RevoiceStyle.cs2[i].prog.setSelectedIndex (RevoiceStyle.cs2[chan].prog.getSelectedIndex());
                RevoiceStyle.cs2[i].msb.setSelectedIndex (RevoiceStyle.cs2[chan].msb.getSelectedIndex());
                RevoiceStyle.cs2[i].lsb.setSelectedIndex (RevoiceStyle.cs2[chan].lsb.getSelectedIndex());
                RevoiceStyle.cs2[i].vol.setSelectedIndex (RevoiceStyle.cs2[chan].vol.getSelectedIndex());
                RevoiceStyle.cs2[i].pan.setSelectedIndex (RevoiceStyle.cs2[chan].pan.getSelectedIndex());
                RevoiceStyle.cs2[i].rev.setSelectedIndex (RevoiceStyle.cs2[chan].rev.getSelectedIndex());
                RevoiceStyle.cs2[i].cho.setSelectedIndex (RevoiceStyle.cs2[chan].cho.getSelectedIndex());
                RevoiceStyle.cs2[i].trp.setSelectedIndex (RevoiceStyle.cs2[chan].trp.getSelectedIndex());
                getVoice (i);
            }
        }
    } /** End groupSet */


    /**
     * Index 1 is the position revoice and recasm treat as no transpose.
     */
    protected static void resetTrp() {
        for (int i = 0; i < 16; i++)
        RevoiceStyle.cs2[i].trp.setSelectedIndex (1);
    } /** End resetTrp */


    /** Open the input file. */
    protected static boolean readfile() {
        try {
            JFileChooser findfile = new JFileChooser (indir);
            findfile.setDialogTitle ("Select Style File");
            FileNameExtensionFilter stylefilt =
                new FileNameExtensionFilter ("Style Files", XG.validExtensions);
            findfile.setFileFilter (stylefilt);
            int result = findfile.showOpenDialog (null);
            // Any result other than approve, such as cancel, returns before content is touched.
            if (result != JFileChooser.APPROVE_OPTION) return false;
            // The path is rebuilt from the chooser's current directory and the chosen name; indir
            // and savedir both follow it, so a later filesave writes back into the same folder
            // under the same name.
            infile = new File (findfile.getCurrentDirectory() + sep + findfile.getSelectedFile().getName());
            indir = infile.getParent();
            savedir = indir;
        } catch (Exception e) {}
        int i, sourceChar;
        // The buffer is sized from the file length and then filled one byte per read() call until
        // read() returns -1.
        content = new byte [(int)infile.length()];
        filename = infile.getName();
        try (FileInputStream sourceStream = new FileInputStream (infile)) {
            boolean endoffile = false;
            i = 0;
            while (!endoffile) {
                sourceChar = sourceStream.read();
                if (sourceChar == -1) {endoffile = true; continue;}
                content [i] = (byte)sourceChar;
                i++;
            }
        } catch (IOException e) {return false;}
        return true;
    } /** End readfile */


    /** Find the end of the main midi data (it's always at the beginning of the file.) */
    protected static boolean checkmidi() {
        m_end = 0; boolean isMidi = false, foundEnd = false;
        // The file must start with the standard MIDI header tag; otherwise false is returned and
        // m_end stays 0.
        if (content [0] == 0x4D && content [1] == 0x54 && content [2] == 0x68 && content [3] == 0x64) { // start of midi data
            isMidi = true;
        }
        if (!isMidi) return false;
        // Takes the first end-of-track meta event (FF 2F 00) and points just past it; a match at
        // offset 1000 gives m_end 1003. Everything from m_end on is treated as the non-MIDI tail.
        for (int j = 0; j < content.length - 2; j++) {
            if (content [j] == (byte)0xFF && content [j+1] == 0x2F && content [j+2] == 0x00) {
                m_end = j + 3; foundEnd = true;
                break;
            }
        }
        if (!foundEnd) return false;
        return true;
    } /** End checkmidi */


    /** Find the end of the CASM data. */
    protected static void casmEnd() {
        // Defaults to the whole file, so without either tag the copyHeader choice in the save
        // methods makes no difference to what is written.
        c_end = content.length;
        // The bound of length - 3 keeps j+3 inside the array, and the first tag found ends the
        // scan.
        for (int j = m_end; j < content.length - 3; j++) { //look for 'OTSc' or 'FNRc'
            if ( (content [j] == 0x4F && content [j+1] == 0x54 && content [j+2] == 0x53 && content [j+3] == 0x63)
                || (content [j] == 0x46 && content [j+1] == 0x4E && content [j+2] == 0x52 && content [j+3] == 0x63) ) {
                c_end = j; break;
            }
        }
    } /** End casmEnd */


    /** Find the CASM channel redirection data, if it exists. */
    protected static void casmRedirection() {
        // Starts from the identity map so channels without redirection data keep their own number.
        casmRedir = new int[16];
        for (int i = 0; i < 16; i++) casmRedir[i] = i;
        // For each Ctab tag, the source channel is read at offset 8 and the destination at offset
        // 17 from the tag start; a later tag overwrites an earlier one for the same source.
        for (int j = m_end; j < c_end - 4; j++) {
            //'Ctab' (channel redirection)
            if (     content [j] == 0x43 && content [j+1] == 0x74 && content [j+2] == 0x61 && content [j+3] == 0x62 ) {
                casmRedir [content [j+8]] = content [j+17]; // redirect 'source' chan to 'dest'
            }
        }
        //'Ctb2' (channel redirection)
        for (int j = m_end; j < c_end - 4; j++) {
            // Ctb2 tags are scanned in a second pass, so when both kinds name the same source
            // channel the Ctb2 value wins.
            if (     content [j] == 0x43 && content [j+1] == 0x74 && content [j+2] == 0x62 && content [j+3] == 0x32 ) {
                casmRedir [content [j+8]] = content [j+17]; // redirect 'source' chan to 'dest'
            }
        }
    } /** End casmRedirection */


    /** Read midi data for voices (in the main midi sequence at the beginning
        of the file). Also checks that the file carries both an SFF1/SFF2
        marker and an SInt marker.
        Controller values are only read within the first measure; the last
        value read is what is retained. */
    protected static boolean readmidi() {
        // These defaults match resetValue, so a channel with no controller events shows the same
        // values as after a reset.
        voices = new int [16][7]; // assume program, bank msb & lsb, volume, pan, rvb, chr
        for (int i = 0; i < 16; i++) { // set default values
            voices[i][0] = 0; voices[i][1] = 0; voices[i][2] = 0;
            voices[i][3] = 100; voices[i][4] = 64;
            voices[i][5] = 40;  voices[i][6] = 0;
        }
        // Both arrays are recreated on each call so flags from a previously loaded file do not
        // carry over.
        inVoice = new boolean [16]; sourceMega = new boolean [16];
        boolean isSFF = false, isStyle = false;
        // All part labels are cleared here; only channels with notes get one back in the panel
        // loop below.
        for (int i = 0; i < 16; i++) RevoiceStyle.cs[i].outChan.setText("");
        try {
            midi = MidiSystem.getSequence (infile);
            fileRes = midi.getResolution();
            measlen = fileRes * 4; //assume 4/4 until we find a different time signature
            inTrack = midi.getTracks();
            // Only a sequence with exactly one track is accepted; anything else returns false
            // before any panel is filled.
            if (inTrack.length != 1) return false;
            for (int k = 0; k < inTrack[0].size(); k++) {
                event = inTrack[0].get (k);
                runTicks = event.getTick();
                message = event.getMessage();
                mess = message.getMessage();
                status = message.getStatus();
                // Uses the numerator in mess[3] and the power of two in mess[4]: resolution 480 in
                // 3/4 gives 480*4*3/4 = 1440 ticks, and 6/8 gives 1920*6/8 = 1440. Events are read
                // in order, so later controllers are judged against the latest signature.
                if (status == 0xFF && mess[1] == 0x58) { // time sig
                    measlen = fileRes * 4 * mess[3] / (int)Math.pow (2, mess[4]);
                }
                // style format markers
                else if (status == 0xFF && mess[1] == 0x06) { // meta marker
                    // The text starts at byte 3, after the status, type and a single length byte.
                    String markerIdString = "";
                    for (int i = 3; i < mess.length; i++) markerIdString = markerIdString + (char)mess[i];
                    if (markerIdString.equals ("SFF1")) isSFF = true;
                    if (markerIdString.equals ("SFF2")) isSFF = true;
                    else if (markerIdString.equals ("SInt")) isStyle = true;
                }
                else if (status >= 0x90 && status < 0xA0) { // note on
                    // Only note-on events mark a channel as used; a channel with program or
                    // controller events but no note-on keeps inVoice false, and revoice does not
                    // copy its channel messages.
                    inVoice[status % 16] = true;
                }
                else if (status >= 0xC0 && status < 0xD0) { // program
                    // Program changes are read at any tick, so the panel shows the last one in the
                    // whole track, unlike the controllers below.
                    voices [status % 16][0] = ((ShortMessage)message).getData1();
                }
                else if (status >= 0xB0 && status < 0xC0) { // control messages
                    if (runTicks >= measlen) continue;
                    // An MSB of 8 also sets sourceMega, which revoice uses to decide whether notes
                    // at or above 0x48 may be shifted.
                    if (((ShortMessage)message).getData1() == 0x00) { // msb
                        voices [status % 16][1] = ((ShortMessage)message).getData2();
                        if (((ShortMessage)message).getData2() == 0x08) 
                            sourceMega [status % 16] = true;
                    }
                    else if (((ShortMessage)message).getData1() == 0x20) // lsb
                        voices [status % 16][2] = ((ShortMessage)message).getData2();
                    else if (((ShortMessage)message).getData1() == 0x07) // vol
                        voices [status % 16][3] = ((ShortMessage)message).getData2();
                    else if (((ShortMessage)message).getData1() == 0x0A) // pan
                        voices [status % 16][4] = ((ShortMessage)message).getData2();
                    else if (((ShortMessage)message).getData1() == 0x5B) // rvb
                        voices [status % 16][5] = ((ShortMessage)message).getData2();
                    else if (((ShortMessage)message).getData1() == 0x5D) // chr
                        voices [status % 16][6] = ((ShortMessage)message).getData2();
                } // end control messages
            } // end for loop
            
            // Panels are filled only for channels with notes, and the part label is taken from
            // partNames at the redirected index.
            for (int k = 0; k < 16; k++) { // update panels & input lists
                if (inVoice[k]) {
                    RevoiceStyle.cs2[k].updateUI (casmRedir[k],
                        voices[k][0], voices[k][1], voices[k][2],
                        voices[k][3], voices[k][4], voices[k][5], voices[k][6]);
                    RevoiceStyle.cs[k].outChan.setText (RevoiceStyle.partNames [casmRedir [k]]);
                }
            } // end panel/list loop
            // The markers are checked only after the panels have been filled, so a file lacking an
            // SFF marker or SInt still updates the panels before false is returned.
            if (!isSFF || !isStyle) return false;
        } catch (Exception e) {return false;}
        return true;
    } /** End readmidi */


    /** This method moves the new voice list to the input voice list. */
    protected static void transferVoice() {
        for (int i = 0; i < 16; i++)
            RevoiceStyle.cs[i].inName.setText (RevoiceStyle.cs[i].outName.getText());
    } /** End transferVoice */


    /** Read each message from main midi sequence and put it into temporary sequence. */
    protected static boolean revoice (boolean skipBank) {
        // All flag arrays are recreated so tune sees only what the latest call rewrote.
        destMega = new boolean [16];
        progB = new boolean [16]; volB = new boolean [16]; panB = new boolean [16];
        revB = new boolean [16]; choB = new boolean [16]; msbB = new boolean [16]; lsbB = new boolean [16];
        tempoFound = false;
        for (int i = 0; i < 16; i++) {
            // Marks channels whose selected MSB item is "8", the destination counterpart of
            // sourceMega. The items are built at run time, so they are compared by value.
            if ("8".equals (RevoiceStyle.cs2[i].msb.getSelectedItem())) destMega[i] = true;
        }
        try {
            // The new sequence keeps the input resolution, so every copied tick position means the
            // same time as before.
            style = new Sequence (Sequence.PPQ, fileRes);
            outTrack = style.createTrack();
            for (int i = 0; i < inTrack[0].size(); i++) {
                event = inTrack[0].get (i);
                message = event.getMessage();
                mess = message.getMessage();
                runTicks = event.getTick();
                status = message.getStatus();
                // Channel messages are handled only for channels marked in inVoice; the low nibble
                // of the status gives the channel.
                if (inVoice[status % 16]) {
                    if (status >= 0xC0 && status < 0xD0) {
                        // Program changes after the first measure are dropped; within it, each one
                        // is replaced by the selected program at the same tick and flagged for
                        // tune.
                        if (runTicks >= measlen) continue;
                        ShortMessage newpc = new ShortMessage();
                        newpc.setMessage (status, RevoiceStyle.cs2[status % 16].prog.getSelectedIndex(), 0);
                        outTrack.add (new MidiEvent (newpc, runTicks));
                        progB [status % 16] = true;
                    }
                    else if (status >= 0xB0 && status < 0xC0) {
                        // Volume, pan, reverb, chorus and both bank selects follow one pattern:
                        // dropped past the first measure, otherwise replaced by the chosen value
                        // at the same tick and flagged.
                        if (((ShortMessage)message).getData1() == 0x07) { // volume
                            if (runTicks >= measlen) continue;
                            ShortMessage newvol = new ShortMessage();
                            newvol.setMessage (status, 7, RevoiceStyle.cs2[status % 16].vol.getSelectedIndex());
                            outTrack.add (new MidiEvent (newvol, runTicks));
                            volB [status % 16] = true;
                        }
                        else if (((ShortMessage)message).getData1() == 0x0A) { // pan
                            if (runTicks >= measlen) continue;
                            ShortMessage newpan = new ShortMessage();
                            newpan.setMessage (status, 10, RevoiceStyle.cs2[status % 16].pan.getSelectedIndex());
                            outTrack.add (new MidiEvent (newpan, runTicks));
                            panB [status % 16] = true;
                        }
                        else if (((ShortMessage)message).getData1() == 0x5B) { // rvb
                            if (runTicks >= measlen) continue;
                            ShortMessage newrvb = new ShortMessage();
                            newrvb.setMessage (status, 91, RevoiceStyle.cs2[status % 16].rev.getSelectedIndex());
                            outTrack.add (new MidiEvent (newrvb, runTicks));
                            revB [status % 16] = true;
                        }
                        else if (((ShortMessage)message).getData1() == 0x5D) { // cho
                            if (runTicks >= measlen) continue;
                            ShortMessage newcho = new ShortMessage();
                            newcho.setMessage (status, 93, RevoiceStyle.cs2[status % 16].cho.getSelectedIndex());
                            outTrack.add (new MidiEvent (newcho, runTicks));
                            choB [status % 16] = true;
                        }
                        else if (((ShortMessage)message).getData1() == 0x00) { // bank msb
                            if (runTicks >= measlen) continue;
                            // With skipBank, bank events are dropped and msbB/lsbB stay false;
                            // tune also skips bank events in that case, so no bank select reaches
                            // the output.
                            if (skipBank) continue;
                            ShortMessage newmsb = new ShortMessage();
                            newmsb.setMessage (status, 0, Integer.parseInt ((String) RevoiceStyle.cs2[status % 16].msb.getSelectedItem()));
                            outTrack.add (new MidiEvent (newmsb, runTicks));
                            msbB [status % 16] = true;
                        }
                        else if (((ShortMessage)message).getData1() == 0x20) { // bank lsb
                            if (runTicks >= measlen) continue;
                            if (skipBank) continue;
                            ShortMessage newlsb = new ShortMessage();
                            newlsb.setMessage (status, 32, RevoiceStyle.cs2[status % 16].lsb.getSelectedIndex());
                            outTrack.add (new MidiEvent (newlsb, runTicks));
                            lsbB [status % 16] = true;
                        }
                        else { // all other control
                            // Any other controller is re-created with the same controller number
                            // and value.
                            ShortMessage newcont = new ShortMessage();
                            newcont.setMessage (status, ((ShortMessage)message).getData1(), ((ShortMessage)message).getData2());
                            outTrack.add (new MidiEvent (newcont, runTicks));
                        }
                    }
                    else if (status >= 0x80 && status < 0xA0) {
                        // Transpose index 0 means down an octave and index 2 up an octave; a
                        // hidden selector or any other index means no shift.
                        int newTrp = 0;
                        if (RevoiceStyle.cs2[status % 16].trp.isVisible()) {
                            if (RevoiceStyle.cs2[status % 16].trp.getSelectedIndex() == 0) {
                                newTrp = -12;
                            } else if (RevoiceStyle.cs2[status % 16].trp.getSelectedIndex() == 2) {
                                newTrp = 12;
                            }
                        }
                        // A shift that would leave the range 0 to 127 is undone: note 120 with +12
                        // would be 132, so it stays 120, and note 5 with -12 stays 5.
                        if (((ShortMessage)message).getData1() + newTrp > 127) newTrp = newTrp - 12; // don't transpose midi notes out of range
                        else if (((ShortMessage)message).getData1() + newTrp < 0) newTrp = newTrp + 12;
                        // A note passes when neither its source pitch nor its shifted pitch is at
                        // or above 0x48 on a side flagged mega, or when both flags agree and there
                        // is no shift. For example, source mega, destination not, note 80 with no
                        // shift is dropped, but it is kept when both are mega. Note-offs take the
                        // same test, so they match their note-ons.
                        if ( (!sourceMega [status % 16] || ((ShortMessage)message).getData1() < 0x48)
                             && (!destMega [status % 16] || ((ShortMessage)message).getData1() + newTrp < 0x48)
                             || destMega [status % 16] == sourceMega [status % 16] && newTrp == 0 ) { // don't transpose mega notes to regular (or vice versa)
                                ShortMessage newnote = new ShortMessage();
                                newnote.setMessage (status, ((ShortMessage)message).getData1() + newTrp, ((ShortMessage)message).getData2());
                                outTrack.add (new MidiEvent (newnote, runTicks));
                        }
                    }
                    else if (status != 0xFF || mess[1] != 0x51) { // all others except tempo
                        // Remaining channel events on used channels, such as aftertouch or pitch
                        // bend, are added as the original event objects.
                        outTrack.add (event);
                    }
                } // end inVoice true
                // System and meta events are handled whatever the channel flags; the tempo event
                // is rebuilt and all others are copied.
                if (status >= 0xF0) { // sysex, etc
                    if (status == 0xFF && mess[1] == 0x51) { // tempo
                        tempoFound = true; 
                        float newTmp = Float.parseFloat ((String) RevoiceStyle.tempo.getSelectedItem());
                        int mu, mu1, mu2, mu3;
                        mu = mess[3]; // bytes are signed, so convert to unsigned values
                        mu1 = mess [4];
                        mu2 = mess [5];
                        if (mu < 0) mu = mu + 256;
                        if (mu1 < 0) mu1 = mu1 + 256;
                        if (mu2 < 0) mu2 = mu2 + 256;
                        // The tempo period in microseconds per quarter note is divided by the
                        // chosen factor and split back into three big-endian bytes. For example,
                        // 500000 with factor 1.25 becomes 400000, stored as 6, 26, 128 (6*65536 +
                        // 26*256 + 128). A larger factor gives a shorter period and faster
                        // playback.
                        mu3 = (int)((mu * 256 * 256 + mu1 * 256 + mu2) / newTmp);
                        int highByte = mu3 / 65536;
                        int midByte = (mu3 - highByte * 256 * 256) / 256;
                        int lowByte = mu3 % 256;
                        byte[] tempoBytes = new byte[3];
                        tempoBytes[0] = (byte)highByte; tempoBytes[1] = (byte)midByte; tempoBytes[2] = (byte)lowByte;
                        MetaMessage newtmp = new MetaMessage();
                        newtmp.setMessage (81, tempoBytes, 3);
                        outTrack.add (new MidiEvent (newtmp, runTicks));
                    }
                    else {
                        outTrack.add (event);
                    }
                }
            }
            return true;
        } catch (Exception e) {return false;}
    } /** End revoice */


    /** Rewrite the note range bytes in the CASM Ctab chunks according to
        each channel's transpose setting. */
    protected static void recasm() {
        // Any index other than 0 or 2 leaves the shift at 0.
        int[][] trspc = new int [16][2]; // channel and transpose in semitones (-12, 0 or 12)
        for (int i = 0; i < 16; i++) {
            trspc[i][0] = i;
            if (RevoiceStyle.cs2[i].trp.getSelectedIndex() == 0) {
                trspc [i][1] = -12;
            }
            if (RevoiceStyle.cs2[i].trp.getSelectedIndex() == 2) {
                trspc [i][1] = 12;
            }
        }
        // Changes go to a clone, so content keeps the file as read and repeated calls start again
        // from the original bytes instead of stacking shifts.
        ccontent = content.clone();
        // Only Ctab tags between m_end and c_end are changed, and Ctb2 chunks are left as they
        // are. The channel byte at offset 8 selects whose shift is applied to the two limits at
        // offsets 31 and 32.
        for (int i = m_end; i < c_end - 4; i++) {
            if (ccontent [i] == 0x43 && ccontent [i+1] == 0x74 && ccontent [i+2] == 0x61 && ccontent [i+3] == 0x62) {
                for (int j = 0; j < 16; j++) {
                    if (ccontent [i+8] == trspc [j][0]) {
                        // A lower limit of 5 shifted by -12 becomes 0, an upper limit of 120
                        // shifted by +12 becomes 127, and a shift of 0 leaves both bytes
                        // unchanged.
                        if (ccontent [i+31] + trspc [j][1] >= 0)
                        ccontent [i+31] += trspc [j][1]; 
                        else ccontent [i+31] = 0; // clamp lower limit
                        if (ccontent [i+32] + trspc [j][1] < 128) 
                        ccontent [i+32] += trspc [j][1];
                        else ccontent [i+32] = 127; // clamp upper limit
                    }
                } // end sort for channels
            } // end parse to Ctab
        } // end scan through midi data
    } /** End recasm */


    /** Add control change, etc, that may not be in the file */
    protected static void tune (boolean skipBank) {
        // Depends on revoice having run, since it uses outTrack and the flags from that call;
        // events are added only for used channels whose event of that kind was not rewritten.
        try {
            for (int i = 0; i < 16; i++) {
                if (inVoice [i]) {
                    if (!progB [i]) {
                        ShortMessage newpc = new ShortMessage();
                        newpc.setMessage (0xC0 + i, RevoiceStyle.cs2[i].prog.getSelectedIndex(), 0);
                        // Defaults are placed about a quarter of a measure in, spread by kind and
                        // channel. With resolution 480 in 4/4 (measlen 1920), channel 3 gets MSB
                        // at 463, LSB at 473, program at 480, volume at 493, pan at 503, reverb at
                        // 513 and chorus at 523.
                        outTrack.add (new MidiEvent (newpc, measlen / 4));
                    }
                    if (!volB [i]) {
                        ShortMessage newvol = new ShortMessage();
                        newvol.setMessage (0xB0 + i, 7, RevoiceStyle.cs2[i].vol.getSelectedIndex());
                        outTrack.add (new MidiEvent (newvol, measlen / 4 + 10 + i));
                    }
                    if (!panB [i]) {
                        ShortMessage newpan = new ShortMessage();
                        newpan.setMessage (0xB0 + i, 10, RevoiceStyle.cs2[i].pan.getSelectedIndex());
                        outTrack.add (new MidiEvent (newpan, measlen / 4 + 20 + i));
                    }
                    if (!revB [i]) {
                        ShortMessage newrvb = new ShortMessage();
                        newrvb.setMessage (0xB0 + i, 91, RevoiceStyle.cs2[i].rev.getSelectedIndex());
                        outTrack.add (new MidiEvent (newrvb, measlen / 4 + 30 + i));
                    }
                    if (!choB [i]) {
                        ShortMessage newcho = new ShortMessage();
                        newcho.setMessage (0xB0 + i, 93, RevoiceStyle.cs2[i].cho.getSelectedIndex());
                        outTrack.add (new MidiEvent (newcho, measlen / 4 + 40 + i));
                    }
                    if (!msbB [i] && !skipBank) {
                        ShortMessage newmsb = new ShortMessage();
                        newmsb.setMessage (0xB0 + i, 0, Integer.parseInt ((String) RevoiceStyle.cs2[i].msb.getSelectedItem()));
                        outTrack.add (new MidiEvent (newmsb, measlen / 4 - 20 + i));
                    }
                    if (!lsbB [i] && !skipBank) {
                        ShortMessage newlsb = new ShortMessage();
                        newlsb.setMessage (0xB0 + i, 32, RevoiceStyle.cs2[i].lsb.getSelectedIndex());
                        outTrack.add (new MidiEvent (newlsb, measlen / 4 - 10 + i));
                    }
                } // end if inVoice
            } // end for loop
            // Without a tempo event in the input, one is added at tick 10 from 500000 microseconds
            // per quarter note (120 beats per minute) divided by the chosen factor; factor 1 gives
            // the bytes 7, 161, 32.
            if (!tempoFound) {
                int newTmp = (int)(500000.0F / Float.parseFloat ((String) RevoiceStyle.tempo.getSelectedItem()));
                int highByte = newTmp / 65536;
                int midByte = (newTmp - highByte * 256 * 256) / 256;
                int lowByte = newTmp % 256;
                byte[] tempoBytes = new byte[3];
                tempoBytes[0] = (byte)highByte; tempoBytes[1] = (byte)midByte; tempoBytes[2] = (byte)lowByte;
                MetaMessage newtmp = new MetaMessage();
                newtmp.setMessage (81, tempoBytes, 3);
                outTrack.add (new MidiEvent (newtmp, 10));
            } // end if !tempoFound
        } catch (Exception e) {}
    } /** End tune */


    /** Save output file. */
    protected static boolean filesave (boolean copyHeader) {
        // With the default savedir and filename, this targets the input file itself, which is
        // replaced.
        File tempfile = new File (savedir, filename); // delete existing file, if any
        if (tempfile.exists()) tempfile.delete();
        outfile = new File (savedir, filename);
        try {
            // The rebuilt sequence is written as a type 0 MIDI file, then reopened in append mode
            // so the stored tail follows the new MIDI data.
            MidiSystem.write (style, 0, outfile);
            try (FileOutputStream destStream = new FileOutputStream (outfile, true)) {
            // copyHeader appends everything after m_end; otherwise the appended bytes stop at
            // c_end. For example, with m_end 1003, c_end 5000 and a 6000-byte file, 4997 bytes are
            // appended instead of 3997.
            if (copyHeader) {
                destStream.write (ccontent, m_end, content.length - m_end);
            }
            else destStream.write (ccontent, m_end, c_end - m_end);
            }
            // outdir follows a successful save, so the next Save As dialog opens in that folder.
            outdir = savedir;
        } catch (Exception e) {return false;}
        return true;
    } /** End filesave */


    /** Save output file to selected file. */
    protected static boolean filesaveAs (boolean copyHeader) {
        // The dialog opens in outdir and suggests the name myStyle.sty.
        File newFile = new File ("myStyle.sty");
        JFileChooser savefile = new JFileChooser (outdir);
        savefile.setSelectedFile (newFile);
        savefile.setDialogTitle ("Style Save");
        int result = savefile.showSaveDialog (null);
        if (result != JFileChooser.APPROVE_OPTION) return false;
        String folder = savefile.getSelectedFile().getName();
        // The text after the last dot is checked against XG.validExtensions; a name without a dot
        // yields the whole name, so "mine" becomes "mine.sty".
        String ext = folder.substring (folder.lastIndexOf(".") + 1);
        if (!Arrays.asList(XG.validExtensions).contains (ext)) folder = folder + ".sty";
        outfile = new File (savefile.getCurrentDirectory() + sep + folder);
        // filename and savedir are updated before writing, so a later filesave targets this file
        // even if this write fails.
        outdir = outfile.getParent(); filename = folder; savedPath = savefile.getCurrentDirectory() + sep + folder; savedir = outdir;
        try {
            // Same write-then-append sequence as filesave, again taking the tail from ccontent.
            MidiSystem.write (style, 0, outfile);
            try (FileOutputStream destStream = new FileOutputStream (outfile, true)) {
            if (copyHeader) {
                destStream.write (ccontent, m_end, content.length - m_end);
            }
            else destStream.write (ccontent, m_end, c_end - m_end);
            }
        } catch (Exception e) {return false;}
        return true;
    } /** End filesaveAs */
    

    /** Write settings to text file. */
    protected static void writesettings() {
        // Writes one header line and then one comma-separated row per channel, all 16 channels, to
        // a text file the user picks.
        File newFile = new File ("settings.txt");
        JFileChooser savefile = new JFileChooser ("");
        savefile.setSelectedFile (newFile);
        savefile.setDialogTitle ("Export Settings");
        int result = savefile.showSaveDialog (null);
        if (result != JFileChooser.APPROVE_OPTION) return;
        String folder = savefile.getSelectedFile().getName();
        // ".txt" is appended when the chosen name lacks it.
        if (!folder.endsWith (".txt")) folder = folder + ".txt";
        File outFile = new File (savefile.getCurrentDirectory() + sep + folder);
        try (BufferedWriter outStream = new BufferedWriter (new FileWriter (outFile))) {
            outStream.write ("Channel,Source Voice,Style Channel,Revoice to,Program,MSB,LSB,Volume,Pan,Reverb,Chorus,Transpose");
            outStream.newLine();
            for (int i = 0; i < 16; i++) {
                outStream.write ((i+1) + ",");
                outStream.write (RevoiceStyle.cs[i].inName.getText() + ",");
                outStream.write (RevoiceStyle.cs[i].outChan.getText() + ",");
                outStream.write (RevoiceStyle.cs[i].outName.getText() + ",");
                outStream.write (RevoiceStyle.cs2[i].prog.getSelectedItem() + ",");
                outStream.write (RevoiceStyle.cs2[i].msb.getSelectedItem() + ",");
                outStream.write (RevoiceStyle.cs2[i].lsb.getSelectedItem() + ",");
                outStream.write (RevoiceStyle.cs2[i].vol.getSelectedItem() + ",");
                outStream.write (RevoiceStyle.cs2[i].pan.getSelectedItem() + ",");
                outStream.write (RevoiceStyle.cs2[i].rev.getSelectedItem() + ",");
                outStream.write (RevoiceStyle.cs2[i].cho.getSelectedItem() + ",");
                // The transpose column holds the selected item text, or "0" when the selector is
                // hidden, matching revoice's treatment of a hidden selector as no shift.
                if (RevoiceStyle.cs2[i].trp.isVisible()) {
                outStream.write ((String)RevoiceStyle.cs2[i].trp.getSelectedItem());
                } else outStream.write ("0");
                outStream.newLine();
            }
        } catch (Exception e) {RevoiceStyle.error("Write Error"); return;}
        
    } /** End writesettings */

} /** End RSL */
