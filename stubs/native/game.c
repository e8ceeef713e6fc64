/*
 * Stand-in for the game's native library "game" (libgame.so), built by the Maven build with gcc.
 * It implements only SDKBridge.getSDKParams: the SDK parameter JSON comes from the setting on
 * this machine, the Java system property sdk.params ("{}" when it is not set).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_fenlaria_shodown_sdkmanager_SDKBridge_getSDKParams(JNIEnv *env, jclass bridge)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, "sdk.params"), (*env)->NewStringUTF(env, "{}"));
}
