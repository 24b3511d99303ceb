/*
 * Stand-in for libPlatClientSDK, the client library of the video platform (a server that commands
 * the cameras), which can't be had. Plain C with JNI: it knows the accounts, devices, channels,
 * presets, cruises and records of a small data file (platform-accounts.txt next to this file, or
 * the file that the environment variable PLAT_ACCOUNTS_FILE names), answers the SDK's calls from
 * them, and sends its replies from a thread of its own to the SDK object's MessageCallback,
 * LiveStreamData and PlaybackStreamData, in the little-endian byte layouts the SDK's readers parse.
 * It connects nowhere. Frames are made-up bytes shaped like H.264 NAL units; nothing is encoded.
 * The byte after a frame's NAL header shows its camera's PTZ motion (the channel's last command).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <unistd.h>

#define MAXN 16
#define ERR_NO_LOGIN 3
#define ERR_PASSWORD 4
#define ERR_NO_PRIVILEGE 5
#define ERR_FAIL_CONNECT 6
#define ERR_NO_USER 7
#define ERR_INVALID_PARAM 13
#define ERR_NO_SUPPORT 14
#define ERR_DEVICE_BUSY 15
#define ERR_NO_RECORDDATA 17
#define SDK_VERSION 0x0001000200000000LL	/* version 1.2, date 0 */
#define SDK_DATE 0x250101

typedef struct { int index, enable, speed; char name[64]; } preset;
typedef struct { int index, npoints, points[MAXN][3]; char name[64]; } cruise;
typedef struct { int type; long long start, end; } record;
typedef struct {
	int id, device, width, height, fps, ability, ptz, cruising;
	char name[64];
	int npresets, ncruises, nrecords;
	preset presets[MAXN];
	cruise cruises[MAXN];
	record records[MAXN];
	int effect[4];
	unsigned char osd[80], quality[36];	/* PlatOSDInfo and the PlatStreamQualityConfig header */
} channel;
typedef struct { int id, type, ability; char name[64]; } device;
typedef struct {
	int id, kind, keyonly, frame_index, n, rectype, talk_bytes;
	channel *ch;
	jlong puser;
	long long start, due, pos, end;	/* ms: stream start, next frame due, playback position and end */
} stream;
enum { FREE, LIVE, PLAYBACK, TALK };
typedef struct item {
	struct item *next;
	int type, stream, live, node, key, width, height, fps, index, len;
	jlong puser;
	long long ts;
	unsigned char data[];
} item;

static JavaVM *vm;
static jobject sdk, header;
static jlong init_puser;
static pthread_t worker;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int running;
static item *head, *tail;
static int login_id, logged_in, last_error, next_id = 1;
static int ndevices, nchannels;
static device devices[MAXN];
static channel channels[MAXN];
static stream streams[MAXN];

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

