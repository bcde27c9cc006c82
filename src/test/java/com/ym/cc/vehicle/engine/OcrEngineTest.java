/*
 * Checks OcrEngine end to end on NV21 frames whose luma plane holds GBK text inside a rect.
 * recognise builds the frame, calls RecYuvImg and drains the main looper, so the handler's message
 * codes are already in messages when the assertions run. Each test then reads results back through
 * the engine's getters, saves JPEGs, or releases the engine and checks that the getters return
 * zero. JUnit builds a fresh instance per test, so engine and messages start empty each time.
 */
package com.ym.cc.vehicle.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ym.idcard.reg.NativeOcrPl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The stand-in engine reads a licence's text as the GBK bytes of the frame's luma inside the rect.
@RunWith(RobolectricTestRunner.class)
public class OcrEngineTest {
	private static final Charset GBK = Charset.forName("GBK");
	private static final int WIDTH = 64, HEIGHT = 32;
	// five bytes a row, so the card number AB12345 takes two rows from (8, 4)
	private static final Rect RECT = new Rect(8, 4, 13, 12);
	/**
	 * Seven ASCII bytes, a newline and two two-byte GBK characters make 12 bytes, the length
	 * GetResult reports.
	 */
	private static final String TEXT = "AB12345\n张三";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<Integer> messages = new ArrayList<>();
	private final OcrEngine engine = new OcrEngine(
			new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));

	private static byte[] frame(Rect rect, byte[] text) {
		// NV21 is a full-size luma plane followed by half as many chroma bytes; only the luma
		// plane is written, and the rest stays zero.
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		for (int i = 0; i < text.length; i++) {
			// Byte i lands at row top + i / width and column left + i % width of the rect; with
			// RECT, i = 6 goes to row 5, column 9.
			nv21[(rect.top + i / rect.width()) * WIDTH + rect.left + i % rect.width()] = text[i];
		}
		return nv21;
	}

	private int recognise(Rect rect, String text) {
		int result = engine.RecYuvImg(frame(rect, text.getBytes(GBK)), WIDTH, HEIGHT, rect, new byte[1]);
		// Delivers what the engine posted to the main looper, so messages is filled before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void recognisesTheTextInTheRect() {
		assertEquals(1, recognise(RECT, TEXT));
		assertEquals(Arrays.asList(201), messages);
		assertEquals(100, NativeOcrPl.getProgress());

		byte[] result = new byte[64];
		assertEquals(12, engine.GetResult(result));
		assertEquals(TEXT, new String(result, 0, 12, GBK));
		assertEquals("AB12345", engine.GetCardNum().trim());

		int[] rect = new int[4];
		assertEquals(1, engine.GetCardNumRectThread(rect));
		// The seven card-number bytes span rows 4 and 5, so the bottom edge is 6.
		assertArrayEquals(new int[] {8, 4, 13, 6}, rect);
		int[] chars = new int[4 * 10];
		assertEquals(7, engine.GetCharInfoThread(chars));
		assertArrayEquals(new int[] {8, 4, 9, 5, 9, 4, 10, 5}, Arrays.copyOfRange(chars, 0, 8));
		// Offset 24 holds the seventh character, i = 6, a one-pixel box at (9, 5).
		assertArrayEquals(new int[] {9, 5, 10, 6}, Arrays.copyOfRange(chars, 24, 28));

		byte[] bin = new byte[8];
		assertEquals(6, engine.GetCardBinInfo(bin));
		assertEquals("AB1234", new String(bin, 0, 6, GBK));
	}

	@Test
	public void savesTheCardImageAsJpegAtTheRectSize() throws Exception {
		recognise(RECT, TEXT);
		File trn = folder.newFile("trn.jpg"), current = folder.newFile("current.jpg"),
				card = folder.newFile("card.jpg");
		engine.saveImgJpg(engine.GetTrnImageThread(), trn.getPath());
		engine.saveImgJpg(current.getPath());
		engine.saveCardImg(card.getPath());
		for (File file : new File[] {trn, current, card}) {
			BufferedImage image = ImageIO.read(file);
			// Each saved image is 5 by 8, the width and height of RECT.
			assertEquals(file.getName(), 5, image.getWidth());
			assertEquals(file.getName(), 8, image.getHeight());
		}
	}

	@Test
	public void licenceTextIsDecodedFromGbk() {
		assertEquals("替身引擎：未授权", engine.getLicense().trim());
	}

	@Test
	public void releaseLeavesNothingToReadOrSave() {
		recognise(RECT, TEXT);
		engine.freeImage();
		engine.closeOCR();
		assertEquals(0, engine.GetTrnImageThread());
		assertEquals(0, engine.GetResult(new byte[64]));
		assertEquals(0, engine.GetCardNumRectThread(new int[4]));
		File path = new File(folder.getRoot(), "released.jpg");
		engine.saveImgJpg(path.getPath());
		assertFalse(path.exists());
	}

	@Test
	public void rectOutsideTheFrameOrWithoutTextIsNotRecognised() {
		// Right edge 70 lies past the 64-pixel frame width, which gives -1; empty text gives 0,
		// and neither call posts a message.
		assertEquals(-1, recognise(new Rect(60, 4, 70, 12), TEXT));
		assertEquals(0, recognise(RECT, ""));
		assertTrue(messages.isEmpty());
		assertEquals(0, engine.GetResult(new byte[64]));
	}
}
