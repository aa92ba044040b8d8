/*
 * Drives the one shared main window after each test reopens the same generated style, changing
 * settings and checking the names, colours and values that follow. firstModel puts the keyboard
 * model back after every test, so a model switch cannot affect the next one. Dialog steps run on a
 * helper thread through Ui.user while the clicking thread waits in the modal dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JCheckBox;
import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Channel editing, Group Output, Keyboard Model, Global Volume, the Voice/Drum selector and
 * Registration, in the main window with a style opened.
 */
public class EditTest {

static RevoiceStyle main;

@BeforeClass
public static void start() {
main = new RevoiceStyle();
}

@Before
public void open() throws Exception {
Ui.clickAndChoose(main, "Open", Ui.style(new File(Ui.dir("edit"), "test.sty")));
}

@After
public void firstModel() {
RevoiceStyle.modelC.setSelectedIndex(0);
}

static String voice(int channel) {
return RevoiceStyle.cs[channel].outName.getText();
}

@Test
public void editingAChannelRenamesItsVoiceInThreeColours() {
ChannelSetting2 bass = RevoiceStyle.cs2[10];
// With model Arranger A, program 0 at msb 104 and lsb 0 matches the table row Concert Grand. lsb 5
// has no row, so gm[0] is shown in parentheses. On drum channel 9 (kit at msb 127), program 99 has
// no row and gives "- none -". Each of these cases has its own background colour.
bass.msb.setSelectedItem("104");
bass.prog.setSelectedItem("0");
assertEquals("Concert Grand", voice(10));
assertEquals(Color.lightGray, RevoiceStyle.cs[10].outName.getBackground());
assertTrue(RevoiceStyle.cs[10].outName.isOpaque());
bass.lsb.setSelectedItem("5");
assertEquals("(Grand Piano)", voice(10));
assertEquals(new Color(224, 224, 0), RevoiceStyle.cs[10].outName.getBackground());
RevoiceStyle.cs2[9].prog.setSelectedItem("99");
assertEquals("- none -", voice(9));
assertEquals(Color.pink, RevoiceStyle.cs[9].outName.getBackground());
}

@Test
public void groupOutputCopiesToTheChannelsOfTheSameStylePart() {
// Channels 11 and 12 both belong to the Chord 1 part, so 50 is copied to 12 while bass channel 10
// keeps its 90. Once Group Output is off, 60 is no longer copied.
RevoiceStyle.cs2[11].vol.setSelectedItem("50");
assertEquals("50", RevoiceStyle.cs2[12].vol.getSelectedItem());
assertEquals("90", RevoiceStyle.cs2[10].vol.getSelectedItem());
RevoiceStyle.outputGroup.setSelected(false);
RevoiceStyle.cs2[11].vol.setSelectedItem("60");
assertEquals("50", RevoiceStyle.cs2[12].vol.getSelectedItem());
}

@Test
public void keyboardModelRenamesTheVoicesAndSetsKeepOts() {
RevoiceStyle.cs2[10].msb.setSelectedItem("104");
RevoiceStyle.cs2[10].prog.setSelectedItem("0");
assertTrue(RevoiceStyle.otsC.isSelected());
// Index 1 is Arranger B. Its table names the same program and bank Studio Grand, and it is not in
// XG.modelsO, so Keep OTS is cleared.
RevoiceStyle.modelC.setSelectedIndex(1);
assertEquals("Studio Grand", voice(10));
assertFalse(RevoiceStyle.otsC.isSelected());
}

/**
 * Sets percentage and direction in the modal Volume dialog from the helper thread, while the click
 * below blocks until the dialog closes.
 */
static void volume(int percent, boolean down) throws Exception {
Future<?> user = Ui.user(() -> {
Volume v = Ui.showing(Volume.class);
Ui.edt(() -> {
v.perc.setSelectedIndex(percent);
v.down.setSelected(down);
v.closeB.doClick();
});
});
Ui.button(main, "Global Volume").doClick();
Ui.done(user);
}

@Test
public void globalVolumeScalesEveryChannel() throws Exception {
// The values fit a 20 percent rise: bass 90 × 1.2 = 108, and drum 110 × 1.2 = 132, capped at 127.
// Index 0 changes nothing, and 50 percent down gives 108 × 0.5 = 54.
volume(20, false);
assertEquals("127", RevoiceStyle.cs2[9].vol.getSelectedItem());
assertEquals("108", RevoiceStyle.cs2[10].vol.getSelectedItem());
volume(0, false);
assertEquals("108", RevoiceStyle.cs2[10].vol.getSelectedItem());
volume(50, true);
assertEquals("54", RevoiceStyle.cs2[10].vol.getSelectedItem());
}

@SuppressWarnings("unchecked")
@Test
public void voiceListSortsFiltersAndSetsVoicesAndDrums() throws Exception {
Future<?> user = Ui.user(() -> {
VoiceList list = Ui.showing(VoiceList.class);
List<JList> lists = Ui.all(list, JList.class);
JList<String> voices = lists.get(0), voiceChannels = lists.get(1), drumChannels = lists.get(2), drums = lists.get(3);
Ui.edt(() -> {
// Channels are listed from 1, so bass index 10 shows as 11 and drum index 9 as 10. The three voice
// channels are the bass and the two chord channels.
assertEquals("11", voiceChannels.getModel().getElementAt(0));
assertEquals(3, voiceChannels.getModel().getSize());
assertEquals("10", drumChannels.getModel().getElementAt(0));
Ui.button(list, "Set Voice").doClick();
assertEquals("33", RevoiceStyle.cs2[10].prog.getSelectedItem());
voices.setSelectedValue("Concert Grand 0/104/0", false);
voiceChannels.setSelectedValue("11", false);
Ui.button(list, "Set Voice").doClick();
drums.setSelectedValue("Room Kit 8/127/0", false);
drumChannels.setSelectedValue("10", false);
Ui.button(list, "Set Drums").doClick();
// A...Z sorts by name, and Type goes back to table order, where General MIDI program 0 is first.
// Panel leaves out the msb 104 rows.
Ui.button(list, "A...Z").doClick();
assertEquals("Accordion 21/0/0", voices.getModel().getElementAt(0));
Ui.button(list, "Type").doClick();
assertEquals("Grand Piano 0/0/0", voices.getModel().getElementAt(0));
Ui.button(list, "Panel").doClick();
for(int i = 0; i < voices.getModel().getSize(); i++)
assertFalse(voices.getModel().getElementAt(i).contains("/104/"));
Ui.all(list, JCheckBox.class).stream().filter(b -> b.getText().equals("Group Output")).findFirst().get().doClick();
assertFalse(RevoiceStyle.outputGroup.isSelected());
Ui.button(list, "Close").doClick();
});
});
Ui.button(main, "Voices/Drums").doClick();
Ui.done(user);
assertEquals("0 104 0", RevoiceStyle.cs2[10].prog.getSelectedItem() + " " + RevoiceStyle.cs2[10].msb.getSelectedItem() + " " + RevoiceStyle.cs2[10].lsb.getSelectedItem());
assertEquals("Concert Grand", voice(10));
assertEquals("8", RevoiceStyle.cs2[9].prog.getSelectedItem());
assertEquals("Room Kit", voice(9));
}

@Test
public void registrationFontLimitsSupportPageAndClose() throws Exception {
Ui.button(main, "Registration").doClick();
Regis regis = Ui.showing(Regis.class);
Ui.edt(() -> {
regis.fontDown.doClick();
regis.fontDown.doClick();
// Font size stops at 10 going down and at 16 going up, and the button toward a reached limit is
// disabled.
assertEquals(10, regis.ta.getFont().getSize());
assertFalse(regis.fontDown.isEnabled());
for(int i = 0; i < 6; i++) regis.fontUp.doClick();
assertEquals(16, regis.ta.getFont().getSize());
assertFalse(regis.fontUp.isEnabled());
});
if(!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
Future<?> user = Ui.readBox(Regis.support);
regis.sup_btn.doClick();
Ui.done(user);
}
regis.ok_btn.doClick();
assertFalse(Regis.aktiv);
}

}