static void put32(unsigned char *p, int v)
{
	p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static int get32(const unsigned char *p)
{
	return p[0] | p[1] << 8 | p[2] << 16 | p[3] << 24;
}

/* Queues a MessageCallback of len bytes whose first n ints are given; returns its bytes. */
static unsigned char *message(int type, int len, int n, ...)
{
	item *it = calloc(1, sizeof(item) + len);
	va_list ap;
	int i;
	it->type = type;
	it->len = len;
	va_start(ap, n);
	for (i = 0; i < n; i++) put32(it->data + 4 * i, va_arg(ap, int));
	va_end(ap);
	if (tail) tail->next = it; else head = it;
	tail = it;
	return it->data;
}

static channel *find_channel(jlong login, int node)
{
	int i;
	if (!logged_in || login != login_id) { last_error = ERR_NO_LOGIN; return NULL; }
	for (i = 0; i < nchannels; i++) if (channels[i].id == node) return &channels[i];
	last_error = ERR_NO_PRIVILEGE;
	return NULL;
}

static stream *find_stream(jlong id, int kind)
{
	int i;
	for (i = 0; i < MAXN; i++) if (id > 0 && streams[i].id == id && streams[i].kind == kind) return &streams[i];
	last_error = ERR_INVALID_PARAM;
	return NULL;
}

static stream *new_stream(int kind, channel *ch, jlong puser)
{
	int i;
	for (i = 0; i < MAXN; i++) {
		if (streams[i].kind == FREE) {
			memset(&streams[i], 0, sizeof(stream));
			streams[i].id = next_id++;
			streams[i].kind = kind;
			streams[i].ch = ch;
			streams[i].puser = puser;
			streams[i].start = streams[i].due = now_ms();
			return &streams[i];
		}
	}
	last_error = ERR_DEVICE_BUSY;
	return NULL;
}

/* Reads the account's lines; gives 0, or the error that refuses the login. */
static int load_account(const char *user, const char *psw)
{
	const char *path = getenv("PLAT_ACCOUNTS_FILE");
	FILE *f = fopen(path ? path : ACCOUNTS_FILE, "r");
	char line[512], a[64], b[64];
	int state = ERR_NO_USER, i, n, p[3];
	channel t, *ch;
	if (f == NULL) return ERR_FAIL_CONNECT;
	memset(&t, 0, sizeof t);
	ndevices = nchannels = 0;
	while (fgets(line, sizeof line, f)) {
		if (sscanf(line, "account %63s %63s", a, b) == 2) {
			if (state != ERR_NO_USER) break;
			if (strcmp(a, user) == 0) state = strcmp(b, psw) == 0 ? 0 : ERR_PASSWORD;
			continue;
		}
		if (state != 0) continue;
		ch = nchannels > 0 ? &channels[nchannels - 1] : NULL;
		if (ndevices < MAXN && sscanf(line, "device %d %d %d %63[^\n]", &devices[ndevices].id,
				&devices[ndevices].type, &devices[ndevices].ability, devices[ndevices].name) == 4) {
			ndevices++;
		} else if (ndevices > 0 && nchannels < MAXN && sscanf(line, "channel %d %d %d %d %d %63[^\n]", &t.id,
				&t.width, &t.height, &t.fps, &t.ability, t.name) == 6 && t.fps > 0) {
			ch = &channels[nchannels++];
			*ch = t;
			ch->device = devices[ndevices - 1].id;
			for (i = 0; i < 4; i++) ch->effect[i] = 50;
			strcpy((char *)ch->osd, ch->name);
			memcpy(ch->osd + 64, "\1\1\0\0\3\0\0\0\1\1\0\0\1\0\0\0", 16);	/* name top left, time top right */
			put32(ch->quality, 36 + 32 * 536);
			put32(ch->quality + 4, 1);
			put32(ch->quality + 12, ch->width * ch->height * ch->fps / 10000);	/* bit rate, kbit/s */
			put32(ch->quality + 16, 1);
			put32(ch->quality + 24, ch->fps);
			ch->quality[28] = ch->quality[29] = 1;
		} else if (ch && ch->npresets < MAXN && sscanf(line, "preset %d %63[^\n]",
				&ch->presets[ch->npresets].index, ch->presets[ch->npresets].name) == 2) {
			ch->presets[ch->npresets].enable = 1;
			ch->npresets++;
		} else if (ch && ch->ncruises < MAXN && sscanf(line, "cruise %d %63s %n",
				&ch->cruises[ch->ncruises].index, ch->cruises[ch->ncruises].name, &n) == 2) {
			cruise *c = &ch->cruises[ch->ncruises++];
			char *s = line + n;
			while (c->npoints < MAXN && sscanf(s, "%d:%d:%d %n", &p[0], &p[1], &p[2], &n) == 3) {
				memcpy(c->points[c->npoints++], p, sizeof p);
				s += n;
			}
		} else if (ch && ch->nrecords < MAXN && sscanf(line, "record %d %lld %lld",
				&ch->records[ch->nrecords].type, &ch->records[ch->nrecords].start, &ch->records[ch->nrecords].end) == 3) {
			ch->nrecords++;
		}
	}
	fclose(f);
	return state;
}

static void send_nodes(void)
{
	int i, j, count, no;
	for (i = 0; i < nchannels; i++) {
		channel *ch = &channels[i];
		device *dev = devices;
		unsigned char *p = message(2, 188, 5, 92, 0, 0, ch->id, 1);
		for (j = 0; j < ndevices; j++) if (devices[j].id == ch->device) dev = &devices[j];
		for (j = count = no = 0; j < nchannels; j++) {
			if (channels[j].device == ch->device) count++;
			if (j == i) no = count;
		}
		strncpy((char *)p + 20, ch->name, 63);
		put32(p + 84, 96);
		put32(p + 92, ch->id);
		put32(p + 96, ch->device);
		strncpy((char *)p + 100, ch->name, 63);
		put32(p + 164, 3);
		put32(p + 168, dev->type);
		put32(p + 172, 1);
		put32(p + 176, count);
		put32(p + 184, no);
	}
	message(2, 92, 3, 92, 0, 1);
}

static void send_presets(channel *ch, int cmd)
{
	unsigned char *p = message(4, 36 + 84 * ch->npresets, 7, ch->id, cmd, 1, 0, 20 + 84 * ch->npresets, MAXN, 64);
	int i;
	put32(p + 32, ch->npresets);
	for (i = 0; i < ch->npresets; i++) {
		unsigned char *q = p + 36 + 84 * i;
		put32(q, 84);
		put32(q + 4, ch->presets[i].index);
		q[8] = ch->presets[i].enable;
		put32(q + 12, ch->presets[i].speed);
		put32(q + 16, strlen(ch->presets[i].name));
		strncpy((char *)q + 20, ch->presets[i].name, 63);
	}
}

static void send_cruises(channel *ch, int cmd)
{
	int i, j, size = 24 + 1612 * ch->ncruises;
	unsigned char *p = message(5, 24 + size, 6, ch->id, cmd, 1, 0, size, 0);
	put32(p + 24, size);
	put32(p + 32, MAXN);
	put32(p + 36, MAXN);
	put32(p + 40, 64);
	put32(p + 44, ch->ncruises);
	for (i = 0; i < ch->ncruises; i++) {
		unsigned char *q = p + 48 + 1612 * i;
		put32(q, 1612);
		put32(q + 4, ch->cruises[i].index);
		strncpy((char *)q + 8, ch->cruises[i].name, 63);
		put32(q + 72, ch->cruises[i].npoints);
		for (j = 0; j < 3 * ch->cruises[i].npoints; j++) put32(q + 76 + 4 * j, ch->cruises[i].points[j / 3][j % 3]);
	}
}

/* Gives the first position, from the stream's on, that falls in one of its records; -1 past its end. */
static long long playback_position(stream *s)
{
	long long pos = -1;
	int i;
	for (i = 0; i < s->ch->nrecords; i++) {
		record *r = &s->ch->records[i];
		long long from = r->start * 1000 > s->pos ? r->start * 1000 : s->pos;
		if ((r->type & s->rectype) && r->end * 1000 > s->pos && (pos < 0 || from < pos)) pos = from;
	}
	return pos < s->end ? pos : -1;
}

/* Queues the frames that are due, under the lock. */
static void make_frames(void)
{
	long long now = now_ms();
	int i, j;
	for (i = 0; i < MAXN; i++) {
		stream *s = &streams[i];
		int key, len, step;
		item *it;
		if ((s->kind != LIVE && s->kind != PLAYBACK) || now < s->due) continue;
		step = 1000 / s->ch->fps;
		s->due += step;
		if (s->kind == PLAYBACK && (s->pos = playback_position(s)) < 0) {
			message(7, 28, 6, s->ch->id, s->id, 2, 1, 0, 0);
			s->kind = FREE;
			continue;
		}
		key = s->n % s->ch->fps == 0;
		if (s->keyonly && !key) { s->n++; s->pos += step; continue; }
		len = 5 + s->ch->width * s->ch->height / (key ? 100 : 1000);
		it = calloc(1, sizeof(item) + len);
		it->stream = s->id;
		it->live = s->kind == LIVE;
		it->node = s->ch->id;
		it->key = key;
		it->width = s->ch->width;
		it->height = s->ch->height;
		it->fps = s->ch->fps;
		it->index = s->frame_index;
		it->puser = s->puser;
		it->ts = s->kind == LIVE ? s->start + (long long)s->n * step : s->pos;
		it->len = len;
		memcpy(it->data, key ? "\0\0\0\1\x65" : "\0\0\0\1\x41", 5);
		for (j = 5; j < len; j++) it->data[j] = s->n + j;
		it->data[5] = s->ch->ptz;
		if (tail) tail->next = it; else head = it;
		tail = it;
		s->n++;
		s->pos += step;
	}
}

static void set_int(JNIEnv *env, jclass c, const char *name, int v)
{
	(*env)->SetIntField(env, header, (*env)->GetFieldID(env, c, name, "I"), v);
}

static void deliver(JNIEnv *env, item *it)
{
	jbyteArray buf = (*env)->NewByteArray(env, it->len);
	jclass c = (*env)->GetObjectClass(env, sdk);
	(*env)->SetByteArrayRegion(env, buf, 0, it->len, (jbyte *)it->data);
	if (it->stream == 0) {
		(*env)->CallVoidMethod(env, sdk, (*env)->GetMethodID(env, c, "MessageCallback", "(II[BIJ)V"),
				login_id, it->type, buf, it->len, init_puser);
	} else {
		jclass h = (*env)->GetObjectClass(env, header);
		set_int(env, h, "nStructSize", 42);
		set_int(env, h, "chlNodeID", it->node);
		set_int(env, h, "nPacketType", 1);
		set_int(env, h, "nEncodeType", 1);
		set_int(env, h, "isKeyFrame", it->key);
		set_int(env, h, "nWidth", it->width);
		set_int(env, h, "nHeight", it->height);
		set_int(env, h, "FrameRate", it->fps);
		set_int(env, h, "ulFrameIndex", it->index);
		(*env)->SetLongField(env, header, (*env)->GetFieldID(env, h, "ulTimestamp", "J"), it->ts);
		(*env)->CallVoidMethod(env, sdk, (*env)->GetMethodID(env, c, it->live ? "LiveStreamData" : "PlaybackStreamData",
				"(Ljava/lang/Object;II[BJ)V"), header, it->stream, it->len, buf, it->puser);
		(*env)->DeleteLocalRef(env, h);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, c);
	(*env)->DeleteLocalRef(env, buf);
}

static void *work(void *arg)
{
	JNIEnv *env;
	(*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL);
	while (running) {
		item *list;
		pthread_mutex_lock(&lock);
		make_frames();
		list = head;
		head = tail = NULL;
		pthread_mutex_unlock(&lock);
		while (list) {
			item *it = list;
			int i, alive = it->stream == 0;
			list = it->next;
			pthread_mutex_lock(&lock);
			for (i = 0; i < MAXN && !alive; i++) alive = streams[i].id == it->stream && streams[i].kind != FREE;
			pthread_mutex_unlock(&lock);
			if (alive) deliver(env, it);
			free(it);
		}
		usleep(5000);
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

#define SDK(name) JNICALL Java_com_beldevo_sdk_network_PlatClientSDK_##name

JNIEXPORT jint SDK(PlatInitialize)(JNIEnv *env, jclass c, jobject sdk_obj, jobject header_obj, jlong puser,
		jobject context)
{
	pthread_mutex_lock(&lock);
	(*env)->GetJavaVM(env, &vm);
	if (sdk) (*env)->DeleteGlobalRef(env, sdk);
	if (header) (*env)->DeleteGlobalRef(env, header);
	sdk = (*env)->NewGlobalRef(env, sdk_obj);
	header = (*env)->NewGlobalRef(env, header_obj);
	init_puser = puser;
	if (!running) {
		running = 1;
		pthread_create(&worker, NULL, work, NULL);
	}
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint SDK(PlatUnInitialize)(JNIEnv *env, jclass c)
{
	if (!running) return -1;
	running = 0;
	pthread_join(worker, NULL);
	pthread_mutex_lock(&lock);
	while (head) { item *it = head; head = it->next; free(it); }
	tail = NULL;
	(*env)->DeleteGlobalRef(env, sdk);
	(*env)->DeleteGlobalRef(env, header);
	sdk = header = NULL;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jlong SDK(PlatGetSDKVersion)(JNIEnv *env, jclass c)
{
	return SDK_VERSION | SDK_DATE;
}

JNIEXPORT jint SDK(PlatGetLastError)(JNIEnv *env, jclass c)
{
	return last_error;
}

JNIEXPORT jint SDK(PlatLogin)(JNIEnv *env, jclass c, jstring addr, jint port, jstring user, jstring psw)
{
	const char *u = (*env)->GetStringUTFChars(env, user, NULL);
	const char *p = (*env)->GetStringUTFChars(env, psw, NULL);
	int i, err, id;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAXN; i++) streams[i].kind = FREE;
	id = login_id = next_id++;
	err = load_account(u, p);
	logged_in = err == 0;
	last_error = err;
	message(1, 12, 3, id, err == 0 ? 6 : err == ERR_FAIL_CONNECT ? 2 : 5, err);
	if (err == 0) send_nodes();
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, user, u);
	(*env)->ReleaseStringUTFChars(env, psw, p);
	return id;
}

JNIEXPORT jint SDK(PlatLogOut)(JNIEnv *env, jclass c)
{
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAXN; i++) streams[i].kind = FREE;
	logged_in = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint SDK(PlatLivePlay)(JNIEnv *env, jclass c, jlong login, jint node, jint type, jlong puser)
{
	channel *ch;
	stream *s = NULL;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node)) && (s = new_stream(LIVE, ch, puser))) message(3, 20, 5, s->id, node, 1, 1, 0);
	pthread_mutex_unlock(&lock);
	return s ? s->id : 0;
}

