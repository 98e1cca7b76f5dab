/*
 * Stand-in for the FlvSave library that com.dorretia.librtmp.FlvFile loads: it writes a local
 * recording as an FLV file of what it is given. SaveOpenFile writes the FLV header, the video
 * and audio info go into an onMetaData tag written before the first media tag (its duration is
 * filled in on close), SPS/PPS become the AVC sequence header, H.264 NAL units video tags and
 * AAC bodies audio tags. Functions return 0 on success.
 */
#include <jni.h>
#include <pthread.h>
#include "flvtag.h"

typedef struct {
	FILE *f;
	int width, height, fps, vbitrate;
	int rate, channels, abitrate;
	int meta_written;
	long duration_pos;
	unsigned int last_ts;
	int error;
	pthread_mutex_t lock;
} Flv;

static unsigned char *amf_key(unsigned char *p, const char *key)
{
	int n = strlen(key);
	*p++ = n >> 8; *p++ = n;
	memcpy(p, key, n);
	return p + n;
}

static unsigned char *amf_number(unsigned char *p, const char *key, double v)
{
	unsigned long long bits;
	p = amf_key(p, key);
	*p++ = 0;
	memcpy(&bits, &v, 8);
	for (int i = 7; i >= 0; i--) *p++ = bits >> (i * 8);
	return p;
}

static int write_tag(Flv *v, int type, const unsigned char *body, int size, unsigned int ts)
{
	unsigned char *tag = malloc(size + 15);
	if (tag == NULL) return -1;
	int len = flv_tag(tag, type, body, size, ts);
	int ret = fwrite(tag, 1, len, v->f) == (size_t) len ? 0 : -3;
	free(tag);
	if (ts > v->last_ts) v->last_ts = ts;
	if (ret) v->error = ret;
	return ret;
}

/* The onMetaData script tag, once, before the first media tag. */
static void write_meta(Flv *v)
{
	unsigned char body[512], *p = body;
	if (v->meta_written) return;
	v->meta_written = 1;
	*p++ = 2; p = amf_key(p, "onMetaData");
	*p++ = 8; *p++ = 0; *p++ = 0; *p++ = 0; *p++ = 11;
	unsigned char *duration = p;
	p = amf_number(p, "duration", 0);
	p = amf_number(p, "width", v->width);
	p = amf_number(p, "height", v->height);
	p = amf_number(p, "framerate", v->fps);
	p = amf_number(p, "videodatarate", v->vbitrate / 1000.0);
	p = amf_number(p, "videocodecid", 7);
	p = amf_number(p, "audiosamplerate", v->rate);
	p = amf_number(p, "audiosamplesize", 16);
	p = amf_key(p, "stereo"); *p++ = 1; *p++ = v->channels == 2;
	p = amf_number(p, "audiodatarate", v->abitrate / 1000.0);
	p = amf_number(p, "audiocodecid", 10);
	*p++ = 0; *p++ = 0; *p++ = 9;
	/* the duration's 8 bytes sit 11 (tag header) + 2 + 8 ("duration") + 1 (type) into the tag */
	v->duration_pos = ftell(v->f) + 11 + (duration - body) + 2 + 8 + 1;
	write_tag(v, 18, body, p - body, 0);
}

static Flv *flv(jlong h) { return (Flv *) (intptr_t) h; }

JNIEXPORT void JNICALL Java_com_dorretia_librtmp_FlvFile_Test(JNIEnv *env, jobject self)
{
	/* The library's self-check: here it only shows the library is bound. */
}

