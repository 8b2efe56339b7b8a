/*
 * Tests the FenriRa program by driving its window the way a user would, by sending events straight
 * to the listeners instead of clicking. Each test builds a Manager with make, then sends action
 * and item events to the Manager or its GUI, and checks the labels, the searchIndex vector, the
 * text files written beside the source, the drawn canvas image and the saved PNG. Steps must run
 * in order: Read fixes the main-species columns, Analysis needs a good Read, and Draw Logo shows
 * letters only after Analysis. All files live in a per-test temporary folder, and every window is
 * disposed after each test.
 */
package FenriRa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job driven through the window as the program joins it: Manager.make, then the events its
 * buttons and fields send. Needs a display (xvfb-run -a).
 */
public class FenriRaTest {

	/**
	 * Gives each test a fresh folder that is deleted afterwards; the source, select and result
	 * files all land in it, so tests cannot see each other's output.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Column 0: a a a t. Columns 1, 2 and 6 hold each gap and other symbol. Sp1 has gaps at 3-5.
	static final String RDP = record("Sp1", "agc-.~nacguacguacgua") + record("Sp2", "a-.acg-acguacguacgua")
			+ record("Sp3", "a_~acg-acguacguacgua") + record("Sp4", "trnacg-acguacguacgua");

	// Brackets take no column; Sp1's sequence runs over two lines and has a gap at column 3.
	static final String RRNA = "acc:Sp1\nseq:\nagc-acguac\nguacguacgu\n//\nacc:Sp2\nseq:\na[-]n-acguac\nguacguacgu\n//\n"
			+ "acc:Sp3\nseq:\na.o-acguacguacguacgu\n//\nacc:Sp4\nseq:\nt~r-acguacguacguacgu\n//\n";

	/**
	 * Builds one GenBank-style record whose ORIGIN line splits the sequence into a 10-letter block
	 * and the rest, so seq must have at least 10 letters or substring throws.
	 */
	static String record(String name, String seq) {
		return "LOCUS       " + name + "    20 bp    rRNA\nORIGIN\n        1 " + seq.substring(0, 10) + " "
				+ seq.substring(10) + "\n//\n";
	}

	@After
	public void closeWindows() {
		// Also closes the frames opened by mainAlg.main and Logo.main, so later frame counts start
		// from none.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	static void press(ActionListener listener, Object source, String command) {
		// Calls the listener directly on the test thread, so its effects are done when press
		// returns; the command string stands in for the text typed into the source field.
		listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
	}

	File write(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** Opens the window, picks the format and source, types the ID and presses Read. */
	Manager read(boolean rRNA, String id) throws IOException {
		// make builds the GUI that the lines below reach through m.gui.
		Manager m = new Manager();
		m.make();
		if (rRNA) {
			m.gui.cb2.setState(true);
			// setState does not notify listeners, so the item event is sent by hand to switch the
			// format to rRNA.
			m.gui.itemStateChanged(new ItemEvent(m.gui.cb2, ItemEvent.ITEM_STATE_CHANGED, m.gui.cb2, ItemEvent.SELECTED));
		}
		m.fullpathToSource = write(rRNA ? "rrna.txt" : "rdp.gb", rRNA ? RRNA : RDP).getPath();
		press(m, m.gui.mainSpieces, id);
		// The ID must be sent before Read, since Read looks it up among the records of the file at
		// fullpathToSource.
		press(m, m.gui.read, "");
		return m;
	}

	/** Presses Analysis, with a select file typed into selectFile when one is given. */
	void analyse(Manager m, String select) throws IOException {
		if (select != null) {
			m.gui.cb21.setState(true);
			// Only the field text is set, without an event; the path is taken from the field when
			// Analysis is pressed.
			m.gui.selectFile.setText(write("select.txt", select).getPath());
		}
		press(m, m.gui.start, "");
	}

	List<String> result(Manager m, String kind) throws IOException {
		String source = m.fullpathToSource;
		// Output names are the source path cut at its first '.', plus the suffix: tmp/rdp.gb gives
		// tmp/rdp_components.txt.
		return Files.readAllLines(new File(source.substring(0, source.indexOf(".")) + kind).toPath());
	}

	@Test
	public void bothStartsOpenTheWindow() throws Exception {
		mainAlg.main(new String[0]);
		Logo.main(new String[0]);
		Vector sizes = new Vector();
		// Without a window manager the X server may report pack()'s size first; let it settle.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			// An empty task on the event queue makes this wait until pending events, such as
			// resizes, have been handled.
			EventQueue.invokeAndWait(() -> {});
			sizes.clear();
			for (Frame f : Frame.getFrames())
				if (f instanceof GUI && f.isVisible() && ((GUI) f).formatType.equals("ProjectII"))
					sizes.addElement(f.getSize());
			// Passes only when exactly two visible GUI frames in the ProjectII format are each
			// 1050 by 750.
			if (sizes.equals(Arrays.asList(new Dimension(1050, 750), new Dimension(1050, 750))))
				return;
		}
		fail("windows: " + sizes);
	}

