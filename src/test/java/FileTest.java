/*
 * Checks Open, Save, Save As, Export Settings and Exit against styles written by Ui.style, reading
 * saved files back through javax.sound.midi and as raw bytes. Before each test, tempo and Keep OTS
 * are set back and a fresh test.sty is written and opened, since tests change these on the one
 * shared window. saved and has turn the saved MIDI part into status/data triples and search them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JFileChooser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Open, Save, Save As, Export Settings and Exit from the File menu, on a style that Ui.style
 * writes.
 */
public class FileTest {

static RevoiceStyle main;
static File dir = Ui.dir("file");
File style;

@BeforeClass
public static void start() {
main = new RevoiceStyle();
}

@Before
public void open() throws Exception {
RevoiceStyle.tempo.setSelectedItem("1.00");
RevoiceStyle.otsC.setSelected(true);
style = Ui.style(new File(dir, "test.sty"));
Ui.clickAndChoose(main, "Open", style);
assertEquals("", RevoiceStyle.errorLabel.getText());
}

/** The channel messages of the saved file's MIDI part, as {status, data1, data2}. */
static List<int[]> saved(File file) throws Exception {
List<int[]> found = new ArrayList<>();
Track t = MidiSystem.getSequence(file).getTracks()[0];
for(int i = 0; i < t.size(); i++) {
MidiMessage m = t.get(i).getMessage();
if(m instanceof ShortMessage)
found.add(new int[] {m.getStatus(), ((ShortMessage) m).getData1(), ((ShortMessage) m).getData2()});
}
return found;
}

static boolean has(List<int[]> messages, int status, int data1, int data2) {
for(int[] m : messages)
if(m[0] == status && m[1] == data1 && (data2 < 0 || m[2] == data2)) return true;
return false;
}

@Test
public void openShowsEachUsedChannel() {
assertEquals("Finger Bass", RevoiceStyle.cs[10].inName.getText());
assertEquals("Bass", RevoiceStyle.cs[10].outChan.getText());
ChannelSetting2 bass = RevoiceStyle.cs2[10];
assertEquals("33 0 0 90 60 40 0", bass.prog.getSelectedItem() + " " + bass.msb.getSelectedItem() + " " + bass.lsb.getSelectedItem() + " "
+ bass.vol.getSelectedItem() + " " + bass.pan.getSelectedItem() + " " + bass.rev.getSelectedItem() + " " + bass.cho.getSelectedItem());
assertEquals("Standard Kit", RevoiceStyle.cs[9].inName.getText());
assertEquals("Rhythm Main", RevoiceStyle.cs[9].outChan.getText());
assertEquals("Chord 1", RevoiceStyle.cs[12].outChan.getText());
// Channel 3 has no events in the style, so it shows no source voice.
assertEquals("", RevoiceStyle.cs[3].inName.getText());
assertTrue(main.getTitle().endsWith(style.getAbsolutePath()));
for(String item : new String[] {"Save", "Save As", "Export Settings", "Voices/Drums"})
assertTrue(item, Ui.button(main, item).isEnabled());
}

@Test
public void aChannelOpenedAsADrumKitGetsAllItsBanksBack() throws Exception {
// This style's only notes are on channel 10, and its Ctab sends it to 9. Its msb box then has 3
// items with 120 selected, matching the three drum-kit msb values in XG. Reopening test.sty gives
// back 128 items.
Ui.clickAndChoose(main, "Open", Ui.style(new File(dir, "kit.sty"), new int[0][], new int[][] {{10, 38}}, new int[][] {{10, 9}}));
assertEquals("120 3", RevoiceStyle.cs2[10].msb.getSelectedItem() + " " + RevoiceStyle.cs2[10].msb.getItemCount());
Ui.clickAndChoose(main, "Open", style);
assertEquals("0 128", RevoiceStyle.cs2[10].msb.getSelectedItem() + " " + RevoiceStyle.cs2[10].msb.getItemCount());
}

@Test
public void wrongFilesAreRefused() throws Exception {
File text = new File(dir, "text.sty");
Files.write(text.toPath(), "not a style".getBytes());
Ui.clickAndChoose(main, "Open", text);
// An empty standard MIDI file without the style markers gives a different error, and a cancelled
// chooser gives Read Error.
assertEquals("Invalid MIDI Part", RevoiceStyle.errorLabel.getText());
assertFalse(Ui.button(main, "Save").isEnabled());
File plain = new File(dir, "plain.mid");
Sequence empty = new Sequence(Sequence.PPQ, 480);
empty.createTrack();
MidiSystem.write(empty, 0, plain);
Ui.clickAndChoose(main, "Open", plain);
assertEquals("Internal MIDI Error", RevoiceStyle.errorLabel.getText());
Ui.clickAndChoose(main, "Open", null);
assertEquals("Read Error", RevoiceStyle.errorLabel.getText());
}

@Test
public void saveWritesTheRevoicedStyle() throws Exception {
RevoiceStyle.cs2[10].prog.setSelectedItem("40");
RevoiceStyle.cs2[10].vol.setSelectedItem("70");
RevoiceStyle.cs2[11].trp.setSelectedItem("+1");
RevoiceStyle.tempo.setSelectedItem("2.00");
Ui.button(main, "Save").doClick();
assertEquals("", RevoiceStyle.errorLabel.getText());
List<int[]> out = saved(style);
// 0xCA is a program change on channel 10, and 0xBA a controller there (7 is volume). 0x9B is a
// note-on on channel 11, where transpose +1 moved note 60 to 72, one octave up.
assertTrue(has(out, 0xCA, 40, -1));
assertTrue(has(out, 0xBA, 7, 70));
assertTrue(has(out, 0x9B, 72, 100));
assertFalse(has(out, 0x9B, 60, 100));
assertTrue(has(out, 0xBA, 0, 0));
byte[] bytes = Files.readAllBytes(style.toPath());
String text = new String(bytes, "ISO-8859-1");
// Finds the 27-byte Ctab whose first data byte is source channel 11. Data starts 8 bytes after the
// id, so offsets 31 and 32 are data[23] and data[24], the limits 10 and 120. Raised by the octave,
// these become 22 and 132, and 132 is capped at 127.
int chord = text.indexOf("Ctab\0\0\0\033\013");
assertEquals(22, bytes[chord + 31]);
assertEquals(127, bytes[chord + 32]);
assertTrue(text.endsWith("OTSc\0\0\0\004\001\002\003\004"));
Track t = MidiSystem.getSequence(style).getTracks()[0];
int tempo = 0;
for(int i = 0; i < t.size(); i++) {
MidiMessage m = t.get(i).getMessage();
if(m instanceof MetaMessage && ((MetaMessage) m).getType() == 0x51)
tempo = ((m.getMessage()[3] & 255) << 16) + ((m.getMessage()[4] & 255) << 8) + (m.getMessage()[5] & 255);
}
// Ui.style wrote 0x07A120, 500000 microseconds per quarter note, and tempo 2.00 halves it to
// 250000.
assertEquals(250000, tempo);
}

@Test
public void gmVoicesWithoutOtsWriteNoBankSelectsAndDropTheOts() throws Exception {
// With General MIDI voices and Keep OTS off, no bank-select controller (0 or 32) is written on any
// channel, and the OTSc chunk is left out.
RevoiceStyle.gm.setSelected(true);
RevoiceStyle.otsC.setSelected(false);
Ui.button(main, "Save").doClick();
List<int[]> out = saved(style);
assertTrue(has(out, 0xCA, 33, -1));
for(int[] m : out)
assertFalse(m[0] >= 0xB0 && m[0] < 0xC0 && (m[1] == 0 || m[1] == 32));
assertFalse(new String(Files.readAllBytes(style.toPath()), "ISO-8859-1").contains("OTSc"));
}

@Test
public void megaVoiceChannelKeepsOnlyItsLowNotes() throws Exception {
// msb 8 is one of the MV banks in XG. After saving, note 60 on channel 11 is kept and note 80 is
// dropped.
RevoiceStyle.cs2[11].msb.setSelectedItem("8");
Ui.button(main, "Save").doClick();
List<int[]> out = saved(style);
assertTrue(has(out, 0x9B, 60, 100));
assertFalse(has(out, 0x9B, 80, 100));
}

@Test
public void saveAsAddsTheExtensionAndShortensALongTitle() throws Exception {
// The long folder makes the path longer than the title shows, so the title is cut to 90 characters
// but still ends with the file name. .sty is added to the name typed without it.
File folder = Ui.dir("file/" + "a-folder-with-a-name-long-enough-for-the-title-to-be-shortened");
Ui.clickAndChoose(main, "Save As", new File(folder, "revoiced"));
File written = new File(folder, "revoiced.sty");
assertTrue(written.exists());
assertEquals(1, saved(written).stream().filter(m -> m[0] == 0xCA).count());
assertEquals(90, main.getTitle().length());
assertTrue(main.getTitle().endsWith(File.separator + "revoiced.sty"));
}

@Test
public void exportWritesTheSixteenChannels() throws Exception {
File csv = new File(dir, "settings.txt");
Ui.clickAndChoose(main, "Export Settings", csv);
List<String> lines = Files.readAllLines(csv.toPath());
assertEquals(17, lines.size());
assertTrue(lines.get(0).startsWith("Channel,Source Voice,Style Channel"));
assertEquals("11,Finger Bass,Bass,Finger Bass,33,0,0,90,60,40,0,0", lines.get(11));
}

@Test
public void exitWritesTheFoldersThatTheNextStartReads() throws Exception {
// checkExit turns System.exit into an exception so the test survives Exit. The empty
// checkPermission allows everything else, and finally removes the manager.
System.setSecurityManager(new SecurityManager() {
public void checkPermission(Permission p) {}
public void checkExit(int status) { throw new SecurityException("exit"); }
});
try {
Ui.button(main, "Exit").doClick();
fail("no exit");
} catch(SecurityException e) {
} finally {
System.setSecurityManager(null);
}
// After RSL.indir is cleared and a new window is built, its chooser must still start in dir, the
// folder of the last open. Choosing null then cancels.
RSL.indir = null;
main.dispose();
main = new RevoiceStyle();
Future<?> user = Ui.user(() -> {
assertEquals(dir, Ui.showing(JFileChooser.class).getCurrentDirectory());
Ui.choose(null);
});
Ui.button(main, "Open").doClick();
Ui.done(user);
}

}
