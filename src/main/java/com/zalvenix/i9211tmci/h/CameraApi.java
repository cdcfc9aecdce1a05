/*
 * Turns each camera operation into one HTTP GET through the CameraService Retrofit interface, and
 * hands the result to an RxJava Observer that the caller supplies. Every method gets the service
 * from CameraService.ServiceHolder and fixes custom to "1". It then picks a cmd code and, where
 * needed, passes one value as par, as str or as a URL path, before applying the same scheduler
 * chain. Each method calls subscribe itself, so its request goes out as soon as the method is
 * called. CameraApi holds no fields, so calls do not depend on each other, and nothing here orders
 * requests that are in flight together.
 */
package com.zalvenix.i9211tmci.h;

import com.net.http.RetrofitManager;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.zalvenix.i9211tmci.xml.XMLSettingStatus;
import com.zalvenix.i9211tmci.xml.XmlDvrInfo;
import com.zalvenix.i9211tmci.xml.XmlFileListInfo;
import com.zalvenix.i9211tmci.xml.XmlLiveYInfo;
import com.zalvenix.i9211tmci.xml.XmlPassWord;
import com.zalvenix.i9211tmci.xml.XmlRecordingTime;
import com.zalvenix.i9211tmci.xml.XmlReturnValue;
import com.zalvenix.i9211tmci.xml.XmlSDCardInfo;

/**
 * 摄像机相关接口
 */
