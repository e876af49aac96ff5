/*
 * Stand-in for the device's native connectivity library "cpkit" (libcpkit.so), which the main
 * process loads at start (PeldaToApplication). The real library drives the radios and calls back
 * into CpkitCallback; there is no such device here. This stand-in only binds the natives that the
 * program's classes declare, so that its Kotlin code runs: cpCreate keeps the callback it is
 * handed, the state reports (Bluetooth, USB, soft AP, local-only hotspot) are taken and dropped.
 * The LAN heartbeat's natives live in this library too (the program loads no other): its init
 * takes the debug flag, no heartbeat runs.
 */
#include <jni.h>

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

/*
 * The LAN discovery's query and announce packets (QueryPacket, AnnouncePacket), as this library
 * packs and unpacks them: the real wire format is the library's own. Here a packet is text, its
 * kind on the first line ("QUERY", "ANNOUNCE", as LanDiscover tells an announce by its start), then
 * one "field=value" line for each of the class's fields; a byte array is written in hex. Bytes of
 * another kind, or a field line the class lacks, give no packet.
 */
#include <stdlib.h>
#include <string.h>
#include <stdio.h>

typedef struct { const char *name; char type; } packet_field; /* 'S' String, 'I' Int, 'B' ByteArray */

static const packet_field query_fields[] = {
    {"networkService", 'S'}, {"discoveryServicePort", 'I'}, {"delayMillis", 'I'}, {"protocolDeviceId", 'B'},
    {"accountDigest", 'S'}, {"deviceType", 'I'}, {"deviceName", 'S'}};
static const packet_field announce_fields[] = {
    {"networkService", 'S'}, {"protocolDeviceId", 'B'}, {"accountDigest", 'S'}, {"deviceName", 'S'},
    {"networkServiceData", 'S'}, {"virtualIp", 'S'}, {"discoveryServicePort", 'I'}, {"connectionServicePort", 'I'},
    {"delayMillis", 'I'}, {"deviceType", 'I'}};

#define QUERY_CLASS "com/oplus/peldato/discovery/lanprovider/packet/QueryPacket"
#define ANNOUNCE_CLASS "com/oplus/peldato/discovery/lanprovider/packet/AnnouncePacket"

static const char *field_signature(char type) {
    return type == 'S' ? "Ljava/lang/String;" : type == 'I' ? "I" : "[B";
}

static int append(char **out, size_t *len, size_t *cap, const char *text, size_t n) {
    if (*len + n + 1 > *cap) {
        size_t grown = (*len + n + 1) * 2;
        char *bigger = realloc(*out, grown);
        if (bigger == NULL) return 0;
        *out = bigger;
        *cap = grown;
    }
    memcpy(*out + *len, text, n);
    *len += n;
    return 1;
}

static jbyteArray packet_to_bytes(JNIEnv *env, jobject packet, const char *kind, const packet_field *fields, int count) {
    if (packet == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, packet);
    size_t len = 0, cap = 256;
    char *out = malloc(cap);
    int ok = out != NULL && append(&out, &len, &cap, kind, strlen(kind)) && append(&out, &len, &cap, "\n", 1);
    for (int i = 0; ok && i < count; i++) {
        jfieldID id = (*env)->GetFieldID(env, cls, fields[i].name, field_signature(fields[i].type));
        if (id == NULL) { ok = 0; break; }
        ok = append(&out, &len, &cap, fields[i].name, strlen(fields[i].name)) && append(&out, &len, &cap, "=", 1);
        if (fields[i].type == 'I') {
            char number[16];
            snprintf(number, sizeof number, "%d", (int) (*env)->GetIntField(env, packet, id));
            ok = ok && append(&out, &len, &cap, number, strlen(number));
        } else if (fields[i].type == 'S') {
            jstring text = (jstring) (*env)->GetObjectField(env, packet, id);
            if (text != NULL) {
                const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
                ok = ok && chars != NULL && append(&out, &len, &cap, chars, strlen(chars));
                if (chars != NULL) (*env)->ReleaseStringUTFChars(env, text, chars);
            }
        } else {
            jbyteArray bytes = (jbyteArray) (*env)->GetObjectField(env, packet, id);
            jsize n = bytes == NULL ? 0 : (*env)->GetArrayLength(env, bytes);
            jbyte *data = n > 0 ? (*env)->GetByteArrayElements(env, bytes, NULL) : NULL;
            for (jsize j = 0; ok && j < n; j++) {
                char hex[3];
                snprintf(hex, sizeof hex, "%02x", (unsigned char) data[j]);
                ok = append(&out, &len, &cap, hex, 2);
            }
            if (data != NULL) (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
        }
        ok = ok && append(&out, &len, &cap, "\n", 1);
    }
    jbyteArray result = NULL;
    if (ok) {
        result = (*env)->NewByteArray(env, (jsize) len);
        if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, (jsize) len, (const jbyte *) out);
    }
    free(out);
    return result;
}