/* Creates the file and writes the FLV header (audio and video flags set); 0 when it cannot. */
JNIEXPORT jlong JNICALL Java_com_dorretia_librtmp_FlvFile_SaveOpenFile(JNIEnv *env, jobject self, jstring path, jint key)
{
	static const unsigned char header[13] = { 'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0 };
	if (path == NULL) return 0;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(p, "wb");
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (f == NULL) return 0;
	Flv *v = calloc(1, sizeof(Flv));
	if (v == NULL || fwrite(header, 1, sizeof(header), f) != sizeof(header)) { fclose(f); free(v); return 0; }
	v->f = f;
	pthread_mutex_init(&v->lock, NULL);
	return (jlong) (intptr_t) v;
}

/* Called as (handle, width, height, framerate, bitrate), which the names declared in FlvFile do
 * not follow. */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FlvFile_SaveOpenSetVideoInfo(JNIEnv *env, jobject self, jlong h,
		jint width, jint height, jint fps, jint bitrate)
{
	Flv *v = flv(h);
	if (v == NULL) return -1;
	v->width = width; v->height = height; v->fps = fps; v->vbitrate = bitrate;
	return 0;
}

/* Called as (handle, sampling rate, channels, profile, bitrate). */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FlvFile_SaveOpenSetAudioInfo(JNIEnv *env, jobject self, jlong h,
		jint rate, jint channels, jint profile, jint bitrate)
{
	Flv *v = flv(h);
	if (v == NULL) return -1;
	v->rate = rate; v->channels = channels; v->abitrate = bitrate;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FlvFile_SendSetSpsPps(JNIEnv *env, jobject self, jlong h,
		jbyteArray a, jbyteArray b, jint ts)
{
	Flv *v = flv(h);
	if (v == NULL || a == NULL || b == NULL) return -1;
	int alen = (*env)->GetArrayLength(env, a), blen = (*env)->GetArrayLength(env, b);
	unsigned char *body = malloc(alen + blen + 16);
	jbyte *pa = (*env)->GetByteArrayElements(env, a, NULL), *pb = (*env)->GetByteArrayElements(env, b, NULL);
	int size = flv_avc_config(body, (unsigned char *) pa, alen, (unsigned char *) pb, blen);
	(*env)->ReleaseByteArrayElements(env, a, pa, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, b, pb, JNI_ABORT);
	pthread_mutex_lock(&v->lock);
	write_meta(v);
	int ret = write_tag(v, 9, body, size, ts);
	pthread_mutex_unlock(&v->lock);
	free(body);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FlvFile_SendH264Packet(JNIEnv *env, jobject self, jlong h,
		jbyteArray data, jint size, jint ts)
{
	Flv *v = flv(h);
	if (v == NULL || data == NULL || size <= 0 || size > (*env)->GetArrayLength(env, data)) return -1;
	unsigned char *body = malloc(size + 9);
	(*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) body + 9);
	flv_avc_nalu_head(body, body[9], size);
	pthread_mutex_lock(&v->lock);
	write_meta(v);
	int ret = write_tag(v, 9, body, size + 9, ts);
	pthread_mutex_unlock(&v->lock);
	free(body);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FlvFile_SendACCPacket(JNIEnv *env, jobject self, jlong h,
		jbyteArray data, jint size, jint ts)
{
	Flv *v = flv(h);
	if (v == NULL || data == NULL || size <= 0 || size > (*env)->GetArrayLength(env, data)) return -1;
	unsigned char *body = malloc(size);
	(*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) body);
	pthread_mutex_lock(&v->lock);
	write_meta(v);
	int ret = write_tag(v, 8, body, size, ts);
	pthread_mutex_unlock(&v->lock);
	free(body);
	return ret;
}

/* Fills in the duration (seconds, from the last timestamp) and closes the file. */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_FlvFile_SaveCloseFile(JNIEnv *env, jobject self, jlong h)
{
	Flv *v = flv(h);
	if (v == NULL) return -1;
	if (v->meta_written && fseek(v->f, v->duration_pos, SEEK_SET) == 0) {
		double d = v->last_ts / 1000.0;
		unsigned long long bits;
		unsigned char b[8];
		memcpy(&bits, &d, 8);
		for (int i = 0; i < 8; i++) b[i] = bits >> ((7 - i) * 8);
		fwrite(b, 1, 8, v->f);
	}
	int ret = fclose(v->f) == 0 ? v->error : -3;
	pthread_mutex_destroy(&v->lock);
	free(v);
	return ret;
}
