/*
 * Stand-in for libH264Decode, the video decoder and GL renderer of the video SDK, which can't be
 * had. Plain C: one handle holds the graphics and decoder state; DecodeOneFrame takes a frame
 * without decoding it (and, given a file name, writes a grey PGM snapshot of the frame's size
 * from the frame's bytes); OnDrawFrame counts the frames drawn. Nothing touches GL.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct { int encode, width, height, decoded, drawn; } decoder;

JNIEXPORT jlong JNICALL Java_com_beldevo_network_H264Decode_InitGraphics(JNIEnv *env, jclass c)
{
	return (jlong)(intptr_t)calloc(1, sizeof(decoder));
}

JNIEXPORT jlong JNICALL Java_com_beldevo_network_H264Decode_Initialize(JNIEnv *env, jclass c, jlong h,
		jint encode, jint width, jint height, jobject ctx)
{
	decoder *d = h ? (decoder *)(intptr_t)h : calloc(1, sizeof(decoder));
	d->encode = encode;
	d->width = width;
	d->height = height;
	return (jlong)(intptr_t)d;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_H264Decode_GetTextureWidth(JNIEnv *env, jclass c)
{
	return 4096;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_H264Decode_DecodeOneFrame(JNIEnv *env, jclass c, jlong h,
		jbyteArray in, jint time, jint len, jint type, jstring file)
{
	decoder *d = (decoder *)(intptr_t)h;
	int res = len, i;
	if (d == NULL || d->width <= 0 || in == NULL || len <= 0 || len > (*env)->GetArrayLength(env, in)) return -1;
	d->decoded++;
	if (file) {
		const char *name = (*env)->GetStringUTFChars(env, file, NULL);
		FILE *f = fopen(name, "wb");
		jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
		if (f == NULL) {
			res = -1;
		} else {
			fprintf(f, "P5\n%d %d\n255\n", d->width, d->height);
			for (i = 0; i < d->width * d->height; i++) fputc(src[i % len], f);
			if (fclose(f) != 0) res = -1;
		}
		(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
		(*env)->ReleaseStringUTFChars(env, file, name);
	}
	return res;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_H264Decode_OnDrawFrame(JNIEnv *env, jclass c, jlong h)
{
	decoder *d = (decoder *)(intptr_t)h;
	if (d == NULL || d->decoded == 0) return -1;
	return ++d->drawn;
}
