/*
 * Stand-in for the license manager: its library (qnxlm_<os>.so), the natives of
 * com.alrarix.install.License. Like a license server that knows no key, it keeps the license
 * folder it is given and refuses every key, every getInfo and every disable; it fills no
 * LicenseInfo. A returned string is the error; NULL means done. Each copy loaded binds the natives
 * to itself (JNI_OnLoad), so the copy loaded last, whose folder LoadDLLAction sets next, serves.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *licenseDir = NULL;

static jstring refuse(JNIEnv *env, const char *what, jint product)
{
	char msg[4096];

	if (licenseDir == NULL)
		return (*env)->NewStringUTF(env, "license folder not set");
	snprintf(msg, sizeof msg, "%s for product %d (license folder %s)", what, (int)product, licenseDir);
	return (*env)->NewStringUTF(env, msg);
}

static jstring
nSetLicenseDir(JNIEnv *env, jclass cls, jstring dir)
{
	const char *s;

	if (dir == NULL || (*env)->GetStringUTFLength(env, dir) == 0)
		return (*env)->NewStringUTF(env, "no license folder given");
	s = (*env)->GetStringUTFChars(env, dir, NULL);
	free(licenseDir);
	licenseDir = strdup(s);
	(*env)->ReleaseStringUTFChars(env, dir, s);
	return NULL;
}

static jstring
nAddLicense(JNIEnv *env, jclass cls, jint product, jstring key)
{
	return refuse(env, "license key refused", product);
}

static jstring
nDisableLicense(JNIEnv *env, jclass cls, jint product, jint a, jint b)
{
	return refuse(env, "no license to disable", product);
}

static jstring
nGetInfo(JNIEnv *env, jclass cls, jint product, jobject info)
{
	return refuse(env, "no license", product);
}

static JNINativeMethod methods[] = {
	{"nSetLicenseDir", "(Ljava/lang/String;)Ljava/lang/String;", (void *)nSetLicenseDir},
	{"nAddLicense", "(ILjava/lang/String;)Ljava/lang/String;", (void *)nAddLicense},
	{"nDisableLicense", "(III)Ljava/lang/String;", (void *)nDisableLicense},
	{"nGetInfo", "(ILcom/alrarix/install/LicenseInfo;)Ljava/lang/String;", (void *)nGetInfo},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	jclass cls;

	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK
			|| (cls = (*env)->FindClass(env, "com/alrarix/install/License")) == NULL
			|| (*env)->RegisterNatives(env, cls, methods, 4) != 0)
		return JNI_ERR;
	return JNI_VERSION_1_6;
}
