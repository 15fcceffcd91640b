/*
 * Stand-in for the native key library "yetikeys" that ApiConfig loads. It replaces the real
 * library (not in this repository) and hands out the links of OUR stand-in API server
 * (stubs/server): the base link from system property "stub.api.base" (default
 * https://localhost:8443/) and that server's route paths, Base64-encoded because ApiConfig
 * decodes Base64.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_BASE "https://localhost:8443/"

static jstring encoded(JNIEnv *env, const char *text) {
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    size_t len = strlen(text), i, o = 0;
    char *out = malloc(4 * ((len + 2) / 3) + 1);
    jstring result;
    if (out == NULL) return NULL;
    for (i = 0; i < len; i += 3) {
        unsigned int n = (unsigned char) text[i] << 16;
        if (i + 1 < len) n |= (unsigned char) text[i + 1] << 8;
        if (i + 2 < len) n |= (unsigned char) text[i + 2];
        out[o++] = table[(n >> 18) & 63];
        out[o++] = table[(n >> 12) & 63];
        out[o++] = i + 1 < len ? table[(n >> 6) & 63] : '=';
        out[o++] = i + 2 < len ? table[n & 63] : '=';
    }
    out[o] = '\0';
    result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_bridanix_fast_secure_config_ApiConfig_nativeBase(JNIEnv *env, jclass cls, jint order) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty;
    jstring value;
    const char *chars;
    jstring result;
    (void) cls;
    (void) order; /* every order points at the same stand-in server */
    if (system == NULL) return NULL;
    getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (getProperty == NULL) return NULL;
    value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "stub.api.base"), (*env)->NewStringUTF(env, DEFAULT_BASE));
    if ((*env)->ExceptionCheck(env) || value == NULL) return NULL;
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars == NULL) return NULL;
    result = encoded(env, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return result;
}

#define ROUTE(name, path) \
    JNIEXPORT jstring JNICALL Java_bridanix_fast_secure_config_ApiConfig_##name(JNIEnv *env, jclass cls) { \
        (void) cls; \
        return encoded(env, path); \
    }

ROUTE(nativeLogin, "api/login")
ROUTE(nativeForgot, "api/forgot")
ROUTE(nativeRegister, "api/register")
ROUTE(nativeFCM, "api/fcm")
ROUTE(nativeHome, "api/home")
ROUTE(nativeConfig, "api/config/")
ROUTE(nativeRedeem, "api/redeem")
ROUTE(nativePayments, "api/payments")
ROUTE(nativeFeedback, "api/feedback")
ROUTE(nativeChangePwd, "api/changepwd")
ROUTE(nativeChangePwdForgot, "api/changebyforgot")
ROUTE(nativeRecover, "api/recover")
ROUTE(nativeUnsub, "api/unsub")
ROUTE(nativeMe, "api/me")
