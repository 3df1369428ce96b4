/* Stand-in for libaction, the camera maker's native library behind com.action.wifi.WiFiJNI
 * (System.loadLibrary("action")), which speaks the WiFi camera's control protocol. The camera's state
 * (mode, battery, settings, versions, names, SSID/password, MAC) is held here, process-global and guarded
 * by one mutex. ProtocolCHAP succeeds only when a camera answers the version probe on TCP 6667 at the host
 * the app is set to (com.action.ftp.ConnectState.hostName), so a network without a camera fails CHAP.
 * Return codes as the app reads them: >= 0 success, < 0 failure. */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <string.h>
#include <stdio.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define LEN 64

/* settings with the values the camera accepts (space separated, the first is the initial value);
 * the names are the String fields of SettingInfo and SupportSettingInfo */
static struct setting {
	const char *name;
	const char *allowed;
	char value[LEN];
} settings[] = {
	{ "tvType", "NTSC PAL" },
	{ "autoPowerDown", "0 1 3" },
	{ "autoRotate", "disable enable" },
	{ "photoResolution", "12M 8M 5M" },
	{ "photoMode", "single burst timelapse" },
	{ "videoFhdResolution", "1080p30 1080p25" },
	{ "videoHdResolution", "720p60 720p30" },
	{ "videoLength", "0 5 10 30" },
	{ "fileProtection", "off on" },
	{ "sensitivity", "normal low high" },
	{ "language", "English Chinese" },
	{ "videoSplitTime", "0 5 10 15" },
};
#define NSETTINGS (sizeof(settings) / sizeof(settings[0]))

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int ready;
static char date[LEN];			/* YYMMDDhhmmss, YY = year - 1970 */
static const char *mode = "Motion_JPEG";
static int batteryStatus = 0;
static int batteryLevel = 80;		/* percent */
static int version = 1;
static const char *hostVersion = "1.0.0";
static const char *wifiVersion = "1.0.0";
static const char *hostName = "ActionCam";
static char ssid[LEN] = "ActionCam";
static char password[LEN] = "12345678";
static char mac[LEN];

/* call with the lock held */
static void init(void)
{
	time_t now;
	struct tm tm;
	size_t i;
	const char *end;

	if (ready)
		return;
	for (i = 0; i < NSETTINGS; i++) {
		end = strchr(settings[i].allowed, ' ');
		if (end == NULL)
			end = settings[i].allowed + strlen(settings[i].allowed);
		memcpy(settings[i].value, settings[i].allowed, end - settings[i].allowed);
		settings[i].value[end - settings[i].allowed] = 0;
	}
	now = time(NULL);
	localtime_r(&now, &tm);
	snprintf(date, sizeof date, "%02d%02d%02d%02d%02d%02d", tm.tm_year - 70, tm.tm_mon + 1,
			tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
	ready = 1;
}

static void enter(void)
{
	pthread_mutex_lock(&lock);
	init();
}

static void leave(void)
{
	pthread_mutex_unlock(&lock);
}

/* copies a Java string into buf; 0 when it was null, -1 when too long, 1 when copied */
static int getString(JNIEnv *env, jstring s, char *buf)
{
	const char *c;
	int r = 1;

	if (s == NULL)
		return 0;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return -1;
	if (strlen(c) < LEN)
		strcpy(buf, c);
	else
		r = -1;
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static int getField(JNIEnv *env, jobject obj, const char *name, char *buf)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	jstring s = (*env)->GetObjectField(env, obj, f);
	int r = getString(env, s, buf);

	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, cls);
	return r;
}

static void setField(JNIEnv *env, jobject obj, const char *name, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	jstring s = (*env)->NewStringUTF(env, value);

	(*env)->SetObjectField(env, obj, f, s);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, cls);
}

static jstring newString(JNIEnv *env, const char *value)
{
	char copy[LEN];

	enter();
	snprintf(copy, sizeof copy, "%s", value);
	leave();
	return (*env)->NewStringUTF(env, copy);
}

static int isAllowed(const char *allowed, const char *value)
{
	size_t n = strlen(value);
	const char *p = allowed;

	while (n > 0 && (p = strstr(p, value)) != NULL) {
		if ((p == allowed || p[-1] == ' ') && (p[n] == ' ' || p[n] == 0))
			return 1;
		p++;
	}
	return 0;
}

static int isDate(const char *value)
{
	int i;

	for (i = 0; i < 12; i++)
		if (value[i] < '0' || value[i] > '9')
			return 0;
	return value[12] == 0;
}

static jint getSettings(JNIEnv *env, jobject info)
{
	char values[NSETTINGS][LEN], d[LEN];
	size_t i;

	enter();
	for (i = 0; i < NSETTINGS; i++)
		strcpy(values[i], settings[i].value);
	strcpy(d, date);
	leave();
	for (i = 0; i < NSETTINGS; i++)
		setField(env, info, settings[i].name, values[i]);
	setField(env, info, "date", d);
	return 0;
}