JNIEXPORT jint SDK(PlatStopLivePlay)(JNIEnv *env, jclass c, jint id)
{
	stream *s;
	pthread_mutex_lock(&lock);
	if ((s = find_stream(id, LIVE))) s->kind = FREE;
	pthread_mutex_unlock(&lock);
	return s ? 0 : -1;
}

JNIEXPORT jboolean SDK(PlatRecordSearch)(JNIEnv *env, jclass c, jlong login, jlong node, jint type, jlong start,
		jlong end, jboolean dev)
{
	channel *ch;
	int i, n = 0;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node))) {
		record *found[MAXN];
		unsigned char *p;
		for (i = 0; i < ch->nrecords; i++) {
			record *r = &ch->records[i];
			if ((r->type & type) && r->start < end && r->end > start) found[n++] = r;
		}
		p = message(7, 28 + 24 * n, 6, ch->id, 0, 0, 1, 0, 24 * n);
		for (i = 0; i < n; i++) {
			unsigned char *q = p + 28 + 24 * i;
			put32(q, ch->id);
			q[4] = found[i]->type;
			q[5] = found[i]->type >> 8;
			put32(q + 8, found[i]->start);
			put32(q + 12, found[i]->start >> 32);
			put32(q + 16, found[i]->end);
			put32(q + 20, found[i]->end >> 32);
		}
	}
	pthread_mutex_unlock(&lock);
	return ch != NULL;
}

