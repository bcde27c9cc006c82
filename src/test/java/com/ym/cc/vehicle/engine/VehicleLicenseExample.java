/*
 * Runs one recognition on a 640x480 frame and prints what the engine returns, saves the card image
 * under target, then puts the read number and a name into a VehicleInfo and prints its text before
 * releasing the engine.
 */
package com.ym.cc.vehicle.engine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ym.vehicle.vo.VehicleInfo;

import java.io.File;
import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reads a licence from a camera frame as an app would; run it with
 * mvn -q test -Dtest=VehicleLicenseExample
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleLicenseExample {

	@Test
	public void readLicence() throws Exception {
		Handler handler = new Handler(Looper.getMainLooper(),
				m -> {
					System.out.println("message " + m.what + ": licence recognised");
					return true;
				});
		OcrEngine engine = new OcrEngine(handler);

		// A 640x480 NV21 frame; the stand-in engine reads the GBK bytes held in the rect's luma.
		int width = 640, height = 480;
		Rect rect = new Rect(200, 150, 440, 330);
		byte[] frame = new byte[width * height * 3 / 2];
		byte[] text = "LSVAU2180N2123456\n张三".getBytes(Charset.forName("GBK"));
		// The 22 GBK bytes are copied as one run from the rect's top-left corner, which fits
		// inside a single row of the 240-pixel-wide rect.
		System.arraycopy(text, 0, frame, rect.top * width + rect.left, text.length);

		int result = engine.RecYuvImg(frame, width, height, rect, new byte[1]);
		// Runs the posted handler message before the results are read.
		shadowOf(Looper.getMainLooper()).idle();
		byte[] buffer = new byte[256];
		// length bounds the decode, so unused buffer bytes are not printed.
		int length = engine.GetResult(buffer);
		String vin = engine.GetCardNum().trim();
		System.out.println("RecYuvImg: " + result);
		System.out.println("GetResult: " + new String(buffer, 0, length, "GBK"));
		System.out.println("GetCardNum: " + vin);
		System.out.println("getLicense: " + engine.getLicense().trim());

		String path = new File("target/licence.jpg").getAbsolutePath();
		engine.saveImgJpg(engine.GetTrnImageThread(), path);
		System.out.println("card image: " + path);

		VehicleInfo info = new VehicleInfo();
		info.setVin(vin);
		info.setName("张三");
		System.out.print(info.getVehicleText());

		// The engine is released only after the image has been saved.
		engine.freeImage();
		engine.closeOCR();
	}
}
