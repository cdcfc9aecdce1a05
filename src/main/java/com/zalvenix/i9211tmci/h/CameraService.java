/*
 * Declares the Retrofit endpoints of the camera's HTTP command interface. Each method except
 * sendCommandToPath issues GET "/" with custom and cmd query parameters, plus at most one value
 * named par or str. The declared return type sets the type of object the reply is delivered as.
 * ServiceHolder gives callers the service instance and some connection values taken from
 * RetrofitManager.
 */
package com.zalvenix.i9211tmci.h;

import io.reactivex.Observable;

import com.zalvenix.i9211tmci.xml.XMLSettingStatus;
import com.zalvenix.i9211tmci.xml.XmlDvrInfo;
import com.zalvenix.i9211tmci.xml.XmlFileListInfo;
import com.zalvenix.i9211tmci.xml.XmlLiveYInfo;
import com.zalvenix.i9211tmci.xml.XmlPassWord;
import com.zalvenix.i9211tmci.xml.XmlRecordingTime;
import com.zalvenix.i9211tmci.xml.XmlReturnValue;
import com.zalvenix.i9211tmci.xml.XmlSDCardInfo;
import com.net.http.RetrofitManager;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CameraService {
    /**
     * Because of the leading slash, the request goes to the host root, whatever path the base URL
     * has.
     */
    @GET("/")
    Observable<String> sendCommand(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<String> sendCommandWithParam(@Query("custom") String custom, @Query("cmd") String cmd, @Query("par") String par);

    @GET("/")
    Observable<XmlDvrInfo> getDvrInfo(@Query("custom") String custom, @Query("cmd") String cmd);

    /**
     * The path is resolved against the base URL, so a path starting with "/" replaces the base
     * URL's own path.
     */
    @GET("{path}")
    Observable<String> sendCommandToPath(@Path(encoded = true, value = "path") String path, @Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XMLSettingStatus> getSettingStatus(@Query("custom") String custom, @Query("cmd") String cmd);

    /**
     * This is the same request as sendCommandWithParam, except that the value is sent as str
     * rather than par.
     */
    @GET("/")
    Observable<String> sendCommandWithParams(@Query("custom") String custom, @Query("cmd") String cmd, @Query("str") String str);

    @GET("/")
    Observable<XmlFileListInfo> getFileList(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlSDCardInfo> getSdCardInfo(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlReturnValue> getReturnValue(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlPassWord> getPassword(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlLiveYInfo> getLiveYInfo(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlRecordingTime> getRecordingTime(@Query("custom") String custom, @Query("cmd") String cmd);

    /**
     * A class declared inside an interface is implicitly public and static, so its fields are set
     * on first use of ServiceHolder, not when CameraService loads.
     */
    class ServiceHolder {
        /**
         * These fields are read once, when ServiceHolder is first initialized, so later changes in
         * RetrofitManager do not show up here.
         */
        public static String BASE_URL = RetrofitManager.getInstance().getBaseUrl();
        public static String host = RetrofitManager.getInstance().getHost();
        public static int port = RetrofitManager.getInstance().getSocketPort();

        public static CameraService getService() {
            // This goes through RetrofitManager on every call, so it uses whatever Retrofit
            // instance RetrofitManager holds at that moment.
            return RetrofitManager.getInstance().create(CameraService.class);
        }
    }
}
