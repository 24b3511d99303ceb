/*
 * Stand-in for libRecorder, the AVI recorder of the video SDK, which can't be had. Plain C: a
 * recording is the named file holding the frames it is given, one after another, as they came
 * (no AVI container is written).
 */
#include <jni.h>
#include <stdio.h>

#define MAXFILES 16

static FILE *files[MAXFILES];

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_initInterface(JNIEnv *env, jclass c)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_ceateAviFile(JNIEnv *env, jclass c, jstring name,
		jint width, jint height, jint rate, jint encode, jobject ctx)
{
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	int i, handle = -1;
	for (i = 0; i < MAXFILES && handle < 0; i++) {
		if (files[i] == NULL) {
			if ((files[i] = fopen(s, "wb")) != NULL) handle = i + 1;
			break;
		}
	}
	(*env)->ReleaseStringUTFChars(env, name, s);
	return handle;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_writeAviFile(JNIEnv *env, jclass c, jint handle,
		jbyteArray data, jint len, jint key, jlong tick)
{
	jbyte *src;
	int n;
	if (handle < 1 || handle > MAXFILES || files[handle - 1] == NULL || data == NULL || len <= 0
			|| len > (*env)->GetArrayLength(env, data)) return -1;
	src = (*env)->GetByteArrayElements(env, data, NULL);
	n = fwrite(src, 1, len, files[handle - 1]);
	(*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_closeWriteAviFile(JNIEnv *env, jclass c, jint handle)
{
	int res;
	if (handle < 1 || handle > MAXFILES || files[handle - 1] == NULL) return -1;
	res = fclose(files[handle - 1]);
	files[handle - 1] = NULL;
	return res;
}
