/* native-lib: the launchers' checksum(path, offset, assets), the asset's bytes from the offset. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jbyteArray read_asset(JNIEnv *env, jstring path, jint offset, jobject mgr)
{
    jclass mgrClass = (*env)->GetObjectClass(env, mgr);
    jmethodID open = (*env)->GetMethodID(env, mgrClass, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject in = (*env)->CallObjectMethod(env, mgr, open, path);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jclass inClass = (*env)->GetObjectClass(env, in);
    jmethodID read = (*env)->GetMethodID(env, inClass, "read", "([B)I");
    jmethodID close = (*env)->GetMethodID(env, inClass, "close", "()V");

    jbyteArray chunk = (*env)->NewByteArray(env, 8192);
    char *data = NULL;
    jsize size = 0, capacity = 0;
    for (;;) {
        jint n = (*env)->CallIntMethod(env, in, read, chunk);
        if ((*env)->ExceptionCheck(env)) {
            free(data);
            return NULL;
        }
        if (n < 0)
            break;
        if (size + n > capacity) {
            capacity = (size + n) * 2;
            data = realloc(data, capacity);
        }
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *) data + size);
        size += n;
    }
    (*env)->CallVoidMethod(env, in, close);

    jsize from = offset < 0 ? 0 : offset > size ? size : offset;
    jbyteArray result = (*env)->NewByteArray(env, size - from);
    (*env)->SetByteArrayRegion(env, result, 0, size - from, (jbyte *) data + from);
    free(data);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_zaltavan_cotuong_chess_offline_AndroidLauncher_checksum(JNIEnv *env, jobject self, jstring path, jint offset, jobject mgr)
{
    return read_asset(env, path, offset, mgr);
}

JNIEXPORT jbyteArray JNICALL
Java_zaltavan_cotuong_chess_offline_LaucherTV_checksum(JNIEnv *env, jobject self, jstring path, jint offset, jobject mgr)
{
    return read_asset(env, path, offset, mgr);
}