JNIEXPORT jint SDK(PlatPlaybackByTimeForWaitResult)(JNIEnv *env, jclass c, jint login, jint node, jint type,
		jlong start, jlong end, jboolean dev, jlong puser)
{
	channel *ch;
	stream *s = NULL;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node)) && (s = new_stream(PLAYBACK, ch, puser))) {
		s->pos = start * 1000;
		s->end = end * 1000;
		s->rectype = type;
		if (playback_position(s) < 0) {
			s->kind = FREE;
			s = NULL;
			last_error = ERR_NO_RECORDDATA;
		} else {
			message(7, 28, 6, node, s->id, 1, 1, 0, 0);
		}
	}
	pthread_mutex_unlock(&lock);
	return s ? s->id : 0;
}

JNIEXPORT jboolean SDK(PlatStopPlayback)(JNIEnv *env, jclass c, jint id)
{
	stream *s;
	pthread_mutex_lock(&lock);
	if ((s = find_stream(id, PLAYBACK))) s->kind = FREE;
	pthread_mutex_unlock(&lock);
	return s != NULL;
}

JNIEXPORT jboolean SDK(PlatSetPlaybackCurFrameIndex)(JNIEnv *env, jclass c, jlong id, jint index)
{
	stream *s;
	pthread_mutex_lock(&lock);
	if ((s = find_stream(id, PLAYBACK))) s->frame_index = index;
	pthread_mutex_unlock(&lock);
	return s != NULL;
}

