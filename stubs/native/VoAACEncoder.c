/*
 * Stand-in for the VoAACEncoder library (com.dorretia.aacencoder.VoAACEncoder). A plain
 * encoder, no codec: Init keeps the format, Enc takes 16-bit PCM and hands back one packet per
 * 1024 samples per channel, sized by the bitrate and sampled from the PCM; Uninit forgets the
 * format. One encoder per process, as the Java class has no handle.
 */
#include <jni.h>
#include <stdlib.h>

static int rate, channels, kbps;

JNIEXPORT jint JNICALL Java_com_dorretia_aacencoder_VoAACEncoder_Init(JNIEnv *env, jobject self,
		jint sample_rate, jint ch, jshort bitrate_kbps, jshort profile)
{
	if (sample_rate <= 0 || ch < 1 || ch > 2 || bitrate_kbps <= 0) return -1;
	rate = sample_rate; channels = ch; kbps = bitrate_kbps;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dorretia_aacencoder_VoAACEncoder_Uninit(JNIEnv *env, jobject self)
{
	rate = 0;
	return 0;
}

/* null before Init or for less than one frame of PCM. */
JNIEXPORT jbyteArray JNICALL Java_com_dorretia_aacencoder_VoAACEncoder_Enc(JNIEnv *env, jobject self, jbyteArray data)
{
	if (rate == 0 || data == NULL) return NULL;
	int len = (*env)->GetArrayLength(env, data);
	int frames = len / (1024 * 2 * channels);
	if (frames == 0) return NULL;
	int n = frames * (kbps * 1000 / 8 * 1024 / rate);
	if (n < 1) n = 1;
	jbyte *pcm = (*env)->GetByteArrayElements(env, data, NULL);
	jbyte *packet = malloc(n);
	for (int k = 0; k < n; k++) packet[k] = pcm[(long long) k * len / n];
	(*env)->ReleaseByteArrayElements(env, data, pcm, JNI_ABORT);
	jbyteArray out = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, out, 0, n, packet);
	free(packet);
	return out;
}
