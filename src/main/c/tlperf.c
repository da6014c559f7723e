/*
 * The native library "tlperf": the counter behind com.drabenix.util.Performance and the
 * decimal parsers behind com.drabenix.util.jni.NativeConverter.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <locale.h>
#include <stdlib.h>
#include <time.h>

/* Monotonic counter in nanoseconds. */
JNIEXPORT jlong JNICALL Java_com_drabenix_util_Performance_current(JNIEnv *env, jclass cls)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (jlong) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* Parses the decimal number held in len UTF-16 units, with '.' as the decimal point. */
static jdouble parse(const jchar *chars, jsize len)
{
	char *buf = malloc((size_t) len + 1);
	jsize i;
	locale_t c;
	jdouble value;
	for (i = 0; i < len; i++)
		buf[i] = chars[i] < 128 ? (char) chars[i] : '?';
	buf[len] = '\0';
	c = newlocale(LC_NUMERIC_MASK, "C", (locale_t) 0);
	value = strtod_l(buf, NULL, c);
	freelocale(c);
	free(buf);
	return value;
}

JNIEXPORT jdouble JNICALL Java_com_drabenix_util_jni_NativeConverter_stringtoDouble(JNIEnv *env, jclass cls, jstring str)
{
	const jchar *chars = (*env)->GetStringChars(env, str, NULL);
	jdouble value = parse(chars, (*env)->GetStringLength(env, str));
	(*env)->ReleaseStringChars(env, str, chars);
	return value;
}

JNIEXPORT jdouble JNICALL Java_com_drabenix_util_jni_NativeConverter_charArraytoDouble(JNIEnv *env, jclass cls, jcharArray array)
{
	jchar *chars = (*env)->GetCharArrayElements(env, array, NULL);
	jdouble value = parse(chars, (*env)->GetArrayLength(env, array));
	(*env)->ReleaseCharArrayElements(env, array, chars, JNI_ABORT);
	return value;
}
