/*
 * Wraps a card-recognition engine behind static calls that share three static fields.
 * initDriverCardRecognizer loads the engine from a raw resource and records whether it succeeded.
 * recognizeCard checks that record, authorizes the app key through DriverCardAuthUtil, recognizes
 * a JPEG, and reports the outcome to a listener. releaseDriverCardRecognizer destroys the engine
 * and clears both flags, so calls must run in the order init, then any number of recognitions,
 * then release.
 */
package com.pelrofen.drivingrecognizer;

import android.app.Application;
import android.content.res.AssetFileDescriptor;

import java.io.File;

public class DriverCardUtil {
    private static String TAG = "DiverCardUtil";

    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_DRIVING_LICENSE = 100;
    public static final int ERROR_APP_KEY_ERROR = 101;
    public static final int ERROR_APP_ID_ERROR = 102;
    public static final int ERROR_EXPIRED = 103;
    public static final int ERROR_DEVICE_NUM_LIMITED = 104;
    public static final int ERROR_NUMBER_LIMIT_ERROR = 105;
    public static final int AUTH_SUCCESS = 0;
    public static final int ERROR_SERVER = -2;
    public static final int ERROR_INTERNET = -1;
    public static final int ERROR_INNER_FAILED = -3;

    /**
     * sHasInit means the engine is loaded, while mHasSucceedInit gates recognizeCard; both are
     * cleared only by releaseDriverCardRecognizer.
     */
    static boolean sHasInit = false;
    public static boolean mHasSucceedInit = false;
    static File mTmpDir;

/***********************************************************************************/
    private static final String APPKEY = "YOUR_APP_KEY";

    private static final int ENGINE_ERROR_EXPIRED = -1;
    private static final int ENGINE_ERROR_PACKAGENAME = -2;
    private static final int ENGINE_ERROR_SIGNATURE = -3;

    static final int CCR_ERROR_NO_AUTHONFO = -4;
    static final int APP_ID_ERROR = 101;
    static final int CCR_ERROR_SIGNATURE_NOT_MATCH = -5;

    /**
     * 初始化行驶证识别
     * @param context 上下文
     * @param resFd 识别器资源文件的raw资源ID
     * @param temp 临时存放图片的目录，请确保存在权限
     * @return 0,成功，-1,-2,-3小于0的请参考文档
     */
    public static int initDriverCardRecognizer(Application context, int resFd, File temp) {
        // A null directory throws instead of returning an error code.
        if (temp == null) {
            throw new RuntimeException("tmpDir cannot be null, please specify one");
        }
        mTmpDir = temp;
        // Missing parent directories are created as well.
        if (!mTmpDir.exists()) {
            mTmpDir.mkdirs();
        }

        // Starts at 0, so when the engine is already loaded the method returns success without
        // reloading.
        int result = 0;
        // the engine is loaded only once until released
        if (!sHasInit) {

            // A raw resource sits inside the APK, so the engine gets the file descriptor together
            // with the offset and length of the resource's bytes.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(
                    resFd);
            result = DriverCardRecognizer.initByFD(context,
                    afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Set only when the engine loaded, so a failed load is tried again on the next call.
            sHasInit = 0 == result;
        }
        // Set on every call, so a second call after a successful load reports success without
        // touching the engine.
        mHasSucceedInit = 0 == result;
        return result;
    }

    /**
     * 识别行驶证得到各个字段
     * @param context 上下文
     * @param appKey 授权key
     * @param path 图片路径
     * @param listener 识别状态监听器
     * @return 授权结果，0为成功
     */
    public static int recognizeCard(Application context, String appKey, final String path, final DrRecogStatusListener listener) {

        // Throws if init never succeeded, or if release ran after it.
        if (!mHasSucceedInit) {
            throw new RuntimeException("please call after the initDriverCardRecognizer() initialized successfully");
        }
        if (listener == null) {
            throw new RuntimeException("DrRecogStatusListener cannot be null");
        }

        // This authorization code is what the method returns. When it is non-zero, no listener
        // callback fires and nothing is recognized.
        int result = DriverCardAuthUtil.init(context, appKey);

        if(0== result) {
            // Every callback runs on the calling thread before the method returns.
            listener.onRecognizeStarted();
            DriverCardRecognizer.ResultCard card = new DriverCardRecognizer.ResultCard();
            // Preset to -1 so that a card type the engine leaves unset cannot match the
            // driving-license type.
            card.cardType = -1;
            int success = DriverCardRecognizer.recognizeCardJpg(path, card);

            // A negative engine result and a non-license card both report
            // ERROR_NOT_DRIVING_LICENSE, while the method still returns the authorization result
            // 0.
            if (success >= 0) {
                // 21: driving license
                if(card.cardType == 21) {
                    DrivingLicenseEntity license = new DrivingLicenseEntity();
                    // Each recognized line's type selects one field. Unknown types are skipped, a
                    // later line of the same type overwrites an earlier one, and fields with no
                    // matching line stay null.
                    for (int i = 0; i < card.iLineNum; i++) {
                        int field = card.items[i].pLineType;
                        String text = card.items[i].pLineText;
                        switch (field) {
                            case 37:
                                license.plateNo = text;
                                break;
                            case 41:
                                license.model = text;
                                break;
                            case 39:
                                license.owner = text;
                                break;
                            case 5:
                                license.address = text;
                                break;
                            case 40:
                                license.useCharacter = text;
                                break;
                            case 43:
                                license.engineNo = text;
                                break;
                            case 42:
                                license.vin = text;
                                break;
                            case 44:
                                license.registerDate = text;
                                break;
                            case 6:
                                license.issueDate = text;
                                break;
                            default:
                                break;
                        }
                    }
                    listener.onRecognizeSuccess(license);
                }
                else{
                    listener.onRecognizeError(ERROR_NOT_DRIVING_LICENSE);
                }
            }
            else{
                listener.onRecognizeError(ERROR_NOT_DRIVING_LICENSE);
            }
        }
        return result;
    }

    /**
     * After this, recognizeCard throws until initDriverCardRecognizer succeeds again.
     */
    public static void releaseDriverCardRecognizer() {
        DriverCardRecognizer.destroy();
        sHasInit = false;
        mHasSucceedInit = false;
    }



}
