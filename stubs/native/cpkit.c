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