public class CameraApi {
    /**
     * Every method here follows one pattern. The request is subscribed to and disposed on the
     * scheduler from Schedulers.io(), and the observer's callbacks arrive on the Android main
     * thread, so they can touch views directly. Methods return nothing, so the only way to cancel
     * a request is the Disposable handed to the observer's onSubscribe.
     */
    public void takePhoto(Observer<String> observer) {
        // Only custom and cmd are sent, with no par, so the request is GET /?custom=1&cmd=2017
        // against the base URL.
        CameraService.ServiceHolder.getService().sendCommand("1", "2017")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void setMovieMode(Observer<String> observer) {
        // The par value is fixed at "1", so this sends the same request as
        // sendCommand3001(observer, "1").
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "3001", "1")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The state ("1" recording, "0" stopped) travels in the par query parameter. Retrofit drops a
     * query parameter whose value is null, so a null state sends cmd=2001 with no par at all.
     */
    public void setRecording(Observer<String> observer, String state) {
        // For example, state "1" gives /?custom=1&cmd=2001&par=1.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "2001", state)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /*获取DVR信息*/
    public void fetchDvrInfo(Observer<XmlDvrInfo> observer) {
        // getDvrInfo is declared to return XmlDvrInfo, so the observer gets that object instead of
        // raw text.
        CameraService.ServiceHolder.getService().getDvrInfo("1", "3012")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void setDate(Observer<String> observer, String date) {
        // The date goes out as the str query parameter, not par, giving
        // /?custom=1&cmd=3005&str=<date>. Its format is not checked here, and Retrofit URL-encodes
        // it because the @Query is not marked encoded.
        CameraService.ServiceHolder.getService().sendCommandWithParams("1", "3005", date)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void setTime(Observer<String> observer, String param) {
        // Like setDate, this sends its value as str, not par, and passes it through unchecked.
        CameraService.ServiceHolder.getService().sendCommandWithParams("1", "3006", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3010(Observer<String> observer) {
        // The caller cannot choose the value, because par is always "1".
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "3010", "1")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3011(Observer<String> observer) {
        // No par is sent with this command.
        CameraService.ServiceHolder.getService().sendCommand("1", "3011")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand2003(Observer<String> observer, String param) {
        // The caller's string is sent unchanged as par, so a null param leaves par out entirely,
        // just as in setRecording.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "2003", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand8050(Observer<String> observer, String param) {
        // The value is forwarded unchanged as par for cmd 8050.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "8050", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand2007(Observer<String> observer, String param) {
        // The value is forwarded unchanged as par for cmd 2007.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "2007", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand2011(Observer<String> observer, String param) {
        // The value is forwarded unchanged as par for cmd 2011.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "2011", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand2002(Observer<String> observer, String param) {
        // The value is forwarded unchanged as par for cmd 2002.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "2002", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3001(Observer<String> observer, String param) {
        // This is the general form of setMovieMode: the same cmd 3001, but with any par value.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "3001", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3004(Observer<String> observer, String param) {
        // One of the three commands in this class that use str instead of par; the others are
        // setDate/setTime (3005, 3006) and 4003.
        CameraService.ServiceHolder.getService().sendCommandWithParams("1", "3004", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchPassword(Observer<XmlPassWord> observer) {
        // The response is typed as XmlPassWord, so the observer's onNext receives that object.
        CameraService.ServiceHolder.getService().getPassword("1", "3029")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3013(Observer<String> observer) {
        CameraService.ServiceHolder.getService().sendCommand("1", "3013")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchSettingStatus(Observer<XMLSettingStatus> observer) {
        // The reply for cmd 3014 arrives as an XMLSettingStatus object, not a String.
        CameraService.ServiceHolder.getService().getSettingStatus("1", "3014")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchFileList(Observer<XmlFileListInfo> observer) {
        // The reply for cmd 3015 is delivered as XmlFileListInfo.
        CameraService.ServiceHolder.getService().getFileList("1", "3015")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3016(Observer<String> observer) {
        CameraService.ServiceHolder.getService().sendCommand("1", "3016")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchSdCardInfo(Observer<XmlSDCardInfo> observer) {
        // The reply for cmd 3017 is delivered as XmlSDCardInfo.
        CameraService.ServiceHolder.getService().getSdCardInfo("1", "3017")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3018(Observer<String> observer) {
        CameraService.ServiceHolder.getService().sendCommand("1", "3018")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchReturnValue3024(Observer<XmlReturnValue> observer) {
        // Four methods, for cmds 3024, 8073, 8074 and 3035, share getReturnValue and differ only
        // in their cmd code, so each reply has the same XmlReturnValue type.
        CameraService.ServiceHolder.getService().getReturnValue("1", "3024")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3028(Observer<String> observer, String param) {
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "3028", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand4003(Observer<String> observer, String param) {
        // The value travels as str, not par.
        CameraService.ServiceHolder.getService().sendCommandWithParams("1", "4003", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand8072(Observer<String> observer) {
        CameraService.ServiceHolder.getService().sendCommand("1", "8072")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand3021(Observer<String> observer) {
        CameraService.ServiceHolder.getService().sendCommand("1", "3021")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchReturnValue8073(Observer<XmlReturnValue> observer) {
        CameraService.ServiceHolder.getService().getReturnValue("1", "8073")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchReturnValue8074(Observer<XmlReturnValue> observer) {
        CameraService.ServiceHolder.getService().getReturnValue("1", "8074")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchLiveYInfo(Observer<XmlLiveYInfo> observer) {
        // cmd 8075 is the only command read through getLiveYInfo, which types its reply as
        // XmlLiveYInfo.
        CameraService.ServiceHolder.getService().getLiveYInfo("1", "8075")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void setBackCameraArea(Observer<String> observer, int area) {
        // area + "" gives Integer's decimal text, so area 3 sends par=3 and -2 sends par=-2
        // unchanged.
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "8076", area + "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * As with setBackCameraArea, the int is sent as decimal text, so 5 becomes par=5, with no range
     * check here.
     */
    public void setFrontCameraArea(Observer<String> observer, int value) {
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "8077", value + "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendCommand8052(Observer<String> observer, String param) {
        CameraService.ServiceHolder.getService().sendCommandWithParam("1", "8052", param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchReturnValue3035(Observer<XmlReturnValue> observer) {
        CameraService.ServiceHolder.getService().getReturnValue("1", "3035")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchRecordingTime(Observer<XmlRecordingTime> observer) {
        // cmd 2016 is the only command read through getRecordingTime, which types its reply as
        // XmlRecordingTime.
        CameraService.ServiceHolder.getService().getRecordingTime("1", "2016")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /*请求指定路径*/
    public void sendCommand8078(Observer<String> observer, String path) {
        // The path is put into the URL unescaped, because @Path is marked encoded, and
        // custom=1&cmd=8078 is still added as a query. For example, "/DCIM/a.mp4" resolves to the
        // base host + /DCIM/a.mp4?custom=1&cmd=8078. Retrofit does not accept a null path value.
        CameraService.ServiceHolder.getService().sendCommandToPath(path, "1", "8078")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public String getBaseUrl() {
        // Returns the copy taken when ServiceHolder was initialized, not a fresh read from
        // RetrofitManager.
        return CameraService.ServiceHolder.BASE_URL;
    }

    /** The camera's host[:port], as the file and thumbnail URLs "http://" + host + path need it. */
    public String getAddress() {
        // Unlike getBaseUrl, this reads RetrofitManager again on every call.
        return RetrofitManager.getInstance().getAddress();
    }

    public String getHost() {
        // Returns the same value as getAddress. It does not use ServiceHolder.host, which comes
        // from RetrofitManager.getHost.
        return getAddress();
    }
}
