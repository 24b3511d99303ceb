/*
 * Stand-in for libIPCameraAudioCodec, the camera audio decoder of the video SDK, which can't be
 * had. Plain C: audio type 1 is G.711 A-law and 2 is G.711 u-law, decoded to 16-bit PCM
 * (little-endian); other types are taken as PCM already and copied. The DVR4 entry decodes the
 * same way. GetDecodeLength gives the length of the last output.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct { int last_len; } decoder;

/* ITU-T G.711 A-law and u-law to linear */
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

static short ulaw2linear(unsigned char u)
{
	int t;
	u = ~u;
	t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
	return (u & 0x80) ? 0x84 - t : t - 0x84;
}

JNIEXPORT jlong JNICALL Java_com_beldevo_network_IPCameraAudioCodec_Initialize(JNIEnv *env, jclass c, jobject ctx)
{
	return (jlong)(intptr_t)calloc(1, sizeof(decoder));
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_IPCameraAudioCodec_DecodeOneAudio(JNIEnv *env, jclass c,
		jlong h, jbyteArray in, jint len, jint type)
{
	decoder *d = (decoder *)(intptr_t)h;
	jbyte *src;
	jbyteArray out;
	unsigned char *pcm;
	int i, n;
	if (d == NULL || in == NULL || len <= 0 || len > (*env)->GetArrayLength(env, in)) return NULL;
	n = type == 1 || type == 2 ? len * 2 : len;
	src = (*env)->GetByteArrayElements(env, in, NULL);
	pcm = malloc(n);
	for (i = 0; i < len; i++) {
		short s = type == 1 ? alaw2linear((unsigned char)src[i]) : ulaw2linear((unsigned char)src[i]);
		if (n == len) {
			pcm[i] = src[i];
		} else {
			pcm[2 * i] = s & 0xFF;
			pcm[2 * i + 1] = (s >> 8) & 0xFF;
		}
	}
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	d->last_len = n;
	out = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)pcm);
	free(pcm);
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_IPCameraAudioCodec_DVR4DecodeOneAudio(JNIEnv *env, jclass c,
		jlong h, jbyteArray in, jint len, jint type)
{
	return Java_com_beldevo_network_IPCameraAudioCodec_DecodeOneAudio(env, c, h, in, len, type);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_IPCameraAudioCodec_GetDecodeLength(JNIEnv *env, jclass c, jlong h)
{
	return h ? ((decoder *)(intptr_t)h)->last_len : 0;
}
