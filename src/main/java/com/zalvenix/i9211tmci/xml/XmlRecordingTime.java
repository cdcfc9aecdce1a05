/*
 * Parses a "Function" reply with Cmd, Status and Value, and exposes the status and the Value text
 * as the current recording time. All three elements are required.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function", strict = false)
public class XmlRecordingTime {

    @Element(name = "Cmd")
    private String cmd;   // 命令
    @Element(name = "Status")
    private String status;    //状态
    /**
     * The time is kept as the raw element text, and no format is parsed here.
     */
    @Element(name = "Value")
    private String time;     //当前录制时间

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "xmlRecordingTime{" +
                "cmd='" + cmd + '\'' +
                ", status='" + status + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
