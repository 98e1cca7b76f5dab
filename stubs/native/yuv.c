/*
 * Stand-in for libyuv, which OpenH264Encoder loads before libopenh264encoder. The frame
 * handling it would do sits in the openh264encoder stand-in; this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