	@Test
	public void readFindsTheMainSpeciesColumnsInBothFormats() throws IOException {
		Manager m = read(false, "sp1");
		assertEquals("sp1", m.gui.mainSpiecesLabel.getText());
		assertEquals("Index has created", m.gui.status.getText());
		Vector expected = new Vector(Arrays.asList(0, 1, 2));
		for (int i = 6; i < 20; i++)
			expected.addElement(i);
		// Lower-case sp1 still matches Sp1; its gaps at 3-5 are dropped, which leaves 17 columns:
		// 0-2 and 6-19.
		assertEquals(expected, m.searchIndex);

		Manager r = read(true, "Sp1");
		assertEquals("rRNA", r.gui.formatType);
		assertEquals("Index has created", r.gui.status.getText());
		expected = new Vector(Arrays.asList(0, 1, 2));
		for (int i = 4; i < 20; i++)
			expected.addElement(i);
		// Sp1's only rRNA gap is column 3, so 0-2 and 4-19 remain.
		assertEquals(expected, r.searchIndex);

		// An unknown ID, first and after a good Read, in each format.
		for (Manager each : new Manager[] {m, r, read(false, "Sp9"), read(true, "Sp9")}) {
			press(each, each.gui.mainSpieces, "Sp9");
			press(each, each.gui.read, "");
			// A failed lookup empties searchIndex even after a good Read, so Analysis then only
			// shows ***.
			assertEquals("No Input short ID", each.gui.status.getText());
			assertTrue(each.searchIndex.isEmpty());
			press(each, each.gui.start, "");
			assertEquals("***", each.gui.analyStatus.getText());
		}
	}

	@Test
	public void analysisWritesCountsAndBitsBesideTheSource() throws IOException {
		Manager m = read(false, "Sp1");
		analyse(m, null);
		assertEquals("Finish", m.gui.analyStatus.getText());
		List<String> components = result(m, "_components.txt");
		List<String> bits = result(m, "_fenrira.txt");
		// The 17 kept columns give a header plus 17 rows, which is 18 lines, with the average line
		// following at index 18.
		assertEquals("Main spieces: Sp1  Sequence: 1-17", components.get(0));
		assertEquals(18, components.size());
		// A=3 and U=1 (t counts as U): 2 - 0.811 bits, split 3:1.
		assertEquals("    1    A:     3 U:     1 G:     0 C:     0 O:     0 N:     0 Sum:     4", components.get(1));
		assertEquals("     1   A: 0.8915  U: 0.2972  G: 0.0000  C: 0.0000  total: 1.1887  sequence:    4", bits.get(1));
		assertTrue(bits.get(18).startsWith("Average Bit: "));

		// A source name with no '.' is kept whole.
		m.fullpathToSource = write("plain", RDP).getPath();
		analyse(m, null);
		assertEquals(components, Files.readAllLines(new File(tmp.getRoot(), "plain_components.txt").toPath()));
	}

	@Test
	public void eachFormatClassesResiduesAndGaps() throws IOException {
		Manager m = read(false, "Sp1");
		analyse(m, null);
		List<String> components = result(m, "_components.txt");
		// RDP II: '-', '_', '.' and '~' are gaps (N); 'r', 'n' are other (O).
		assertEquals("    2    A:     0 U:     0 G:     1 C:     0 O:     1 N:     2 Sum:     4", components.get(2));
		// Column 2 holds c, '.', '~' and n, giving C1, O1 and N2.
		assertEquals("    3    A:     0 U:     0 G:     0 C:     1 O:     1 N:     2 Sum:     4", components.get(3));
		// Column 6 holds n and three '-', giving O1 and N3.
		assertEquals("    4    A:     0 U:     0 G:     0 C:     0 O:     1 N:     3 Sum:     4", components.get(4));
		// A single base gives the full 2 bits; a column with no base gives 0, not NaN.
		List<String> bits = result(m, "_fenrira.txt");
		assertTrue(bits.get(2).contains("G: 2.0000  C: 0.0000  total: 2.0000  sequence:    1"));
		assertTrue(bits.get(4).contains("total: 0.0000  sequence:    0"));

		Manager r = read(true, "Sp1");
		analyse(r, null);
		components = result(r, "_components.txt");
		assertEquals("    1    A:     3 U:     1 G:     0 C:     0 O:     0 N:     0 Sum:     4", components.get(1));
		// rRNA: only '-' is a gap; '.', '~', 'n', 'o' and 'r' are other.
		assertEquals("    2    A:     0 U:     0 G:     1 C:     0 O:     2 N:     1 Sum:     4", components.get(2));
		// Column 2 holds c, n, o and r, giving C1 and O3.
		assertEquals("    3    A:     0 U:     0 G:     0 C:     1 O:     3 N:     0 Sum:     4", components.get(3));
	}

