/*
 * Stand-in for libijkffmpeg (the FFmpeg build), which LibFFMpegEncode loads before
 * FFMpegEncodeJava. No codec is rebuilt: the FFMpegEncodeJava stand-in encodes and sends
 * itself, so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