static int hex_digit(char c) {
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

/* Sets one "field=value" line on [packet]; 0 when the line names no field of the class or holds a bad value. */
static int set_field(JNIEnv *env, jclass cls, jobject packet, const packet_field *fields, int count, char *line) {
    char *value = strchr(line, '=');
    if (value == NULL) return 0;
    *value++ = '\0';
    for (int i = 0; i < count; i++) {
        if (strcmp(fields[i].name, line) != 0) continue;
        jfieldID id = (*env)->GetFieldID(env, cls, fields[i].name, field_signature(fields[i].type));
        if (id == NULL) return 0;
        if (fields[i].type == 'I') {
            (*env)->SetIntField(env, packet, id, (jint) strtol(value, NULL, 10));
        } else if (fields[i].type == 'S') {
            (*env)->SetObjectField(env, packet, id, (*env)->NewStringUTF(env, value));
        } else {
            size_t n = strlen(value);
            if (n % 2 != 0) return 0;
            jbyteArray bytes = (*env)->NewByteArray(env, (jsize) (n / 2));
            for (size_t j = 0; j < n / 2; j++) {
                int high = hex_digit(value[2 * j]), low = hex_digit(value[2 * j + 1]);
                if (high < 0 || low < 0) return 0;
                jbyte b = (jbyte) (high * 16 + low);
                (*env)->SetByteArrayRegion(env, bytes, (jsize) j, 1, &b);
            }
            (*env)->SetObjectField(env, packet, id, bytes);
        }
        return 1;
    }
    return 0;
}

static jobject packet_from_bytes(JNIEnv *env, jbyteArray bytes, const char *class_name, const char *kind,
        const packet_field *fields, int count) {
    if (bytes == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *text = malloc((size_t) n + 1);
    if (text == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) text);
    text[n] = '\0';
    size_t head = strlen(kind);
    jobject packet = NULL;
    if ((size_t) n > head && strncmp(text, kind, head) == 0 && text[head] == '\n') {
        jclass cls = (*env)->FindClass(env, class_name);
        jmethodID init = cls == NULL ? NULL : (*env)->GetMethodID(env, cls, "<init>", "()V");
        packet = init == NULL ? NULL : (*env)->NewObject(env, cls, init);
        char *line = text + head + 1;
        while (packet != NULL && *line != '\0') {
            char *end = strchr(line, '\n');
            if (end != NULL) *end = '\0';
            if (*line != '\0' && !set_field(env, cls, packet, fields, count, line)) packet = NULL;
            line = end == NULL ? line + strlen(line) : end + 1;
        }
    }
    free(text);
    return packet;
}

#define FIELD_COUNT(fields) ((int) (sizeof fields / sizeof fields[0]))

/* The natives are static methods of the packet classes (@JvmStatic), and their companions' too. */
JNIEXPORT jobject JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_nativePackQuery(
        JNIEnv *env, jclass clazz, jbyteArray data) {
    return packet_from_bytes(env, data, QUERY_CLASS, "QUERY", query_fields, FIELD_COUNT(query_fields));
}

JNIEXPORT jbyteArray JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_nativeUnpackQuery(
        JNIEnv *env, jclass clazz, jobject packet) {
    return packet_to_bytes(env, packet, "QUERY", query_fields, FIELD_COUNT(query_fields));
}

JNIEXPORT jobject JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_nativePackAnnounce(
        JNIEnv *env, jclass clazz, jbyteArray data) {
    return packet_from_bytes(env, data, ANNOUNCE_CLASS, "ANNOUNCE", announce_fields, FIELD_COUNT(announce_fields));
}

JNIEXPORT jbyteArray JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_nativeUnpackAnnounce(
        JNIEnv *env, jclass clazz, jobject packet) {
    return packet_to_bytes(env, packet, "ANNOUNCE", announce_fields, FIELD_COUNT(announce_fields));
}

JNIEXPORT jobject JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_00024Companion_nativePackQuery(
        JNIEnv *env, jobject companion, jbyteArray data) {
    return Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_nativePackQuery(env, NULL, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_00024Companion_nativeUnpackQuery(
        JNIEnv *env, jobject companion, jobject packet) {
    return Java_com_oplus_peldato_discovery_lanprovider_packet_QueryPacket_nativeUnpackQuery(env, NULL, packet);
}

JNIEXPORT jobject JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_00024Companion_nativePackAnnounce(
        JNIEnv *env, jobject companion, jbyteArray data) {
    return Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_nativePackAnnounce(env, NULL, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_00024Companion_nativeUnpackAnnounce(
        JNIEnv *env, jobject companion, jobject packet) {
    return Java_com_oplus_peldato_discovery_lanprovider_packet_AnnouncePacket_nativeUnpackAnnounce(env, NULL, packet);
}
