/*
 * Stand-in for libFFMpegEncodeJava, the JNI side of com.dorretia.librtmp.FFMpeg.LibFFMpegEncode
 * (FFmpeg encoding and sending, over libijkffmpeg). A plain encoder, no codec: it keeps the
 * frame buffers the Java side fills (NV21 video frames, 1024-sample 16-bit PCM audio frames),
 * turns each frame into a packet sampled from it (H.264 NAL units, an IDR once a second; AAC
 * bodies) and sends them as FLV tags to the host and port of the URL given to Start, the way
 * the rtmp stand-in does, codec headers first. Encode calls answer "result,size".
 */
#include <jni.h>
#include <pthread.h>
#include "flvtag.h"

#define BUFFERS 4

typedef struct {
	int in_w, in_h, out_w, out_h, fps;
	int bitrate, channels, rate;
	int fd;
	int video_header_sent, audio_header_sent;
	long long video_frames;
	int size[2];
	unsigned char *buf[2][BUFFERS];
	pthread_mutex_t lock;
} FF;

static FF *ff(jlong h) { return (FF *) (intptr_t) h; }

static int alloc_buffers(FF *f, int video, int size)
{
	for (int i = 0; i < BUFFERS; i++) {
		free(f->buf[video][i]);
		f->buf[video][i] = calloc(1, size);
		if (f->buf[video][i] == NULL) return -1;
	}
	f->size[video] = size;
	return 0;
}

static int send_body(FF *f, int type, const unsigned char *body, int size, int ts)
{
	unsigned char *tag = malloc(size + 15);
	int len = flv_tag(tag, type, body, size, (unsigned int) ts);
	int ret = f->fd >= 0 ? send_all(f->fd, tag, len) : -1;
	free(tag);
	return ret;
}

