/*
 * Stand-in for the device's native connectivity library "cpkit" (libcpkit.so), which the main
 * process loads at start (PeldaToApplication). The real library drives the radios and calls back
 * into CpkitCallback; there is no such device here. This stand-in only binds the natives that the
 * program's classes declare, so that its Kotlin code runs: cpCreate keeps the callback it is
 * handed, the state reports (Bluetooth, USB, soft AP, local-only hotspot) are taken and dropped.
 * The LAN heartbeat's natives live in this library too (the program loads no other): its init
 * takes the debug flag, no heartbeat runs.
 * The LAN query and announce packets are packed (bytes to packet) and unpacked (packet to bytes)
 * here too, with a plain text codec of this stand-in's own, the same at both ends: a first line
 * naming the packet ("QUERY", "ANNOUNCE", which the receivers look for), then one "field: value"
 * line per field of the packet class; byte arrays are written in hex, a field left out keeps the
 * class's default.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jobject cpkit_callback;

JNIEXPORT void JNICALL Java_com_oplus_peldato_PeldaToApplication_cpCreate(
        JNIEnv *env, jclass clazz, jboolean enabled, jobject callback) {
    if (cpkit_callback != NULL) {
        (*env)->DeleteGlobalRef(env, cpkit_callback);
        cpkit_callback = NULL;
    }
    if (enabled && callback != NULL) {
        cpkit_callback = (*env)->NewGlobalRef(env, callback);
    }
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_PeldaToApplication_cpNotifySystemStateChange(
        JNIEnv *env, jclass clazz, jint change_type, jstring payload) {
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_cpkit_SoftApImpl_invokeStateCallbackSoftAPStateChanged(
        JNIEnv *env, jclass clazz, jint state, jint reason) {
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_cpkit_SoftApImpl_invokeStateCallbackSoftAPFreqChanged(
        JNIEnv *env, jclass clazz, jint freq) {
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_cpkit_LOHSImpl_invokeStateCallbackLOHSStateChanged(
        JNIEnv *env, jclass clazz, jint state, jint reason) {
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_cpkit_LOHSImpl_invokeStateCallbackLOHSConnectedClientsChanged(
        JNIEnv *env, jclass clazz, jobject clients) {
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_cpkit_USBStateCallback_invokeStateCallbackUSB(
        JNIEnv *env, jclass clazz, jboolean is_connected) {
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_cpkit_BluetoothImpl_invokeStateCallbackBT(
        JNIEnv *env, jclass clazz, jint status, jint state_callback) {
}

JNIEXPORT void JNICALL Java_com_oplus_peldato_connection_heartbeat_LanHeartbeat_init(
        JNIEnv *env, jclass clazz, jboolean debug_mode) {
}

/* A packet field: its name in the Kotlin class and its kind: 'S' String, 'I' Int, 'B' ByteArray (hex). */
struct lan_field { const char *name; char kind; };

static const struct lan_field query_fields[] = {
    {"networkService", 'S'}, {"discoveryServicePort", 'I'}, {"delayMillis", 'I'}, {"protocolDeviceId", 'B'},
    {"accountDigest", 'S'}, {"deviceType", 'I'}, {"deviceName", 'S'}, {NULL, 0}
};

static const struct lan_field announce_fields[] = {
    {"networkService", 'S'}, {"protocolDeviceId", 'B'}, {"accountDigest", 'S'}, {"deviceName", 'S'},
    {"networkServiceData", 'S'}, {"virtualIp", 'S'}, {"discoveryServicePort", 'I'},
    {"connectionServicePort", 'I'}, {"delayMillis", 'I'}, {"deviceType", 'I'}, {NULL, 0}
};

static jfieldID lan_field_id(JNIEnv *env, jclass clazz, const struct lan_field *f) {
    return (*env)->GetFieldID(env, clazz, f->name, f->kind == 'S' ? "Ljava/lang/String;" : f->kind == 'I' ? "I" : "[B");
}

/* Appends text to a growing buffer; returns 0 when out of memory. */
static int lan_append(char **buf, size_t *len, size_t *cap, const char *text, size_t n) {
    if (*len + n + 1 > *cap) {
        size_t want = (*len + n + 1) * 2;
        char *grown = realloc(*buf, want);
        if (grown == NULL) return 0;
        *buf = grown;
        *cap = want;
    }
    memcpy(*buf + *len, text, n);
    *len += n;
    (*buf)[*len] = 0;
    return 1;
}