static jboolean key_frames_only(jlong id, int on)
{
	stream *s;
	pthread_mutex_lock(&lock);
	if ((s = find_stream(id, LIVE)) || (s = find_stream(id, PLAYBACK))) s->keyonly = on;
	pthread_mutex_unlock(&lock);
	return s != NULL;
}

JNIEXPORT jboolean SDK(PlatOpenKeyFrameStream)(JNIEnv *env, jclass c, jlong id)
{
	return key_frames_only(id, 1);
}

JNIEXPORT jboolean SDK(PlatCloseKeyFrameStream)(JNIEnv *env, jclass c, jlong id)
{
	return key_frames_only(id, 0);
}

JNIEXPORT jboolean SDK(PlatPtzControl)(JNIEnv *env, jclass c, jint id, jint cmd, jint speed)
{
	stream *s;
	pthread_mutex_lock(&lock);
	if ((s = find_stream(id, LIVE))) s->ch->ptz = cmd;
	pthread_mutex_unlock(&lock);
	return s != NULL;
}

JNIEXPORT jboolean SDK(PlatPtzControlOther)(JNIEnv *env, jclass c, jint login, jint node, jint cmd, jint speed)
{
	channel *ch;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node))) ch->ptz = cmd;
	pthread_mutex_unlock(&lock);
	return ch != NULL;
}

