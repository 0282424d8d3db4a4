// Stand-in for the app's native "native-lib": the JNI side of MyNativeDecoder,
// handing on to Debian's libgooglepinyin.
#include <jni.h>
#include <unistd.h>
#include <pinyinime.h>

using namespace ime_pinyin;

static const size_t kMaxCandLen = 64;

extern "C" {

JNIEXPORT jboolean JNICALL
Java_com_renvirio_version3_MyNativeDecoder_nativeImOpenDecoderFd(JNIEnv *env, jclass,
		jobject fd, jlong startOffset, jlong length, jbyteArray fnUsrDict) {
	jclass fdClass = env->FindClass("java/io/FileDescriptor");
	// the JVM under Robolectric keeps the int in OpenJDK's field "fd" (Android calls it "descriptor")
	jint sysFd = env->GetIntField(fd, env->GetFieldID(fdClass, "fd", "I"));
	jbyte *usrDict = env->GetByteArrayElements(fnUsrDict, NULL);
	// the engine closes the fd it is given; the caller still owns and closes its own
	bool ok = im_open_decoder_fd(dup(sysFd), startOffset, length, (const char *) usrDict);
	env->ReleaseByteArrayElements(fnUsrDict, usrDict, JNI_ABORT);
	return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_renvirio_version3_MyNativeDecoder_nativeImCloseDecoder(JNIEnv *, jclass) {
	im_close_decoder();
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_com_renvirio_version3_MyNativeDecoder_nativeImSearch(JNIEnv *env, jclass,
		jbyteArray pyBuf, jint pyLen) {
	jbyte *py = env->GetByteArrayElements(pyBuf, NULL);
	size_t n = im_search((const char *) py, pyLen);
	env->ReleaseByteArrayElements(pyBuf, py, JNI_ABORT);
	return n;
}

JNIEXPORT jstring JNICALL
Java_com_renvirio_version3_MyNativeDecoder_nativeImGetChoice(JNIEnv *env, jclass, jint choiceId) {
	char16 cand[kMaxCandLen + 1];
	if (im_get_candidate(choiceId, cand, kMaxCandLen) == NULL)
		return NULL;
	jsize len = 0;
	while (cand[len] != 0)
		len++;
	return env->NewString((const jchar *) cand, len);
}

}
