/*
 * Declares the JNI bindings into the library loaded in the static initializer, along with two
 * static Java methods that native code can call back into. GetState turns state 1 into message 201
 * on the handler, and Progress either sets or adds to a shared progress counter. The handler, the
 * progress counter and the cancel flag are static, so every instance shares them. Handles cross
 * the boundary as long values, and some calls take a long[] so that native code receives the array
 * itself.
 */
package com.ym.idcard.reg;

import android.os.Handler;
import android.util.Log;

public class NativeOcrPl 
{

	private static Handler mHandler;
	private static int mProgress;
	private static boolean mCancel;
	private static final String LIB = "DrivingLicenseengine";
	static {
		try {
			// On Android the name maps to libDrivingLicenseengine.so.
			System.loadLibrary(LIB);
		} catch (Exception e) {
		}
		mProgress = 0;
		mCancel = false;
	}

	public NativeOcrPl() {
		
	}

	/**
	 * This overwrites the static handler shared by every instance, while the no-argument
	 * constructor leaves it untouched.
	 */
	public NativeOcrPl(Handler handler) {
		mHandler = handler;
	}
	public native int freeImage(long pEngine,long[] pImage);
	public native int closeOCR(long[] pEngine);
	public native long SaveImageJpg(long pImage,byte[]path);
	public native long GetCardNum(byte[] bIdcardnum,int len);
	public native long GetTrnImageThread();
	public native int GetCardNumRectThread(int [] Infoidrect);
	public native int GetCharInfoThread(int[] charInfo,int nlen); 
	public native int GetCardBinInfo(long pEngine,byte[]bin,int nlen); 
	// State callback invoked from the native library
	private static int GetState(int m_state) 
	{
		Log.d("tag", "-----state--1-------->"+m_state);	
		switch (m_state) 
		{
		case 1:
			mHandler.sendEmptyMessage(201);
			break;
		default:
			break;
		}
		return 1234;
	}

	public native int LicenseStr(byte[] pstem_buf);
	public native int RecYuvImg(byte[] data, int nWidth, int nHeight,int[]rect,byte[] strFirmAuthFile);
	public native int GetResult(byte[] mResult,int len);

	public void finalize() {
	}

	public static int getProgress() {
		return mProgress;
	}

	/**
	 * A non-zero add accumulates and zero replaces. Example: Progress(10, 0) gives 10, then
	 * Progress(5, 1) gives 15.
	 */
	public static int Progress(int n, int add) {
		if (add != 0) {
			mProgress = mProgress + n;
		} else {
			mProgress = n;
		}
		return mProgress;
	}

	public native int startBCR(long[] pEngine, byte[] szIII, byte[] szsnNum,
			int nBcrBarType, byte[] strFirmAuthFile);

	public native int startOCR(long[] pEngine, byte[] szIII, byte[] szsnNum,
			int nBcrBarType, int nBcrDrec);

	public native int startBCRBeiJing(long[] pEngine, byte[] szIII, byte[] szsnNum,
			int nBcrBarType, byte[] strFirmAuthFile);

	public native int closeBCR(long[] pEngine);

	public native int doImageBCR(long pEngine, long pImage, long[] pField);

	public native int doLineOCR(long pEngine, long pImage,
			long[] ppField, byte[] szAccelerateFile, int nOCRModelType);

	public native int imageChecking(long pEngine, long pImage, int bDType);

	public native int  checkingCopyID( long pImage);
	public native void freeBField(long pEngine, long pField, int bDType);

	public native void setProgressFunc(long pEngine, boolean bFlag);

	public native long loadImageMem(long pEngine, long pImage, int nWidth,
			int nHeight, int nImgChannel);

	public native int getFieldId(long pField);

	public native int getFieldText(long pField, byte[] szText, int nLen);

	public native long getNextField(long pField);

	public native int getFieldRect(long pField, int[] nRect);

	public native int codeConvert(long pField, byte[] szText, int targetCode);

	public native int setoption(long pEngine, byte[] szOption, byte[] szValue);

	public native int getLastErr(long pEngine, byte[] szErr, int nLen);
	public native long DupImage(long pImage,int [] nRect);
	public native long getheadImgRect(long pImage,int [] szRectNum);
	public native long SaveImage(long pImage,long pEngine,byte[] nIdNumba);
	public native int GetCardType(long pEngine,long pImage);
	public native int ClearAll(int ntype);
	public native long GetImage(byte[] ImgPath);
	
}
