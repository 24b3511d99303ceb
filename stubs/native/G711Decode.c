/*
 * Stand-in for libG711Decode, the audio decoder library of the video SDK, which can't be had.
 * Plain C: Initialize gives a handle; DecodeOneAudio turns G.711 A-law bytes into 16-bit PCM
 * (little-endian, two bytes per sample); GetDecodeLength gives the length of the last output.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct { int last_len; } decoder;

/* ITU-T G.711 A-law to linear */
static short alaw2linear(unsigned char a)
{
	int t, seg;
	a ^= 0x55;
	t = (a & 0x0F) << 4;
	seg = (a & 0x70) >> 4;
	if (seg == 0) t += 8;
	else if (seg == 1) t += 0x108;
	else t = (t + 0x108) << (seg - 1);
	return (a & 0x80) ? t : -t;
}

JNIEXPORT jlong JNICALL Java_com_beldevo_network_G711Decode_Initialize(JNIEnv *env, jclass c, jobject ctx)
{
	return (jlong)(intptr_t)calloc(1, sizeof(decoder));
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_G711Decode_DecodeOneAudio(JNIEnv *env, jclass c,
		jlong h, jbyteArray in, jint len)
{
	decoder *d = (decoder *)(intptr_t)h;
	jbyte *src;
	jbyteArray out;
	unsigned char *pcm;
	int i;
	if (d == NULL || in == NULL || len <= 0 || len > (*env)->GetArrayLength(env, in)) return NULL;
	src = (*env)->GetByteArrayElements(env, in, NULL);
	pcm = malloc(len * 2);
	for (i = 0; i < len; i++) {
		short s = alaw2linear((unsigned char)src[i]);
		pcm[2 * i] = s & 0xFF;
		pcm[2 * i + 1] = (s >> 8) & 0xFF;
	}
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	d->last_len = len * 2;
	out = (*env)->NewByteArray(env, d->last_len);
	(*env)->SetByteArrayRegion(env, out, 0, d->last_len, (jbyte *)pcm);
	free(pcm);
	return out;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_G711Decode_GetDecodeLength(JNIEnv *env, jclass c, jlong h)
{
	return h ? ((decoder *)(intptr_t)h)->last_len : 0;
}
