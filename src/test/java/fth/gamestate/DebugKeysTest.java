/*
 * Checks the debug keys in play. F3 toggles the debug text, F2 and Shift+F2 write screenshots, and
 * Shift+F12 writes an image of room walls. shotsFrom finds new files by comparing directory
 * listings before and after a key press. size reads an image's dimensions, and corner fingerprints
 * the drawn pixels. The file tests delete what they created in finally blocks, so screenShots/
 * does not grow across runs.
 */
package fth.gamestate;

import static fth.GameHarness.frames;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.press;
import static fth.GameHarness.rgb;
import static fth.PlayFixture.clearStartScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import fth.statemachine.State;
import fth.system.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class DebugKeysTest {
	private static final File SHOTS = new File("screenShots");
	
	/** Presses the key (with the others held) and returns the files it added to screenShots/. */
	private static List<File> shotsFrom(int key, Integer... held) {
		// If the directory does not exist yet, every file found after the press counts as new.
		List<File> before = SHOTS.exists() ? Arrays.asList(SHOTS.listFiles()) : List.of();
		press(key, held);
		List<File> added = new ArrayList<File>(Arrays.asList(SHOTS.listFiles()));
		// Files compare by path, so what remains are the entries that appeared during the press.
		added.removeAll(before);
		return added;
	}
	
	private static int[] size(File image) throws Exception {
		try (ImageInputStream in = ImageIO.createImageInputStream(image)) {
			// Takes the first reader that accepts the stream and returns the width and height of
			// image 0 as {width, height}.
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			return new int[] { reader.getWidth(0), reader.getHeight(0) };
		}
	}
	
	private static void delete(List<File> files) {
		for (File f : files) f.delete();
	}
	
	/** A checksum of the top-left corner, where the debug lines go. */
	private static int corner() {
		// Samples every second pixel over x 20..118 and y 5..43, which is 50 × 20 = 1000 reads,
		// folded with the multiply-by-31 hash; overflow only wraps, which is harmless for an
		// equality check.
		int sum = 0;
		for (int x = 20; x < 120; x += 2) {
			for (int y = 5; y < 45; y += 2) {
				sum = sum * 31 + rgb(x, y);
			}
		}
		return sum;
	}
	
	@Test
	void f3ShowsAndHidesTheDebugLines() throws Exception {
		onGlThread(() -> {
			clearStartScreen(5, 5);
			// Forces debug off first, so the next F3 turns it on; the 60 frames let the screen
			// settle before the baseline is taken.
			if (State.getDebug()) press(Keys.F3);
			frames(60);
			int hidden = corner();
			press(Keys.F3);
			assertTrue(State.getDebug());
			assertNotEquals(hidden, corner());
			press(Keys.F3);
			// A second F3 must restore exactly the pixels seen before, proving the text is gone
			// and nothing else changed.
			assertEquals(hidden, corner());
		});
	}
	
	@Test
	void f2SavesTheWindowAsANumberedScreenshotWithoutOverwriting() throws Exception {
		List<File> shots = new ArrayList<File>();
		try {
			onGlThread(() -> {
				clearStartScreen(5, 5);
				shots.addAll(shotsFrom(Keys.F2));
				shots.addAll(shotsFrom(Keys.F2));
			});
			assertEquals(2, shots.size());
			String prefix = "InDev-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-";
			// The name is prefix, number and ".png"; stripping the prefix and suffix leaves the
			// number, and the second shot must carry the next one, so the first was not
			// overwritten.
			int first = Integer.parseInt(shots.get(0).getName().replace(prefix, "").replace(".png", ""));
			assertEquals(prefix + (first + 1) + ".png", shots.get(1).getName());
			BufferedImage image = ImageIO.read(shots.get(0));
			assertEquals(View.getWidth(), image.getWidth());
			assertEquals(View.getHeight(), image.getHeight());
			// The GUI frame's corner, as drawn in the window.
			int scale = View.getWidth() / View.getScaledWidth();
			// The sample point is given in virtual pixels and multiplied by the window-to-virtual
			// scale to land in the saved image; the mask drops the alpha byte.
			assertEquals(0x303030, image.getRGB((View.getScaledWidth() / 2 - 174) * scale, (View.getScaledHeight() / 2 - 97) * scale) & 0xFFFFFF);
		} finally {
			delete(shots);
		}
	}
	
	@Test
	void shiftF2SavesTheWholeMapAsOneImage() throws Exception {
		List<File> shots = new ArrayList<File>();
		try {
			onGlThread(() -> {
				clearStartScreen(5, 5);
				// The managed frame buffer status is compared before and after the export to show
				// the export's buffer was disposed.
				String frameBuffers = FrameBuffer.getManagedStatus();
				shots.addAll(shotsFrom(Keys.F2, Keys.SHIFT_LEFT));
				assertEquals(frameBuffers, FrameBuffer.getManagedStatus(), "the export's frame buffer is released");
			});
			assertEquals(1, shots.size());
			assertTrue(shots.get(0).getName().startsWith("InDev-"));
			assertEquals(List.of(4096, 2816), Arrays.stream(size(shots.get(0))).boxed().toList());
		} finally {
			delete(shots);
		}
	}
	
	@Test
	void shiftF12SavesAGridOfRandomRoomWalls() throws Exception {
		List<File> shots = new ArrayList<File>();
		try {
			onGlThread(() -> {
				clearStartScreen(5, 5);
				shots.addAll(shotsFrom(Keys.F12, Keys.SHIFT_LEFT));
			});
			assertEquals(1, shots.size());
			// Unlike F2 shots, these files are named roomSet- plus digits, with no date prefix.
			assertTrue(shots.get(0).getName().matches("roomSet-\\d+\\.png"));
			assertEquals(List.of(256, 176), Arrays.stream(size(shots.get(0))).boxed().toList());
		} finally {
			delete(shots);
		}
	}
}