/* a field left null keeps the camera's value; any value the camera does not accept rejects the whole set */
static jint setSettings(JNIEnv *env, jobject info)
{
	char values[NSETTINGS][LEN], d[LEN];
	int given[NSETTINGS], dateGiven;
	size_t i;

	for (i = 0; i < NSETTINGS; i++) {
		given[i] = getField(env, info, settings[i].name, values[i]);
		if (given[i] < 0 || (given[i] && !isAllowed(settings[i].allowed, values[i])))
			return -1;
	}
	dateGiven = getField(env, info, "date", d);
	if (dateGiven < 0 || (dateGiven && !isDate(d)))
		return -1;
	enter();
	for (i = 0; i < NSETTINGS; i++)
		if (given[i])
			strcpy(settings[i].value, values[i]);
	if (dateGiven)
		strcpy(date, d);
	leave();
	return 0;
}

static jint switchMode(const char *to)
{
	enter();
	mode = to;
	leave();
	return 0;
}

/* the probe FileUtils.getVersion sends: 5A 06 00 00 00 41; a camera answers with its version byte first */
static int probe(const char *host)
{
	static const unsigned char request[6] = { 0x5A, 0x06, 0x00, 0x00, 0x00, 0x41 };
	unsigned char reply[5];
	struct addrinfo hints, *res, *ai;
	struct timeval tv = { 2, 0 };	/* on Linux the send timeout also bounds connect() */
	int fd, r = -1;

	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, "6667", &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL && r < 0; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0
				&& send(fd, request, sizeof request, MSG_NOSIGNAL) == sizeof request
				&& recv(fd, reply, sizeof reply, 0) > 0 && reply[0] > 0)
			r = 0;
		close(fd);
	}
	freeaddrinfo(res);
	return r;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolVersion(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getVersion(JNIEnv *env, jobject thiz)
{
	return version;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getProtocolGetSupportSettings(JNIEnv *env, jobject thiz,
		jobject info)
{
	size_t i;

	for (i = 0; i < NSETTINGS; i++)
		setField(env, info, settings[i].name, settings[i].allowed);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_protocolGetSettings(JNIEnv *env, jobject thiz, jobject info)
{
	return getSettings(env, info);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_protocolSetSettings(JNIEnv *env, jobject thiz, jobject info)
{
	return setSettings(env, info);
}

JNIEXPORT jstring JNICALL Java_com_action_wifi_WiFiJNI_getActionMode(JNIEnv *env, jobject thiz)
{
	const char *m;

	enter();
	m = mode;
	leave();
	return (*env)->NewStringUTF(env, m);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolSwitchUVC(JNIEnv *env, jobject thiz)
{
	return switchMode("Motion_JPEG");
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolSwitchMassStorage(JNIEnv *env, jobject thiz)
{
	return switchMode("Mass_Storage");
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolSwitchRealtime(JNIEnv *env, jobject thiz)
{
	return switchMode("Real_Time");
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getActionBatteryStatus(JNIEnv *env, jobject thiz)
{
	int r;

	enter();
	r = batteryStatus;
	leave();
	return r;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getBatteryValue(JNIEnv *env, jobject thiz)
{
	int r;

	enter();
	r = batteryLevel;
	leave();
	return r;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolHostVersion(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_action_wifi_WiFiJNI_getHostVersion(JNIEnv *env, jobject thiz)
{
	return newString(env, hostVersion);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolWifiVersion(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_action_wifi_WiFiJNI_getWifiVersion(JNIEnv *env, jobject thiz)
{
	return newString(env, wifiVersion);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getSSID(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_action_wifi_WiFiJNI_getActionSSID(JNIEnv *env, jobject thiz)
{
	return newString(env, ssid);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolHostName(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_action_wifi_WiFiJNI_getHostName(JNIEnv *env, jobject thiz)
{
	return newString(env, hostName);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_setSSID(JNIEnv *env, jobject thiz, jstring s)
{
	char buf[LEN];

	if (getString(env, s, buf) <= 0 || buf[0] == 0)
		return -1;
	enter();
	strcpy(ssid, buf);
	leave();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_setPassword(JNIEnv *env, jobject thiz, jstring s)
{
	char buf[LEN];

	if (getString(env, s, buf) <= 0)
		return -1;
	enter();
	strcpy(password, buf);
	leave();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getCameraShot(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getVideoStart(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_getVideoStop(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_protocolActionGetSettings(JNIEnv *env, jobject thiz,
		jobject info)
{
	return getSettings(env, info);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_protocolActionSetSettings(JNIEnv *env, jobject thiz,
		jobject info)
{
	return setSettings(env, info);
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolModuleInit(JNIEnv *env, jobject thiz)
{
	enter();
	leave();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolModuleRelease(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_action_wifi_WiFiJNI_SetMacAddr(JNIEnv *env, jobject thiz, jstring s)
{
	char buf[LEN] = "";

	getString(env, s, buf);
	enter();
	strcpy(mac, buf);
	leave();
}

/* the host is read on every call, so a changed ConnectState.hostName takes effect at once */
JNIEXPORT jint JNICALL Java_com_action_wifi_WiFiJNI_ProtocolCHAP(JNIEnv *env, jobject thiz)
{
	char host[256];
	const char *c;
	jclass cls;
	jfieldID f;
	jstring s;

	cls = (*env)->FindClass(env, "com/action/ftp/ConnectState");
	if (cls == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	f = (*env)->GetStaticFieldID(env, cls, "hostName", "Ljava/lang/String;");
	if (f == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	s = (*env)->GetStaticObjectField(env, cls, f);
	if (s == NULL)
		return -1;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return -1;
	snprintf(host, sizeof host, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return probe(host);
}
