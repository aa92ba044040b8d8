import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Acts on the program's windows as a user would: finds what is showing, clicks it, and does so
 * from another thread while a modal dialog blocks the test's own thread.
 */
class Ui {

interface Step {
void run() throws Exception;
}

static File dir(String name) {
File d = new File("target/ui/" + name).getAbsoluteFile();
d.mkdirs();
return d;
}

/**
 * Runs the user's steps in another thread; get() on the result waits for them and rethrows. Where
 * a step fails, the modal dialogs are closed, so the test's own thread goes on.
 */
static Future<?> user(Step step) {
FutureTask<Void> task = new FutureTask<>(() -> {
try {
step.run();
} catch(Exception | Error e) {
for(Window w : Window.getWindows()) if(w instanceof Dialog) SwingUtilities.invokeLater(w::dispose);
throw e;
}
return null;
});
new Thread(task).start();
return task;
}

static void done(Future<?> user) throws Exception {
user.get(30, TimeUnit.SECONDS);
}

/** Runs a step on the event thread, as a click does. */
static void edt(Step step) throws Exception {
Exception[] failure = new Exception[1];
SwingUtilities.invokeAndWait(() -> { try { step.run(); } catch(Exception e) { failure[0] = e; } });
if(failure[0] != null) throw failure[0];
}

/** The newest showing component of that type, window or inside one; waits up to 10 s. */
static <T extends Component> T showing(Class<T> type) throws InterruptedException {
for(int n = 0; n < 200; n++) {
Window[] ws = Window.getWindows();
for(int w = ws.length - 1; w >= 0; w--) {
if(!ws[w].isShowing()) continue;
List<T> found = all(ws[w], type);
if(!found.isEmpty()) return found.get(0);
}
Thread.sleep(50);
}
throw new AssertionError("no " + type.getSimpleName() + " showing");
}

/** The container itself and every component below it of that type, in the order they were added. */
static <T extends Component> List<T> all(Component c, Class<T> type) {
List<T> found = new ArrayList<>();
if(type.isInstance(c)) found.add(type.cast(c));
if(c instanceof JMenu) c = ((JMenu) c).getPopupMenu();
if(c instanceof Container)
for(Component child : ((Container) c).getComponents()) found.addAll(all(child, type));
return found;
}

/** The button or menu item (not menu) with that text. */
static AbstractButton button(Component c, String text) {
if(c instanceof JFrame && ((JFrame) c).getJMenuBar() != null)
for(AbstractButton b : all(((JFrame) c).getJMenuBar(), AbstractButton.class))
if(b.getText().equals(text) && !(b instanceof JMenu)) return b;
for(AbstractButton b : all(c, AbstractButton.class))
if(text.equals(b.getText())) return b;
throw new AssertionError("no button " + text);
}

/** All the label texts of a window, one after the other. */
static String labels(Component c) {
StringBuilder s = new StringBuilder();
for(JLabel l : all(c, JLabel.class)) s.append(l.getText()).append(' ');
return s.toString();
}

/** Reads the showing message box, which must hold the text, and clicks its OK button. */
static Future<?> readBox(String text) {
return user(() -> {
MB box = showing(MB.class);
if(!labels(box).contains(text)) throw new AssertionError(labels(box) + "lacks " + text);
edt(() -> box.okB.doClick());
});
}

/** Picks the file in the showing file chooser and approves it; a null file cancels. */
static void choose(File file) throws Exception {
JFileChooser fc = showing(JFileChooser.class);
edt(() -> {
if(file == null) fc.cancelSelection();
else { fc.setSelectedFile(file); fc.approveSelection(); }
});
}

/** Clicks the button or menu item, choosing the file in the chooser that it opens. */
static void clickAndChoose(Component window, String text, File file) throws Exception {
Future<?> user = user(() -> choose(file));
button(window, text).doClick();
done(user);
}

/**
 * A small style: SMF format 0 with SFF1 and SInt markers, a tempo, a drum channel (index 9,
 * kit at msb 127), a bass (index 10, program 33, volume 90, pan 60) and two chord channels (11
 * and 12, volume 80); then a CASM whose Ctab chunks send 9, 10 and 11 to themselves and 12 to
 * 11, with the note limits 10..120, and an OTSc after it.
 */
static File style(File file) throws Exception {
return style(file, new int[][] {{0xB9, 0, 127}, {0xC9, 0, 0}, {0xB9, 7, 110},
{0xBA, 0, 0}, {0xBA, 32, 0}, {0xCA, 33, 0}, {0xBA, 7, 90}, {0xBA, 10, 60},
{0xCB, 0, 0}, {0xBB, 7, 80}, {0xCC, 0, 0}, {0xBC, 7, 80}},
new int[][] {{9, 36}, {10, 40}, {11, 60}, {11, 80}, {12, 64}},
new int[][] {{9, 9}, {10, 10}, {11, 11}, {12, 11}});
}

/** A style of the same form with other channel messages, notes and Ctab source/destination pairs. */
static File style(File file, int[][] events, int[][] notes, int[][] ctab) throws Exception {
Sequence s = new Sequence(Sequence.PPQ, 480);
Track t = s.createTrack();
meta(t, 6, "SFF1".getBytes());
meta(t, 6, "SInt".getBytes());
meta(t, 0x51, new byte[] {0x07, (byte) 0xA1, 0x20});
for(int[] e : events) t.add(new MidiEvent(new ShortMessage(e[0], e[1], e[2]), 0));
for(int[] n : notes) {
t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, n[0], n[1], 100), 480));
t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, n[0], n[1], 0), 960));
}
MidiSystem.write(s, 0, file);
ByteArrayOutputStream casm = new ByteArrayOutputStream();
for(int[] c : ctab) {
byte[] data = new byte[27];
data[0] = (byte) c[0];
data[9] = (byte) c[1];
data[23] = 10;
data[24] = 120;
chunk(casm, "Ctab", data);
}
try(FileOutputStream out = new FileOutputStream(file, true)) {
ByteArrayOutputStream whole = new ByteArrayOutputStream();
chunk(whole, "CASM", casm.toByteArray());
chunk(whole, "OTSc", new byte[] {1, 2, 3, 4});
out.write(whole.toByteArray());
}
return file;
}

static void meta(Track t, int type, byte[] data) throws Exception {
t.add(new MidiEvent(new MetaMessage(type, data, data.length), 0));
}

static void chunk(ByteArrayOutputStream out, String id, byte[] data) throws Exception {
out.write(id.getBytes());
out.write(new byte[] {0, 0, (byte) (data.length >> 8), (byte) data.length});
out.write(data);
}

}
