/*
 * Shared by the stand-ins in stubs/native (rtmp.c, FlvSave.c, FFMpegEncodeJava.c): the FLV tag
 * framing that RTMP messages and FLV files both carry (type 8 audio, 9 video, 18 script), the
 * AVC sequence header and NALU bodies, a TCP connect to an rtmp://host[:port]/... URL and the
 * script tag that names the stream pushed there.
 */
#ifndef FLVTAG_H
#define FLVTAG_H

#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

/* Writes one tag (11-byte header, body, 4-byte previous tag size) into out; returns its length. */
static inline int flv_tag(unsigned char *out, int type, const unsigned char *body, int size, unsigned int ts)
{
	out[0] = (unsigned char) type;
	out[1] = size >> 16; out[2] = size >> 8; out[3] = size;
	out[4] = ts >> 16; out[5] = ts >> 8; out[6] = ts; out[7] = ts >> 24;
	out[8] = out[9] = out[10] = 0;
	memcpy(out + 11, body, size);
	int total = 11 + size;
	out[total] = total >> 24; out[total + 1] = total >> 16; out[total + 2] = total >> 8; out[total + 3] = total;
	return total + 4;
}

/* AVC video tag body: the sequence header (AVCDecoderConfigurationRecord) from an SPS and a PPS
 * without start codes, in either order (told apart by their NAL type, 7 is the SPS). */
static inline int flv_avc_config(unsigned char *out, const unsigned char *a, int alen, const unsigned char *b, int blen)
{
	const unsigned char *sps = a, *pps = b;
	int slen = alen, plen = blen;
	if (alen > 0 && (a[0] & 0x1f) != 7) { sps = b; slen = blen; pps = a; plen = alen; }
	unsigned char *p = out;
	*p++ = 0x17; *p++ = 0; *p++ = 0; *p++ = 0; *p++ = 0;
	*p++ = 1;
	*p++ = slen > 1 ? sps[1] : 0x42; *p++ = slen > 2 ? sps[2] : 0; *p++ = slen > 3 ? sps[3] : 0x1e;
	*p++ = 0xff; *p++ = 0xe1;
	*p++ = slen >> 8; *p++ = slen; memcpy(p, sps, slen); p += slen;
	*p++ = 1;
	*p++ = plen >> 8; *p++ = plen; memcpy(p, pps, plen); p += plen;
	return p - out;
}

/* The 9 bytes that open an AVC video tag body holding one NAL unit of len bytes (no start code),
 * written before it; NAL type 5 makes it a key frame. */
static inline void flv_avc_nalu_head(unsigned char *out, unsigned char nal_header, int len)
{
	out[0] = (nal_header & 0x1f) == 5 ? 0x17 : 0x27;
	out[1] = 1; out[2] = out[3] = out[4] = 0;
	out[5] = len >> 24; out[6] = len >> 16; out[7] = len >> 8; out[8] = len;
}

/* Connects to the host and port of rtmp://host[:port]/app/stream (port 1935 if none); returns
 * the socket or -1. */
static inline int url_connect(const char *url)
{
	char host[256], port[16] = "1935";
	const char *h = strstr(url, "://");
	h = h ? h + 3 : url;
	size_t n = strcspn(h, ":/");
	if (n == 0 || n >= sizeof(host)) return -1;
	memcpy(host, h, n); host[n] = 0;
	if (h[n] == ':') {
		size_t m = strcspn(h + n + 1, "/");
		if (m == 0 || m >= sizeof(port)) return -1;
		memcpy(port, h + n + 1, m); port[m] = 0;
	}
	struct addrinfo hints, *res, *ai;
	memset(&hints, 0, sizeof(hints));
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
	int fd = -1;
	for (ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) { close(fd); fd = -1; }
	}
	freeaddrinfo(res);
	return fd;
}

/* Writes all of buf to the socket; MSG_NOSIGNAL so a closed peer gives an error, not SIGPIPE. */
static inline int send_all(int fd, const unsigned char *buf, int len)
{
	while (len > 0) {
		ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
		if (n <= 0) return -1;
		buf += n; len -= n;
	}
	return 0;
}

/* Sends the script tag (type 18) whose body is the URL's path, "app/stream[?query]": the stream a
 * push names, as RTMP's connect and publish commands do. 0 when sent. */
static inline int flv_publish(int fd, const char *url)
{
	const char *h = strstr(url, "://");
	const char *p = strchr(h ? h + 3 : url, '/');
	p = p ? p + 1 : "";
	int n = strlen(p);
	unsigned char *tag = malloc(n + 15);
	if (tag == NULL) return -1;
	int ret = send_all(fd, tag, flv_tag(tag, 18, (const unsigned char *) p, n, 0));
	free(tag);
	return ret;
}

#endif