	@Test
	public void aSelectFileLimitsTheCountedRecordsInBothFormats() throws IOException {
		for (boolean rRNA : new boolean[] {false, true}) {
			Manager m = read(rRNA, "Sp1");
			// Only Sp1 and Sp4 are counted: the blank line is skipped and "[0] Sp4" still names
			// Sp4. Column 0 is then a and t, whose entropy of 1 bit leaves 1 bit, split 0.5 and
			// 0.5.
			analyse(m, "Sp1\n\n[0] Sp4\n");
			assertEquals("    1    A:     1 U:     1 G:     0 C:     0 O:     0 N:     0 Sum:     2",
					result(m, "_components.txt").get(1));
			assertTrue(result(m, "_fenrira.txt").get(1).contains("A: 0.5000  U: 0.5000"));
		}
	}

	@Test
	public void analysisBeforeAGoodReadChangesNothing() throws IOException {
		Manager m = read(false, "Sp9");
		analyse(m, null);
		assertEquals("***", m.gui.analyStatus.getText());
		// Without a good Read no result file is written.
		assertFalse(new File(tmp.getRoot(), "rdp_components.txt").exists());
	}

	@Test
	public void numericLogoFieldsTakeOnlyDigits() {
		Manager m = new Manager();
		m.make();
		GUI g = m.gui;
		TextField[] fields = {g.startSequence, g.endSequence, g.height, g.picPerX, g.divisionFontSize};
		Label[] labels = {g.startSequenceLabel, g.endSequenceLabel, g.heightLabel, g.picPerXLabel, g.divisionFontSiZeLabel};
		for (int i = 0; i < fields.length; i++) {
			press(g, fields[i], "120");
			press(g, fields[i], "12a");
			press(g, fields[i], "");
			// The label keeps 120 because the entries 12a and the empty text are both refused.
			assertEquals("120", labels[i].getText());
		}
	}

	/** Sets residues 1-4, height 100 and 20 pixels a column, then presses Draw Logo. */
	static BufferedImage draw(GUI g) {
		press(g, g.startSequence, "1");
		press(g, g.endSequence, "4");
		press(g, g.height, "100");
		press(g, g.picPerX, "20");
		press(g, g.draw, "");
		// The image is read back from the canvas field after Draw.
		return g.fenriRaCanvas.bufferedImg;
	}

	static boolean has(BufferedImage img, Color c) {
		// Looks for an exact packed ARGB match on every pixel, so the colours must be opaque and
		// drawn without blending.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == c.getRGB())
					return true;
		return false;
	}

	@Test
	public void drawLogoStacksTheLettersAfterAnalysis() throws IOException {
		Manager m = read(false, "Sp1");
		// The four letter colours; none of them appears before Analysis.
		Color[] letters = {new Color(0, 136, 55), Color.blue, Color.red, Color.orange};
		BufferedImage axes = draw(m.gui);
		// Width is 20 pixels per residue times 4 residues plus 240; height is 100 plus 100.
		assertEquals(20 * 4 + 240, axes.getWidth());
		assertEquals(100 + 100, axes.getHeight());
		assertTrue(has(axes, Color.black));
		for (Color c : letters)
			assertFalse(has(axes, c));

		analyse(m, null);
		BufferedImage logo = draw(m.gui);
		for (Color c : letters)
			assertTrue(c.toString(), has(logo, c));
	}

	@Test
	public void saveAsPngWritesTheDrawnLogo() throws IOException {
		Manager m = read(false, "Sp1");
		analyse(m, null);
		BufferedImage logo = draw(m.gui);
		File png = new File(tmp.getRoot(), "logo.png");
		press(m.gui, m.gui.saveFilePath, png.getPath());
		press(m.gui, m.gui.save, "");
		BufferedImage back = ImageIO.read(png);
		int w = logo.getWidth(), h = logo.getHeight();
		assertEquals(w, back.getWidth());
		assertEquals(h, back.getHeight());
		// PNG is lossless, so every pixel must come back unchanged.
		assertArrayEquals(logo.getRGB(0, 0, w, h, null, 0, w), back.getRGB(0, 0, w, h, null, 0, w));
	}

	@Test
	public void pngEncoderPassesTheLevelOnAndReportsFailures() throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream stored = new ByteArrayOutputStream(), packed = new ByteArrayOutputStream();
		PNGEncoder en = new PNGEncoder(img, stored);
		en.setCompressionLevel(0);
		en.encodeImage();
		en = new PNGEncoder(img, packed);
		en.setCompressionLevel(9);
		en.encodeImage();
		// Level 0 is stored, so the output exceeds the 12288 bytes of raw 64 by 64 RGB; the
		// all-black image at level 9 shrinks to under a tenth of that.
		assertTrue(stored.size() > 64 * 64 * 3);
		assertTrue(packed.size() < stored.size() / 10);

		OutputStream broken = new OutputStream() {
			public void write(int b) throws IOException {
				// Every write fails, so the encoder must turn the IOException into a PNGException.
				throw new IOException("disk full");
			}
		};
		try {
			new PNGEncoder(img, broken).encodeImage();
			// fail throws an AssertionError, which is not caught below, so the test fails if no
			// PNGException is thrown.
			fail();
		} catch (PNGException e) {
		}
	}
}
