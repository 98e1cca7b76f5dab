/*
 * Stand-in for librtmp as com.dorretia.librtmp.LibRtmp loads it (System.loadLibrary("rtmp")).
 * It connects over TCP to the host and port of the rtmp:// URL, names the stream (the URL's path)
 * in a script tag, and writes what it is given, each piece framed as an FLV tag (the type/size/timestamp framing RTMP messages carry): SPS/PPS
 * as an AVC sequence header, H.264 NAL units as video tags, AAC bodies as audio tags. There is
 * no RTMP handshake or chunking; the backend stand-in's RtmpPort reads this framing.
 */
#include <jni.h>
#include <pthread.h>
#include <sys/time.h>
#include "flvtag.h"

typedef struct {
	int fd;
	int error;
	pthread_mutex_t lock;
} Rtmp;

static long long start_ms;

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

/* Sends one tag; a failed write closes the connection and is reported as -2. */
static int send_tag(Rtmp *r, int type, const unsigned char *body, int size, int ts)
{
	int ret = -1;
	unsigned char *tag = malloc(size + 15);
	if (tag == NULL) return -1;
	int len = flv_tag(tag, type, body, size, (unsigned int) ts);
	pthread_mutex_lock(&r->lock);
	if (r->fd >= 0) {
		ret = send_all(r->fd, tag, len);
		if (ret != 0) { close(r->fd); r->fd = -1; r->error = ret = -2; }
	}
	pthread_mutex_unlock(&r->lock);
	free(tag);
	return ret;
}

JNIEXPORT void JNICALL Java_com_dorretia_librtmp_LibRtmp_Test(JNIEnv *env, jobject self)
{
	/* The library's self-check: here it only shows the library is bound. */
	if (start_ms == 0) start_ms = now_ms();
}

JNIEXPORT jlong JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPNewInstance(JNIEnv *env, jobject self, jint key)
{
	Rtmp *r = calloc(1, sizeof(Rtmp));
	if (r == NULL) return 0;
	r->fd = -1;
	pthread_mutex_init(&r->lock, NULL);
	return (jlong) (intptr_t) r;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPGetError(JNIEnv *env, jobject self, jlong h)
{
	return h ? ((Rtmp *) (intptr_t) h)->error : -1;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPGetTIME(JNIEnv *env, jobject self)
{
	return (jint) (now_ms() - start_ms);
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPIsConnected(JNIEnv *env, jobject self, jlong h)
{
	Rtmp *r = (Rtmp *) (intptr_t) h;
	if (r == NULL) return 0;
	pthread_mutex_lock(&r->lock);
	int connected = r->fd >= 0;
	pthread_mutex_unlock(&r->lock);
	return connected;
}

/* 0 when connected; -1 for a bad URL or a refused / unreachable host. */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPConnectURL(JNIEnv *env, jobject self, jlong h, jstring url)
{
	Rtmp *r = (Rtmp *) (intptr_t) h;
	if (r == NULL || url == NULL) return -1;
	const char *u = (*env)->GetStringUTFChars(env, url, NULL);
	int fd = url_connect(u);
	if (fd >= 0 && flv_publish(fd, u) != 0) { close(fd); fd = -1; }
	(*env)->ReleaseStringUTFChars(env, url, u);
	pthread_mutex_lock(&r->lock);
	if (r->fd >= 0) close(r->fd);
	r->fd = fd;
	r->error = fd < 0 ? -1 : 0;
	pthread_mutex_unlock(&r->lock);
	return r->error;
}

/* Every caller passes the SPS first although the declaration names the PPS first;
 * flv_avc_config tells them apart by NAL type. */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPSendSetSpsPps(JNIEnv *env, jobject self, jlong h,
		jbyteArray a, jbyteArray b, jint ts)
{
	Rtmp *r = (Rtmp *) (intptr_t) h;
	if (r == NULL || a == NULL || b == NULL) return -1;
	int alen = (*env)->GetArrayLength(env, a), blen = (*env)->GetArrayLength(env, b);
	unsigned char *body = malloc(alen + blen + 16);
	jbyte *pa = (*env)->GetByteArrayElements(env, a, NULL), *pb = (*env)->GetByteArrayElements(env, b, NULL);
	int size = flv_avc_config(body, (unsigned char *) pa, alen, (unsigned char *) pb, blen);
	(*env)->ReleaseByteArrayElements(env, a, pa, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, b, pb, JNI_ABORT);
	int ret = send_tag(r, 9, body, size, ts);
	free(body);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPSendH264Packet(JNIEnv *env, jobject self, jlong h,
		jbyteArray data, jint size, jint type, jint ts)
{
	Rtmp *r = (Rtmp *) (intptr_t) h;
	if (r == NULL || data == NULL || size < 0 || size > (*env)->GetArrayLength(env, data)) return -1;
	unsigned char *body = malloc(size + 9);
	(*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) body + 9);
	flv_avc_nalu_head(body, size > 0 ? body[9] : 0, size);
	if (type) body[0] = 0x17;
	int ret = send_tag(r, 9, body, size + 9, ts);
	free(body);
	return ret;
}

/* data is already a whole FLV/RTMP audio body (flags byte, AAC packet type, payload). */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPSendACCPacket(JNIEnv *env, jobject self, jlong h,
		jbyteArray data, jint size, jint ts)
{
	Rtmp *r = (Rtmp *) (intptr_t) h;
	if (r == NULL || data == NULL || size < 0 || size > (*env)->GetArrayLength(env, data)) return -1;
	unsigned char *body = malloc(size + 1);
	(*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) body);
	int ret = send_tag(r, 8, body, size, ts);
	free(body);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_LibRtmp_RTMPClose(JNIEnv *env, jobject self, jlong h)
{
	Rtmp *r = (Rtmp *) (intptr_t) h;
	if (r == NULL) return -1;
	pthread_mutex_lock(&r->lock);
	if (r->fd >= 0) { shutdown(r->fd, SHUT_RDWR); close(r->fd); r->fd = -1; }
	pthread_mutex_unlock(&r->lock);
	return 0;
}
