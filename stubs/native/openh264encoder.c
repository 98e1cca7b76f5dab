/*
 * Stand-in for libopenh264encoder, the JNI side of com.dorretia.librtmp.OpenH264Encoder (built
 * on libyuv and libopenh264, whose stand-ins are yuv.c and openh264.c). A plain encoder, no codec:
 * it keeps the frame buffers the Java side fills with NV21 frames and "encodes" a frame in place
 * into one NAL unit after a 00 00 00 01 start code: an IDR slice (type 5) once a second, else a
 * P slice (type 1), its payload sampled from the frame's luma, sized by bitrate / fps. Its SPS
 * and PPS carry the baseline profile, level 3.0 and the output size.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define BUFFERS 4

typedef struct {
	int src_w, src_h, tag_w, tag_h, fps, bitrate, rote;
	long long frames;
	int capacity;
	unsigned char *buf[BUFFERS];
} H264;

static H264 *enc(jlong h) { return (H264 *) (intptr_t) h; }

static void free_buffers(H264 *e)
{
	for (int i = 0; i < BUFFERS; i++) { free(e->buf[i]); e->buf[i] = NULL; }
}

JNIEXPORT void JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_Test(JNIEnv *env, jobject self)
{
	/* The library's self-check: here it only shows the library is bound. */
}

JNIEXPORT jlong JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_NewInstance(JNIEnv *env, jobject self, jint key)
{
	return (jlong) (intptr_t) calloc(1, sizeof(H264));
}

/* 0 on success, -1 for a missing instance or a size, rate or bitrate that is not positive. */
JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_VideoInit(JNIEnv *env, jobject self,
		jlong h, jint src_w, jint src_h, jint tag_w, jint tag_h, jint fps, jint bitrate, jint rote)
{
	H264 *e = enc(h);
	if (e == NULL || src_w <= 0 || src_h <= 0 || tag_w <= 0 || tag_h <= 0 || fps <= 0 || bitrate <= 0) return -1;
	free_buffers(e);
	e->src_w = src_w; e->src_h = src_h; e->tag_w = tag_w; e->tag_h = tag_h;
	e->fps = fps; e->bitrate = bitrate; e->rote = rote;
	e->frames = 0;
	e->capacity = src_w * src_h * 3 / 2;
	for (int i = 0; i < BUFFERS; i++) {
		e->buf[i] = calloc(1, e->capacity);
		if (e->buf[i] == NULL) { free_buffers(e); return -1; }
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_NeedFrameBufferCount(JNIEnv *env, jobject self, jlong h)
{
	return enc(h) != NULL && enc(h)->buf[0] != NULL ? BUFFERS : 0;
}

JNIEXPORT jobject JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_NewFrameBuffer(JNIEnv *env, jobject self, jlong h, jint i)
{
	H264 *e = enc(h);
	if (e == NULL || i < 0 || i >= BUFFERS || e->buf[i] == NULL) return NULL;
	return (*env)->NewDirectByteBuffer(env, e->buf[i], e->capacity);
}

JNIEXPORT jbyteArray JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_GetSpsAndPps(JNIEnv *env, jobject self, jlong h)
{
	H264 *e = enc(h);
	if (e == NULL) return (*env)->NewByteArray(env, 0);
	int mbw = (e->tag_w + 15) / 16, mbh = (e->tag_h + 15) / 16;
	unsigned char b[] = { 0, 0, 0, 1, 0x67, 0x42, 0xc0, 0x1e,
		(unsigned char) (mbw > 255 ? 255 : mbw), (unsigned char) (mbh > 255 ? 255 : mbh),
		(unsigned char) e->fps, 0x80,
		0, 0, 0, 1, 0x68, 0xce, 0x3c, 0x80 };
	jbyteArray out = (*env)->NewByteArray(env, sizeof(b));
	(*env)->SetByteArrayRegion(env, out, 0, sizeof(b), (jbyte *) b);
	return out;
}

/* Encodes buffer i in place; answers "result,size,nal type" (result 0 = a packet is ready). */
JNIEXPORT jstring JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_VideoEncodeExt(JNIEnv *env, jobject self,
		jlong h, jint i, jint is_nv21, jint rote, jlong pts)
{
	H264 *e = enc(h);
	char result[48];
	if (e == NULL || i < 0 || i >= BUFFERS || e->buf[i] == NULL) return (*env)->NewStringUTF(env, "-1,0,0");
	int key = e->frames % e->fps == 0;
	int n = e->bitrate / 8 / e->fps * (key ? 2 : 1);
	if (n > e->capacity - 5) n = e->capacity - 5;
	if (n < 1) n = 1;
	int luma = e->src_w * e->src_h;
	unsigned char *payload = malloc(n);
	for (int k = 0; k < n; k++) payload[k] = e->buf[i][(long long) k * luma / n];
	unsigned char *out = e->buf[i];
	out[0] = out[1] = out[2] = 0; out[3] = 1;
	out[4] = key ? 0x65 : 0x41;
	memcpy(out + 5, payload, n);
	free(payload);
	e->frames++;
	snprintf(result, sizeof(result), "0,%d,%d", n + 5, key ? 5 : 1);
	return (*env)->NewStringUTF(env, result);
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_SetBitrate(JNIEnv *env, jobject self, jlong h, jint bitrate)
{
	H264 *e = enc(h);
	if (e == NULL || bitrate <= 0) return -1;
	e->bitrate = bitrate;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dorretia_librtmp_OpenH264Encoder_OpenH264Encoder_DelInstance(JNIEnv *env, jobject self, jlong h)
{
	H264 *e = enc(h);
	if (e == NULL) return -1;
	free_buffers(e);
	free(e);
	return 0;
}
