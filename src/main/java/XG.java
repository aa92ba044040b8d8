import java.util.Arrays;

/**
 * Keyboard models and their voice tables. Table rows are "program;msb;lsb;name", program 0..127
 * as in the Prg. box.
 */
public class XG {

// The Keyboard Model box lists these in order; the first is the starting model.
protected static String[] models = {"Arranger A", "Arranger B"};

// Models whose styles keep their OTS data.
protected static String[] modelsO = {"Arranger A"};

protected static String[] validExtensions = {"sty", "prs", "bcs", "sst", "pst", "pcs"};

// The 128 General MIDI programs, found at msb 0, lsb 0 on every model.
private static String[] gm = {
"Grand Piano", "Bright Piano", "Electric Grand", "Honky-tonk Piano", "Electric Piano 1", "Electric Piano 2", "Harpsichord", "Clavi",
"Celesta", "Glockenspiel", "Music Box", "Vibraphone", "Marimba", "Xylophone", "Tubular Bells", "Dulcimer",
"Drawbar Organ", "Percussive Organ", "Rock Organ", "Church Organ", "Reed Organ", "Accordion", "Harmonica", "Tango Accordion",
"Nylon Guitar", "Steel Guitar", "Jazz Guitar", "Clean Guitar", "Muted Guitar", "Overdriven Guitar", "Distortion Guitar", "Guitar Harmonics",
"Acoustic Bass", "Finger Bass", "Pick Bass", "Fretless Bass", "Slap Bass 1", "Slap Bass 2", "Synth Bass 1", "Synth Bass 2",
"Violin", "Viola", "Cello", "Contrabass", "Tremolo Strings", "Pizzicato Strings", "Orchestral Harp", "Timpani",
"String Ensemble 1", "String Ensemble 2", "Synth Strings 1", "Synth Strings 2", "Choir Aahs", "Voice Oohs", "Synth Voice", "Orchestra Hit",
"Trumpet", "Trombone", "Tuba", "Muted Trumpet", "French Horn", "Brass Section", "Synth Brass 1", "Synth Brass 2",
"Soprano Sax", "Alto Sax", "Tenor Sax", "Baritone Sax", "Oboe", "English Horn", "Bassoon", "Clarinet",
"Piccolo", "Flute", "Recorder", "Pan Flute", "Blown Bottle", "Shakuhachi", "Whistle", "Ocarina",
"Square Lead", "Saw Lead", "Calliope Lead", "Chiff Lead", "Charang Lead", "Voice Lead", "Fifths Lead", "Bass Lead",
"New Age Pad", "Warm Pad", "Polysynth Pad", "Choir Pad", "Bowed Pad", "Metallic Pad", "Halo Pad", "Sweep Pad",
"Rain", "Soundtrack", "Crystal", "Atmosphere", "Brightness", "Goblins", "Echoes", "Sci-fi",
"Sitar", "Banjo", "Shamisen", "Koto", "Kalimba", "Bagpipe", "Fiddle", "Shanai",
"Tinkle Bell", "Agogo", "Steel Drums", "Woodblock", "Taiko Drum", "Melodic Tom", "Synth Drum", "Reverse Cymbal",
"Guitar Fret Noise", "Breath Noise", "Seashore", "Bird Tweet", "Telephone Ring", "Helicopter", "Applause", "Gunshot"};

// Each model's own rows: XG (msb 0, lsb 1..111), Panel (msb 10, 104, 108, 109, or msb 0 with lsb
// 112 and up), GM2 (msb 121), MV/SA (msb 8, 9), SFX (msb 64) and drum kits (msb 127, 120, 126).
private static String[][] tables = {
{"0;0;1;Grand Piano Wide", "24;0;16;Nylon Guitar Soft", "48;0;40;Warm Strings",
"0;104;0;Concert Grand", "25;108;1;Live Steel Guitar", "48;10;0;Symphony Strings", "4;0;112;Stage Piano",
"0;121;1;Wide Grand Piano", "33;121;1;Finger Slap Bass",
"24;8;0;Mega Nylon Guitar", "65;9;0;Sweet Alto Sax",
"0;64;0;Cutting Noise", "2;64;0;Rain Storm",
"0;127;0;Standard Kit", "8;127;0;Room Kit", "0;120;0;GM2 Standard Kit", "0;126;0;SFX Kit 1", "1;126;0;SFX Kit 2"},
{"0;0;1;Grand Piano Wide", "48;0;40;Warm Strings",
"0;104;0;Studio Grand", "48;10;0;Chamber Strings", "4;0;113;Vintage Piano",
"0;121;1;Wide Grand Piano",
"24;8;0;Mega Nylon Guitar",
"0;64;0;Cutting Noise",
"0;127;0;Standard Kit", "0;120;0;GM2 Standard Kit", "0;126;0;SFX Kit 1"}};

/**
 * The model's table: the General MIDI rows first, then the model's own rows.
 */
protected static String[] getArray(String model) {

String[] own = tables[Arrays.asList(models).indexOf(model)];
String[] all = new String[gm.length + own.length];
for(int p = 0; p < gm.length; p++)
all[p] = p + ";0;0;" + gm[p];
System.arraycopy(own, 0, all, gm.length, own.length);
return all;

}

/**
 * The name of the model's voice; without one, the msb 0 / lsb 0 voice of the program that the
 * keyboard falls back to, in parentheses, or "- none -" for a drum bank.
 */
protected static String getVoice(String model, int msb, int program, int lsb) {

String key = program + ";" + msb + ";" + lsb + ";";
for(String row : getArray(model))
if(row.startsWith(key))
return row.substring(key.length());
if(msb == 120 || msb == 126 || msb == 127)
return "- none -";
return "(" + gm[program] + ")";

}

}
