/*
 * Parses an SD card space reply in which Value holds the free space and Value1 the total space,
 * both as raw strings. Cmd and Status are required but have no getters.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function", strict = false)
public class XmlSDCardInfo {

    @Element(name = "Cmd")
    private String cmd ; //当前命令
    @Element(name = "Status")
    private String status ; //当前状态
    /**
     * All four elements are required, so a reply lacking Value or Value1 throws. The strings are
     * not converted to numbers or units here.
     */
    @Element(name = "Value")
    private String freeSpace ; //sd卡可用空间
    @Element(name = "Value1")
    private String totalSpace ; //sd卡所有空间

    public String getFreeSpace() {
        return freeSpace;
    }

    public String getTotalSpace() {
        return totalSpace;
    }

    @Override
    public String toString() {
        return "XmlSDCardInfo{" +
                "cmd='" + cmd + '\'' +
                ", status='" + status + '\'' +
                ", freeSpace='" + freeSpace + '\'' +
                ", totalSpace='" + totalSpace + '\'' +
                '}';
    }
}
