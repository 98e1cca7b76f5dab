/*
 * Stand-in for libopenh264 (the H.264 codec), which OpenH264Encoder loads before
 * libopenh264encoder. No codec is rebuilt: the openh264encoder stand-in makes the packets
 * itself, so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
