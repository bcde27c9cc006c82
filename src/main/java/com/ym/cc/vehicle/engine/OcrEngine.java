/*
 * Wraps a NativeOcrPl instance for one recognition session: camera YUV frames go in through
 * RecYuvImg with a region rectangle, and results come back through GetCardNum, GetResult,
 * GetCharInfoThread and the related getters. Native engine and image handles live in one-element
 * long arrays that are handed to native calls, with plain long fields mirroring them, and closeOCR
 * and freeImage zero both after releasing. Paths reach native code as GBK bytes ending in a zero
 * byte.
 */
package com.ym.cc.vehicle.engine;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.ym.idcard.reg.NativeOcrPl;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class OcrEngine {
	/**
	 * One-element arrays serve as handle holders passed by reference to native calls such as
	 * closeOCR and freeImage, and element 0 is reset to zero afterwards.
	 */
	protected long[] m_ppEngine = null;
	protected long[] m_ppImage = null;
	protected long[] m_ppField = null;
	protected long m_pEngine = 0;
	protected long m_pImage = 0;
	protected long m_pField = 0;
	protected long m_pCurField = 0;
	
	protected NativeOcrPl mOcr = null;

	/**
	 * The handler goes to NativeOcrPl, which keeps it in a static field so native state callbacks
	 * can post messages to it.
	 */
	public OcrEngine(Handler handler) {
		super();
		m_ppEngine = new long[1];
		m_ppImage = new long[1];
		mOcr = new NativeOcrPl(handler);
	}

	public void finalize() {
		m_ppEngine = null;
		m_ppImage = null;
		m_ppField = null;
		mOcr = null;
		m_pEngine = 0;
		m_pImage = 0;
		m_pField = 0;
	}
	public void closeOCR(){
		// After finalize has nulled these fields, the guard turns a later call into a no-op.
		if(m_ppEngine != null && mOcr != null)
		{
			mOcr.closeOCR(m_ppEngine);
			m_ppEngine[0] = 0;
			m_pEngine = 0;
		}
	}
	public void freeImage(){
		if(mOcr != null)
		{
			mOcr.freeImage(m_pEngine, m_ppImage);
			m_ppImage[0] = 0;
			m_pImage = 0;
		}
	}

	/**
	 * This overload saves the image handle given by the caller, while the one-argument version
	 * saves m_pImage.
	 */
	public void saveImgJpg(long pImage, String path) {
		if (mOcr != null) {
			// Example: "a.jpg" becomes "a.jpg0", six GBK bytes, and the sixth becomes the
			// terminator.
			StringBuffer s = new StringBuffer(path);
			s.append('0');
			byte[] buffer = null;
			try {
				buffer = s.toString().getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// the appended placeholder byte becomes the C string terminator
			buffer[buffer.length - 1] = 0;
			mOcr.SaveImageJpg(pImage, buffer);
		}
	}

	public void saveImgJpg(String path) {
		if (mOcr != null) {
			StringBuffer s = new StringBuffer(path);
			s.append('0');
			byte[] buffer = null;
			try {
				buffer = s.toString().getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// the appended placeholder byte becomes the C string terminator
			buffer[buffer.length - 1] = 0;
			mOcr.SaveImageJpg(m_pImage, buffer);
		}
	}
		public void saveCardImg(String path) {
			if (mOcr != null) {
				StringBuffer s = new StringBuffer(path);
				s.append('0');
				byte[] buffer = null;
				try {
					buffer = s.toString().getBytes("gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// the appended placeholder byte becomes the C string terminator
				buffer[buffer.length - 1] = 0;
				mOcr.GetImage(buffer);
		}
	}

	/**
	 * The rectangle is flattened into left, top, right, bottom order, and langegePsth is passed
	 * unchanged as the native strFirmAuthFile argument.
	 */
	public int RecYuvImg(byte[] data, int width, int height,
			Rect rect, byte[] langegePsth) {

		int[] r = new int[4];
		r[0] = rect.left;
		r[1] = rect.top;
		r[2] = rect.right;
		r[3] = rect.bottom;

		return mOcr.RecYuvImg(data, width, height, r,
				langegePsth);
	}

	public String GetCardNum() {
		// Fixed 32-byte buffer, decoded as GBK up to the first zero byte.
		byte[] buffer = new byte[32];

		mOcr.GetCardNum(buffer, buffer.length);
		// Example: if native code writes "AB12" followed by zeros, length stops at 4; if all 32
		// bytes are non-zero, the loop stops at 32.
		int length = 0;
		while (length < buffer.length && buffer[length] != 0)
			length++;
		return new String(buffer, 0, length, Charset.forName("gbk"));

	}
	public long GetTrnImageThread()
	{
		return mOcr.GetTrnImageThread();
	}
	public int GetCardNumRectThread(int []idrect)
	{
		return mOcr.GetCardNumRectThread(idrect);
	}
	public int GetCharInfoThread(int [] charInfo)
	{
		// The array length is passed along so native code knows how many slots it may fill.
		return mOcr.GetCharInfoThread(charInfo, charInfo.length);
	}
	public int GetResult(byte[]result)
	{
		return mOcr.GetResult(result,result.length);
	}
	public int GetCardBinInfo(byte[]bin)
	{
		// Unlike the other result getters, this one passes the engine handle, and it logs the
		// return code.
		int ret = mOcr.GetCardBinInfo(m_pEngine, bin,bin.length);
		Log.d("tag", "--x-bin-------->>"+ret);
		return ret;
	}

	public String getLicense() {
		String license = "";
		byte[] buffer = new byte[1024];
		mOcr.LicenseStr(buffer);
		try {
			// All 1024 bytes are decoded, including any trailing zero bytes. If GBK is
			// unavailable, the exception text is returned in place of the license.
			license = new String(buffer, "gbk");
		} catch (UnsupportedEncodingException e) {
			license = e.toString();
			e.printStackTrace();
		}
		return license;
	}
	public void clearAll(int category){
		mOcr.ClearAll(category);
		
	}
}