/* The packet's fields as text; null when a string holds a line break (the codec cannot carry it). */
static jbyteArray lan_unpack(JNIEnv *env, jobject packet, const char *header, const struct lan_field *fields) {
    if (packet == NULL) return NULL;
    jclass clazz = (*env)->GetObjectClass(env, packet);
    size_t len = 0, cap = 256;
    char *buf = malloc(cap), num[32];
    int ok = buf != NULL && lan_append(&buf, &len, &cap, header, strlen(header)) && lan_append(&buf, &len, &cap, "\n", 1);
    for (const struct lan_field *f = fields; ok && f->name != NULL; f++) {
        jfieldID id = lan_field_id(env, clazz, f);
        if (id == NULL) { ok = 0; break; }
        ok = lan_append(&buf, &len, &cap, f->name, strlen(f->name)) && lan_append(&buf, &len, &cap, ": ", 2);
        if (f->kind == 'I') {
            snprintf(num, sizeof num, "%d", (int) (*env)->GetIntField(env, packet, id));
            ok = ok && lan_append(&buf, &len, &cap, num, strlen(num));
        } else if (f->kind == 'S') {
            jstring value = (jstring) (*env)->GetObjectField(env, packet, id);
            if (value != NULL) {
                const char *text = (*env)->GetStringUTFChars(env, value, NULL);
                ok = ok && text != NULL && strpbrk(text, "\r\n") == NULL && lan_append(&buf, &len, &cap, text, strlen(text));
                if (text != NULL) (*env)->ReleaseStringUTFChars(env, value, text);
            }
        } else {
            jbyteArray value = (jbyteArray) (*env)->GetObjectField(env, packet, id);
            jsize n = value == NULL ? 0 : (*env)->GetArrayLength(env, value);
            jbyte *bytes = n > 0 ? (*env)->GetByteArrayElements(env, value, NULL) : NULL;
            for (jsize i = 0; ok && i < n; i++) {
                snprintf(num, sizeof num, "%02x", (unsigned char) bytes[i]);
                ok = lan_append(&buf, &len, &cap, num, 2);
            }
            if (bytes != NULL) (*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
        }
        ok = ok && lan_append(&buf, &len, &cap, "\n", 1);
    }
    jbyteArray out = NULL;
    if (ok && !(*env)->ExceptionCheck(env)) {
        out = (*env)->NewByteArray(env, (jsize) len);
        if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, (jsize) len, (const jbyte *) buf);
    }
    free(buf);
    return out;
}

static int lan_hex(char c) {
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

/* A new packet of the class from the text; null when the first line is not the header or a value does not parse. */
static jobject lan_pack(JNIEnv *env, jclass clazz, jbyteArray data, const char *header, const struct lan_field *fields) {
    if (data == NULL) return NULL;
    jsize size = (*env)->GetArrayLength(env, data);
    char *text = malloc((size_t) size + 1);
    if (text == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) text);
    text[size] = 0;
    jobject packet = NULL;
    size_t head = strlen(header);
    jmethodID init = (*env)->GetMethodID(env, clazz, "<init>", "()V");
    if ((size_t) size > head && strncmp(text, header, head) == 0 && text[head] == '\n' && init != NULL)
        packet = (*env)->NewObject(env, clazz, init);
    char *line = text + head + 1;
    while (packet != NULL && *line) {
        char *end = strchr(line, '\n');
        if (end != NULL) *end = 0;
        char *sep = strstr(line, ": ");
        const struct lan_field *f = fields;
        while (sep != NULL && f->name != NULL && !(strlen(f->name) == (size_t) (sep - line) && strncmp(f->name, line, sep - line) == 0)) f++;
        if (sep != NULL && f->name != NULL) {
            const char *value = sep + 2;
            jfieldID id = lan_field_id(env, clazz, f);
            if (f->kind == 'I') {
                char *rest;
                long number = strtol(value, &rest, 10);
                if (*rest != 0 || rest == value) packet = NULL;
                else (*env)->SetIntField(env, packet, id, (jint) number);
            } else if (f->kind == 'S') {
                jstring string = (*env)->NewStringUTF(env, value);
                if (string == NULL) packet = NULL;
                else (*env)->SetObjectField(env, packet, id, string);
            } else {
                size_t n = strlen(value) / 2;
                jbyteArray bytes = strlen(value) % 2 ? NULL : (*env)->NewByteArray(env, (jsize) n);
                for (size_t i = 0; bytes != NULL && i < n; i++) {
                    int hi = lan_hex(value[2 * i]), lo = lan_hex(value[2 * i + 1]);
                    if (hi < 0 || lo < 0) { bytes = NULL; break; }
                    jbyte b = (jbyte) (hi * 16 + lo);
                    (*env)->SetByteArrayRegion(env, bytes, (jsize) i, 1, &b);
                }
                if (bytes == NULL) packet = NULL;
                else (*env)->SetObjectField(env, packet, id, bytes);
            }
        }
        if (end == NULL) break;
        line = end + 1;
    }
    free(text);
    return packet;
}

JNIEXPORT jobject JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_nativePackQuery(
        JNIEnv *env, jclass clazz, jbyteArray data) {
    return lan_pack(env, clazz, data, "QUERY", query_fields);
}

JNIEXPORT jbyteArray JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_nativeUnpackQuery(
        JNIEnv *env, jclass clazz, jobject packet) {
    return lan_unpack(env, packet, "QUERY", query_fields);
}

/* The announce's pack is declared never to answer null: a text that does not parse throws instead. */
JNIEXPORT jobject JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_nativePackAnnounce(
        JNIEnv *env, jclass clazz, jbyteArray data) {
    jobject packet = lan_pack(env, clazz, data, "ANNOUNCE", announce_fields);
    if (packet == NULL && !(*env)->ExceptionCheck(env))
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "not an announce packet");
    return packet;
}

JNIEXPORT jbyteArray JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_nativeUnpackAnnounce(
        JNIEnv *env, jclass clazz, jobject packet) {
    return lan_unpack(env, packet, "ANNOUNCE", announce_fields);
}
