/* The native half of utils/AESUtil: hands the AES key to the app. The key is in no source file: the build makes
   one and gives it to gcc as KEY_STR (see pom.xml), and writes it where the shop server stand-in reads it. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_garreria_zjrapp_utils_AESUtil_getKeyStr(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, KEY_STR);
}
