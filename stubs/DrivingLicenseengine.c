/*
 * Stand-in for libDrivingLicenseengine, the maker's native licence recognition engine, which
 * can't be had here. It reads no print: the text on a licence is taken to be the GBK bytes that
 * the frame's luma holds inside the rect, row after row from (left, top), up to the first 0 byte;
 * its first line is the card number. It keeps one engine state and checks or grants no licence.
 * Only the natives that OcrEngine calls are implemented.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

/* The card image is the rect's luma; the rect stays for the text's boxes when the image goes. */
static unsigned char *image, *text;
static int rectLeft, rectTop, rectWidth, rectHeight, textLength;

static void dropImage(void)
{
	free(image);
	image = NULL;
}

static void dropAll(void)
{
	dropImage();
	free(text);
	text = NULL;
	textLength = 0;
}

static int cardNumLength(void)
{
	const unsigned char *end = text ? memchr(text, '\n', textLength) : NULL;
	return end ? (int)(end - text) : textLength;
}

/* Copies n bytes into buf, 0-terminated within len and the array; returns the bytes copied. */
static jint copyOut(JNIEnv *env, jbyteArray buf, jint len, const void *src, int n)
{
	static const jbyte zero = 0;
	jsize size = (*env)->GetArrayLength(env, buf);
	if (len > size)
		len = size;
	if (len <= 0)
		return 0;
	if (n > len - 1)
		n = len - 1;
	if (n > 0)
		(*env)->SetByteArrayRegion(env, buf, 0, n, src);
	(*env)->SetByteArrayRegion(env, buf, n, 1, &zero);
	return n;
}

