/*
 * Starts the program through RSrun.main and checks the window it opens, voice lookup in XG, the
 * Help window, the About box, and online help without a browser.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Desktop;
import java.util.concurrent.Future;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

static RevoiceStyle main;

@BeforeClass
public static void start() throws Exception {
RSrun.main(new String[0]);
main = Ui.showing(RevoiceStyle.class);
}

@Test
public void startOpensTheMainWindowWithTheKeyboardModels() {
assertEquals(XG.models.length, RevoiceStyle.modelC.getItemCount());
for(int i = 0; i < XG.models.length; i++)
assertEquals(XG.models[i], RevoiceStyle.modelC.getItemAt(i));
assertFalse(Ui.button(main, "Save").isEnabled());
}

@Test
public void getVoiceNamesFallsBackOrSaysNone() {
String model = XG.models[0];
// Arranger A has the row 0;104;0 Concert Grand. lsb 5 has no row, so gm[0] is shown in
// parentheses. msb 127 is a drum bank, so the missing program 99 gives "- none -".
assertEquals("Concert Grand", XG.getVoice(model, 104, 0, 0));
assertEquals("(Grand Piano)", XG.getVoice(model, 104, 0, 5));
assertEquals("- none -", XG.getVoice(model, 127, 99, 0));
}

@Test
public void helpShowsTheReadmeOrSaysItIsMissing() throws Exception {
Ui.button(main, "Help").doClick();
Help help = Ui.showing(Help.class);
assertTrue(Help.aktiv);
assertTrue(help.ta.getText().contains("Keyboard Model"));
Ui.button(help, "Close Window").doClick();
assertFalse(Help.aktiv);
// A Help built on a missing file still opens, with the could-not-be-read message in place of the
// text.
help = new Help("target/no-such-file.txt", "http://localhost/help.htm");
assertTrue(help.ta.getText().contains("could not be read"));
help.dispose();
}

@Test
public void aboutShowsTheVersion() throws Exception {
Future<?> user = Ui.readBox("Version 1.49");
Ui.button(main, "About").doClick();
Ui.done(user);
}

@Test
public void onlineHelpWithoutABrowserShowsTheAddress() throws Exception {
// Runs only where no browser can be started, so Browse falls back to a message box showing the
// address.
Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
Future<?> user = Ui.readBox("/help.htm");
Ui.button(main, "Online Help").doClick();
Ui.done(user);
}

}