JNIEXPORT jlong JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_Test(JNIEnv *env, jobject self)
{
	/* The library's self-check: here it only shows the library is bound. */
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_NewInstance(JNIEnv *env, jobject self)
{
	FF *f = calloc(1, sizeof(FF));
	if (f == NULL) return 0;
	f->fd = -1;
	pthread_mutex_init(&f->lock, NULL);
	return (jlong) (intptr_t) f;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_VideoInit(JNIEnv *env, jobject self, jlong h,
		jint in_w, jint in_h, jint out_w, jint out_h, jint fps)
{
	FF *f = ff(h);
	if (f == NULL || in_w <= 0 || in_h <= 0 || out_w <= 0 || out_h <= 0 || fps <= 0) return -1;
	f->in_w = in_w; f->in_h = in_h; f->out_w = out_w; f->out_h = out_h; f->fps = fps;
	return alloc_buffers(f, 1, in_w * in_h * 3 / 2);
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_AudioInit(JNIEnv *env, jobject self, jlong h,
		jint bitrate, jint channels, jint rate)
{
	FF *f = ff(h);
	if (f == NULL || bitrate <= 0 || channels < 1 || channels > 2 || rate <= 0) return -1;
	f->bitrate = bitrate; f->channels = channels; f->rate = rate;
	return alloc_buffers(f, 0, 1024 * 2 * channels);
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_GetOneFrameSize(JNIEnv *env, jobject self, jlong h, jint video)
{
	return ff(h) != NULL ? ff(h)->size[video ? 1 : 0] : 0;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_GetBufferListSize(JNIEnv *env, jobject self, jlong h, jint video)
{
	return ff(h) != NULL && ff(h)->size[video ? 1 : 0] > 0 ? BUFFERS : 0;
}

JNIEXPORT jobject JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_NewOneBuffer(JNIEnv *env, jobject self, jlong h,
		jint i, jint video)
{
	FF *f = ff(h);
	video = video ? 1 : 0;
	if (f == NULL || i < 0 || i >= BUFFERS || f->buf[video][i] == NULL) return NULL;
	return (*env)->NewDirectByteBuffer(env, f->buf[video][i], f->size[video]);
}

/* Connects to the URL's host and port and names the stream; 0 when connected. */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_Start(JNIEnv *env, jobject self, jlong h, jstring url)
{
	FF *f = ff(h);
	if (f == NULL || url == NULL) return -1;
	const char *u = (*env)->GetStringUTFChars(env, url, NULL);
	int fd = url_connect(u);
	if (fd >= 0 && flv_publish(fd, u) != 0) { close(fd); fd = -1; }
	(*env)->ReleaseStringUTFChars(env, url, u);
	pthread_mutex_lock(&f->lock);
	if (f->fd >= 0) close(f->fd);
	f->fd = fd;
	f->video_header_sent = f->audio_header_sent = 0;
	pthread_mutex_unlock(&f->lock);
	return fd >= 0 ? 0 : -1;
}

static jstring answer(JNIEnv *env, int ret, int size)
{
	char s[32];
	snprintf(s, sizeof(s), "%d,%d", ret, size);
	return (*env)->NewStringUTF(env, s);
}

JNIEXPORT jstring JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_VideoEncode(JNIEnv *env, jobject self, jlong h,
		jint i, jint ts)
{
	FF *f = ff(h);
	if (f == NULL || i < 0 || i >= BUFFERS || f->buf[1][i] == NULL) return answer(env, -1, 0);
	pthread_mutex_lock(&f->lock);
	int ret = 0;
	if (!f->video_header_sent) {
		int mbw = (f->out_w + 15) / 16, mbh = (f->out_h + 15) / 16;
		unsigned char sps[] = { 0x67, 0x42, 0xc0, 0x1e, (unsigned char) (mbw > 255 ? 255 : mbw),
			(unsigned char) (mbh > 255 ? 255 : mbh), (unsigned char) f->fps, 0x80 };
		unsigned char pps[] = { 0x68, 0xce, 0x3c, 0x80 }, body[64];
		ret = send_body(f, 9, body, flv_avc_config(body, sps, sizeof(sps), pps, sizeof(pps)), ts);
		f->video_header_sent = ret == 0;
	}
	int key = f->video_frames++ % f->fps == 0;
	int n = f->out_w * f->out_h / (key ? 16 : 64) + 1, luma = f->in_w * f->in_h;
	unsigned char *body = malloc(n + 10);
	body[9] = key ? 0x65 : 0x41;
	for (int k = 1; k < n + 1; k++) body[9 + k] = f->buf[1][i][(long long) k * luma / (n + 1)];
	flv_avc_nalu_head(body, body[9], n + 1);
	if (ret == 0) ret = send_body(f, 9, body, n + 10, ts);
	pthread_mutex_unlock(&f->lock);
	free(body);
	return answer(env, ret, n + 1);
}

JNIEXPORT jstring JNICALL Java_com_dorretia_librtmp_FFMpeg_LibFFMpegEncode_AudioEncode(JNIEnv *env, jobject self, jlong h,
		jint i, jint ts)
{
	static const int rates[] = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000 };
	FF *f = ff(h);
	if (f == NULL || i < 0 || i >= BUFFERS || f->buf[0][i] == NULL) return answer(env, -1, 0);
	/* flags: AAC, 44 kHz class, 16-bit, mono or stereo */
	unsigned char flags = 0xae | (f->channels == 2);
	pthread_mutex_lock(&f->lock);
	int ret = 0;
	if (!f->audio_header_sent) {
		int index = 4;
		for (int k = 0; k < 12; k++) if (rates[k] == f->rate) index = k;
		unsigned char asc[4] = { flags, 0, (unsigned char) (0x10 | index >> 1), (unsigned char) ((index & 1) << 7 | f->channels << 3) };
		ret = send_body(f, 8, asc, 4, ts);
		f->audio_header_sent = ret == 0;
	}
	int n = f->bitrate / 8 * 1024 / f->rate;
	if (n < 1) n = 1;
	unsigned char *body = malloc(n + 2);
	body[0] = flags; body[1] = 1;
	for (int k = 0; k < n; k++) body[2 + k] = f->buf[0][i][(long long) k * f->size[0] / n];
	if (ret == 0) ret = send_body(f, 8, body, n + 2, ts);
	pthread_mutex_unlock(&f->lock);
	free(body);
	return answer(env, ret, n);
}
