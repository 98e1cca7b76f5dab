/*
 * Stand-in for the native library "ckkj_tcpsocket" (not the maker's library): the TCP client
 * behind com.SYRAVIA.tcpsocket.TcpSocket. native_connect connects on a thread of its own, then
 * reads; each message on the link is one line (native_send adds the '\n', received lines are
 * handed over without it). Results go back through TcpSocket's static @CalledByNative methods:
 * onTcpSocketConnectCallBack(weak_this, 1) when connected, (weak_this, 0) when the connection
 * fails or is lost, onTcpSocketReceiveCallBack(weak_this, bytes, len) for each line.
 * One link at a time: a new connect or a release ends the previous one (without callbacks).
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

typedef struct Link {
	int fd;
	int released;
	int port;
	char *host;
	jobject weak;
} Link;

static JavaVM *g_vm;
static jclass g_class;
static jmethodID g_on_connect;
static jmethodID g_on_receive;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Link *g_link;

static int is_released(Link *link)
{
	pthread_mutex_lock(&g_lock);
	int released = link->released;
	pthread_mutex_unlock(&g_lock);
	return released;
}

static void call_connect(JNIEnv *env, Link *link, int info)
{
	if (is_released(link))
		return;
	(*env)->CallStaticVoidMethod(env, g_class, g_on_connect, link->weak, info);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
}

static void call_receive(JNIEnv *env, Link *link, const char *data, int len)
{
	if (is_released(link))
		return;
	jbyteArray bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) data);
	(*env)->CallStaticVoidMethod(env, g_class, g_on_receive, link->weak, bytes, len);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, bytes);
}

static int open_socket(Link *link)
{
	char port[16];
	struct addrinfo hints, *res, *ai;
	int fd = -1;
	snprintf(port, sizeof(port), "%d", link->port);
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(link->host, port, &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

static void *link_thread(void *arg)
{
	Link *link = (Link *) arg;
	JNIEnv *env;
	(*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);

	int fd = open_socket(link);
	pthread_mutex_lock(&g_lock);
	link->fd = fd;
	if (fd >= 0 && link->released)
		shutdown(fd, SHUT_RDWR);
	pthread_mutex_unlock(&g_lock);

	if (fd < 0) {
		call_connect(env, link, 0);
	} else {
		call_connect(env, link, 1);
		size_t cap = 4096, used = 0;
		char *buf = malloc(cap);
		for (;;) {
			if (used == cap)
				buf = realloc(buf, cap *= 2);
			ssize_t got = recv(fd, buf + used, cap - used, 0);
			if (got <= 0)
				break;
			used += (size_t) got;
			char *start = buf, *nl;
			while ((nl = memchr(start, '\n', used - (size_t) (start - buf))) != NULL) {
				int len = (int) (nl - start);
				if (len > 0 && start[len - 1] == '\r')
					len--;
				if (len > 0)
					call_receive(env, link, start, len);
				start = nl + 1;
			}
			used -= (size_t) (start - buf);
			memmove(buf, start, used);
		}
		free(buf);
		call_connect(env, link, 0);
	}

	pthread_mutex_lock(&g_lock);
	if (g_link == link)
		g_link = NULL;
	if (link->fd >= 0)
		close(link->fd);
	pthread_mutex_unlock(&g_lock);
	(*env)->DeleteGlobalRef(env, link->weak);
	free(link->host);
	free(link);
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

/* marks the current link released (no more callbacks) and wakes its thread; caller holds g_lock */
static void release_locked(void)
{
	if (g_link == NULL)
		return;
	g_link->released = 1;
	if (g_link->fd >= 0)
		shutdown(g_link->fd, SHUT_RDWR);
	g_link = NULL;
}

JNIEXPORT jint JNICALL Java_com_SYRAVIA_tcpsocket_TcpSocket_native_1connect(JNIEnv *env, jobject thiz,
		jobject weak_this, jstring address, jint port)
{
	if (g_class == NULL) {
		(*env)->GetJavaVM(env, &g_vm);
		jclass cls = (*env)->GetObjectClass(env, thiz);
		g_class = (*env)->NewGlobalRef(env, cls);
		g_on_connect = (*env)->GetStaticMethodID(env, cls, "onTcpSocketConnectCallBack", "(Ljava/lang/Object;I)V");
		g_on_receive = (*env)->GetStaticMethodID(env, cls, "onTcpSocketReceiveCallBack", "(Ljava/lang/Object;[BI)V");
		if (g_on_connect == NULL || g_on_receive == NULL)
			return -1;
	}
	Link *link = calloc(1, sizeof(Link));
	const char *host = (*env)->GetStringUTFChars(env, address, NULL);
	link->host = strdup(host);
	(*env)->ReleaseStringUTFChars(env, address, host);
	link->port = port;
	link->fd = -1;
	link->weak = (*env)->NewGlobalRef(env, weak_this);

	pthread_mutex_lock(&g_lock);
	release_locked();
	g_link = link;
	pthread_mutex_unlock(&g_lock);

	pthread_t thread;
	pthread_attr_t attr;
	pthread_attr_init(&attr);
	pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
	int rc = pthread_create(&thread, &attr, link_thread, link);
	pthread_attr_destroy(&attr);
	if (rc != 0) {
		pthread_mutex_lock(&g_lock);
		if (g_link == link)
			g_link = NULL;
		pthread_mutex_unlock(&g_lock);
		(*env)->DeleteGlobalRef(env, link->weak);
		free(link->host);
		free(link);
		return -1;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_SYRAVIA_tcpsocket_TcpSocket_native_1send(JNIEnv *env, jobject thiz,
		jbyteArray data, jint len)
{
	jsize size = (*env)->GetArrayLength(env, data);
	if (len > size)
		len = size;
	char *buf = malloc((size_t) len + 1);
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
	buf[len] = '\n';
	pthread_mutex_lock(&g_lock);
	if (g_link != NULL && g_link->fd >= 0) {
		size_t sent = 0, total = (size_t) len + 1;
		while (sent < total) {
			ssize_t n = send(g_link->fd, buf + sent, total - sent, MSG_NOSIGNAL);
			if (n <= 0)
				break;
			sent += (size_t) n;
		}
	}
	pthread_mutex_unlock(&g_lock);
	free(buf);
}

JNIEXPORT void JNICALL Java_com_SYRAVIA_tcpsocket_TcpSocket_native_1release(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	release_locked();
	pthread_mutex_unlock(&g_lock);
}