/* Writes the card image as a grayscale JPEG; handle 0 means the current card image. */
static jlong writeJpeg(JNIEnv *env, jlong handle, jbyteArray path)
{
	char name[4096];
	jsize n = (*env)->GetArrayLength(env, path);
	struct jpeg_compress_struct jpeg;
	struct jpeg_error_mgr error;
	JSAMPROW row;
	FILE *file;

	if (!image || (handle && handle != (jlong)(intptr_t)image))
		return 0;
	if (n >= (jsize)sizeof name)
		n = sizeof name - 1;
	(*env)->GetByteArrayRegion(env, path, 0, n, (jbyte *)name);
	name[n] = 0;
	file = fopen(name, "wb");
	if (!file)
		return 0;
	jpeg.err = jpeg_std_error(&error);
	jpeg_create_compress(&jpeg);
	jpeg_stdio_dest(&jpeg, file);
	jpeg.image_width = rectWidth;
	jpeg.image_height = rectHeight;
	jpeg.input_components = 1;
	jpeg.in_color_space = JCS_GRAYSCALE;
	jpeg_set_defaults(&jpeg);
	jpeg_start_compress(&jpeg, TRUE);
	while (jpeg.next_scanline < jpeg.image_height) {
		row = image + jpeg.next_scanline * rectWidth;
		jpeg_write_scanlines(&jpeg, &row, 1);
	}
	jpeg_finish_compress(&jpeg);
	jpeg_destroy_compress(&jpeg);
	fclose(file);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_RecYuvImg(JNIEnv *env, jobject self,
		jbyteArray data, jint width, jint height, jintArray rect, jbyteArray authFile)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jmethodID progress = (*env)->GetStaticMethodID(env, cls, "Progress", "(II)I");
	jmethodID state = (*env)->GetStaticMethodID(env, cls, "GetState", "(I)I");
	const unsigned char *end;
	jint r[4];
	int y;

	dropAll();
	(*env)->GetIntArrayRegion(env, rect, 0, 4, r);
	if (width <= 0 || height <= 0
			|| (*env)->GetArrayLength(env, data) < (jlong)width * height
			|| r[0] < 0 || r[1] < 0 || r[0] >= r[2] || r[1] >= r[3]
			|| r[2] > width || r[3] > height)
		return -1;
	(*env)->CallStaticIntMethod(env, cls, progress, 0, 0);

	rectLeft = r[0];
	rectTop = r[1];
	rectWidth = r[2] - r[0];
	rectHeight = r[3] - r[1];
	image = malloc((size_t)rectWidth * rectHeight);
	for (y = 0; y < rectHeight; y++)
		(*env)->GetByteArrayRegion(env, data, (r[1] + y) * width + r[0], rectWidth,
				(jbyte *)image + y * rectWidth);
	(*env)->CallStaticIntMethod(env, cls, progress, 50, 1);

	end = memchr(image, 0, (size_t)rectWidth * rectHeight);
	textLength = end ? (int)(end - image) : rectWidth * rectHeight;
	text = malloc(textLength + 1);
	memcpy(text, image, textLength);
	(*env)->CallStaticIntMethod(env, cls, progress, 50, 1);
	if (textLength == 0)
		return 0;
	(*env)->CallStaticIntMethod(env, cls, state, 1);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_GetResult(JNIEnv *env, jobject self,
		jbyteArray result, jint len)
{
	return copyOut(env, result, len, text, textLength);
}

JNIEXPORT jlong JNICALL Java_com_ym_idcard_reg_NativeOcrPl_GetCardNum(JNIEnv *env, jobject self,
		jbyteArray cardNum, jint len)
{
	return copyOut(env, cardNum, len, text, cardNumLength());
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_GetCardBinInfo(JNIEnv *env,
		jobject self, jlong engine, jbyteArray bin, jint len)
{
	jint n = cardNumLength();
	if (n > 6)
		n = 6;
	if (n > len)
		n = len;
	if (n > (*env)->GetArrayLength(env, bin))
		n = (*env)->GetArrayLength(env, bin);
	if (n > 0)
		(*env)->SetByteArrayRegion(env, bin, 0, n, (const jbyte *)text);
	return n;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_GetCharInfoThread(JNIEnv *env,
		jobject self, jintArray info, jint len)
{
	jint box[4];
	int i, n = cardNumLength();
	if (n > len / 4)
		n = len / 4;
	for (i = 0; i < n; i++) {
		box[0] = rectLeft + i % rectWidth;
		box[1] = rectTop + i / rectWidth;
		box[2] = box[0] + 1;
		box[3] = box[1] + 1;
		(*env)->SetIntArrayRegion(env, info, i * 4, 4, box);
	}
	return n;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_GetCardNumRectThread(JNIEnv *env,
		jobject self, jintArray rect)
{
	jint box[4];
	int n = cardNumLength();
	if (n == 0)
		return 0;
	box[0] = rectLeft;
	box[1] = rectTop;
	box[2] = rectLeft + (n < rectWidth ? n : rectWidth);
	box[3] = rectTop + (n + rectWidth - 1) / rectWidth;
	(*env)->SetIntArrayRegion(env, rect, 0, 4, box);
	return 1;
}

JNIEXPORT jlong JNICALL Java_com_ym_idcard_reg_NativeOcrPl_GetTrnImageThread(JNIEnv *env,
		jobject self)
{
	return (jlong)(intptr_t)image;
}

JNIEXPORT jlong JNICALL Java_com_ym_idcard_reg_NativeOcrPl_SaveImageJpg(JNIEnv *env,
		jobject self, jlong handle, jbyteArray path)
{
	return writeJpeg(env, handle, path);
}

JNIEXPORT jlong JNICALL Java_com_ym_idcard_reg_NativeOcrPl_GetImage(JNIEnv *env, jobject self,
		jbyteArray path)
{
	return writeJpeg(env, 0, path);
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_LicenseStr(JNIEnv *env, jobject self,
		jbyteArray buf)
{
	/* GBK for 替身引擎：未授权 ("stand-in engine: unlicensed") */
	static const char unlicensed[] =
		"\xcc\xe6\xc9\xed\xd2\xfd\xc7\xe6\xa3\xba\xce\xb4\xca\xda\xc8\xa8";
	return copyOut(env, buf, (*env)->GetArrayLength(env, buf), unlicensed,
			sizeof unlicensed - 1);
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_freeImage(JNIEnv *env, jobject self,
		jlong engine, jlongArray imageSlot)
{
	static const jlong none = 0;
	dropImage();
	(*env)->SetLongArrayRegion(env, imageSlot, 0, 1, &none);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_ClearAll(JNIEnv *env, jobject self,
		jint type)
{
	dropAll();
	return 1;
}

JNIEXPORT jint JNICALL Java_com_ym_idcard_reg_NativeOcrPl_closeOCR(JNIEnv *env, jobject self,
		jlongArray engineSlot)
{
	static const jlong none = 0;
	dropAll();
	(*env)->SetLongArrayRegion(env, engineSlot, 0, 1, &none);
	return 1;
}