static preset *find_preset(channel *ch, int index)
{
	int i;
	for (i = 0; ch && i < ch->npresets; i++) if (ch->presets[i].index == index) return &ch->presets[i];
	last_error = ERR_INVALID_PARAM;
	return NULL;
}

JNIEXPORT jboolean SDK(PlatGotoPTZPreset)(JNIEnv *env, jclass c, jint login, jint node, jint index, jint speed)
{
	channel *ch;
	int ok;
	pthread_mutex_lock(&lock);
	ch = find_channel(login, node);
	if ((ok = find_preset(ch, index) != NULL)) ch->ptz = 105;
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT jboolean SDK(PlatPTZCruise)(JNIEnv *env, jclass c, jint login, jint node, jint cmd, jint index, jint speed)
{
	channel *ch;
	int i, ok = 0;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node)) && (cmd == 110 || cmd == 111)) {
		for (i = 0; i < ch->ncruises; i++) if (ch->cruises[i].index == index) ok = 1;
		if (ok) ch->cruising = cmd == 110 ? index : 0;
	}
	if (!ok && ch) last_error = ERR_INVALID_PARAM;
	pthread_mutex_unlock(&lock);
	return ok;
}

/* 101 add, 102 get, 103 delete, 104 change; every command answers with the channel's presets. */
JNIEXPORT jboolean SDK(PlatPTZPresetInfo)(JNIEnv *env, jclass c, jint login, jint node, jint cmd, jint index,
		jboolean enable, jint speed, jstring name)
{
	channel *ch;
	preset *p;
	int ok = 0;
	const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node))) {
		p = find_preset(ch, index);
		if (cmd == 102) {
			ok = 1;
		} else if (cmd == 103 && p) {
			*p = ch->presets[--ch->npresets];
			ok = 1;
		} else if ((cmd == 101 && !p && ch->npresets < MAXN && (p = &ch->presets[ch->npresets++])) || (cmd == 104 && p)) {
			p->index = index;
			p->enable = enable;
			p->speed = speed;
			snprintf(p->name, sizeof p->name, "%s", s ? s : "");
			ok = 1;
		}
		if (ok) send_presets(ch, cmd);
		else last_error = ERR_INVALID_PARAM;
	}
	pthread_mutex_unlock(&lock);
	if (s) (*env)->ReleaseStringUTFChars(env, name, s);
	return ok;
}

