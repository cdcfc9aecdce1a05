/*
 * Parses a "Function" reply carrying a Y start and a height in Value and Value1. All four elements
 * are required, so a missing one makes deserialization throw.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 预览Y轴解析类
 */
@Root(name = "Function", strict = false)
public class XmlLiveYInfo {
    @Element(name = "Cmd")
    private String cmd;
    @Element(name = "Status")
    private String status;
    /**
     * Value maps to YStart and Value1 to height. The getters return the raw text with no numeric
     * conversion.
     */
    @Element(name = "Value")
    private String YStart;
    @Element(name = "Value1")
    private String height;

    public String getYStart() {
        return YStart;
    }

    public String getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "XmlLiveYInfo{" +
                "cmd='" + cmd + '\'' +
                ", status='" + status + '\'' +
                ", YStart='" + YStart + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