/* 106 add, 107 delete, 108 change (buf holds a PlatCruiseItem), 109 get; answers with the cruises. */
JNIEXPORT jboolean SDK(PlatPTZCruiseInfoOpt)(JNIEnv *env, jclass c, jint login, jint node, jint cmd, jbyteArray buf)
{
	channel *ch;
	unsigned char item[76 + 12 * MAXN] = { 0 };
	int i, ok = 0, found = -1;
	if (buf) (*env)->GetByteArrayRegion(env, buf, 0, (*env)->GetArrayLength(env, buf) < (int)sizeof item
			? (*env)->GetArrayLength(env, buf) : (int)sizeof item, (jbyte *)item);
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node))) {
		for (i = 0; i < ch->ncruises; i++) if (ch->cruises[i].index == get32(item + 4)) found = i;
		if (cmd == 109) {
			ok = 1;
		} else if (cmd == 107 && found >= 0) {
			ch->cruises[found] = ch->cruises[--ch->ncruises];
			ok = 1;
		} else if ((cmd == 106 && found < 0 && ch->ncruises < MAXN && (found = ch->ncruises++) >= 0)
				|| (cmd == 108 && found >= 0)) {
			cruise *cr = &ch->cruises[found];
			cr->index = get32(item + 4);
			snprintf(cr->name, sizeof cr->name, "%.63s", (char *)item + 8);
			cr->npoints = get32(item + 72) < MAXN ? get32(item + 72) : MAXN;
			for (i = 0; i < 3 * cr->npoints; i++) cr->points[i / 3][i % 3] = get32(item + 76 + 4 * i);
			ok = 1;
		}
		if (ok) send_cruises(ch, cmd);
		else last_error = ERR_INVALID_PARAM;
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT jintArray SDK(PlatGetVideoEffect)(JNIEnv *env, jclass c, jint login, jint node)
{
	channel *ch;
	jint values[4];
	jintArray res = NULL;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node))) memcpy(values, ch->effect, sizeof values);
	pthread_mutex_unlock(&lock);
	if (ch) {
		res = (*env)->NewIntArray(env, 4);
		(*env)->SetIntArrayRegion(env, res, 0, 4, values);
	}
	return res;
}

JNIEXPORT jboolean SDK(PlatSetVideoEffect)(JNIEnv *env, jclass c, jint login, jint node, jint bright, jint contrast,
		jint saturation, jint hue)
{
	channel *ch;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node))) {
		ch->effect[0] = bright;
		ch->effect[1] = contrast;
		ch->effect[2] = saturation;
		ch->effect[3] = hue;
	}
	pthread_mutex_unlock(&lock);
	return ch != NULL;
}

/* 300 OSD and 302 stream quality answer a config message with the channel's values. */
JNIEXPORT jboolean SDK(PlatGetDevConfig)(JNIEnv *env, jclass c, jint login, jint node, jint cmd)
{
	channel *ch;
	unsigned char *p;
	int i, ok = 0;
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node)) && cmd == 300) {
		memcpy(message(6, 24 + 80, 5, node, cmd, 1, 0, 1) + 24, ch->osd, 80);
		ok = 1;
	} else if (ch && cmd == 302) {
		p = message(6, 24 + 36 + 32 * 536, 5, node, cmd, 1, 0, 1) + 24;
		memcpy(p, ch->quality, 36);
		put32(p + 32, 2);	/* resolutions: the channel's size and its quarter */
		for (i = 0; i < 2; i++) {
			unsigned char *q = p + 36 + 536 * i;
			put32(q, 536);
			put32(q + 4, i);
			snprintf((char *)q + 8, 128, "%dx%d", ch->width >> i, ch->height >> i);
			put32(q + 136, get32(ch->quality + 12) >> (2 * i));
		}
		ok = 1;
	} else if (ch) {
		last_error = ERR_NO_SUPPORT;
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

/* 301 takes a PlatOSDInfo, 303 a PlatStreamQualityConfig; the next get gives them back. */
JNIEXPORT jboolean SDK(PlatSetDevConfig)(JNIEnv *env, jclass c, jint login, jint node, jint cmd, jbyteArray buf,
		jint size)
{
	channel *ch;
	unsigned char in[80];
	int n = cmd == 301 ? 80 : 36, ok = 0;
	if (buf == NULL || (cmd != 301 && cmd != 303) || size < n || (*env)->GetArrayLength(env, buf) < n) {
		last_error = ERR_INVALID_PARAM;
		return 0;
	}
	(*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *)in);
	pthread_mutex_lock(&lock);
	if ((ch = find_channel(login, node))) {
		memcpy(cmd == 301 ? ch->osd : ch->quality, in, n);
		message(6, 24, 5, node, cmd, 1, 0, 0);
		ok = 1;
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT jint SDK(PlatGetDeviceAbility)(JNIEnv *env, jclass c, jint login, jint node, jint type)
{
	int i, ability = 0;
	pthread_mutex_lock(&lock);
	if (!logged_in || login != login_id) last_error = ERR_NO_LOGIN;
	for (i = 0; logged_in && type == 3 && i < nchannels; i++) if (channels[i].id == node) ability = channels[i].ability;
	for (i = 0; logged_in && type == 2 && i < ndevices; i++) if (devices[i].id == node) ability = devices[i].ability;
	pthread_mutex_unlock(&lock);
	return ability;
}

JNIEXPORT jint SDK(PlatStartTalk)(JNIEnv *env, jclass c, jint login, jint node, jlong puser)
{
	stream *s = NULL;
	int i;
	pthread_mutex_lock(&lock);
	last_error = logged_in && login == login_id ? ERR_NO_SUPPORT : ERR_NO_LOGIN;
	for (i = 0; logged_in && login == login_id && i < ndevices; i++) {
		if (devices[i].id == node && (devices[i].ability & 1) && (s = new_stream(TALK, NULL, puser))) {
			message(3, 20, 5, s->id, node, 2, 1, 0);
		}
	}
	pthread_mutex_unlock(&lock);
	return s ? s->id : 0;
}

JNIEXPORT jboolean SDK(PlatStopTalk)(JNIEnv *env, jclass c, jint id)
{
	stream *s;
	pthread_mutex_lock(&lock);
	if ((s = find_stream(id, TALK))) s->kind = FREE;
	pthread_mutex_unlock(&lock);
	return s != NULL;
}

JNIEXPORT jboolean SDK(PlatTalkSendData)(JNIEnv *env, jclass c, jint id, jbyteArray buf, jint len)
{
	stream *s;
	pthread_mutex_lock(&lock);
	if ((s = find_stream(id, TALK)) && buf && len > 0 && len <= (*env)->GetArrayLength(env, buf)) s->talk_bytes += len;
	pthread_mutex_unlock(&lock);
	return s != NULL && buf && len > 0;
}
