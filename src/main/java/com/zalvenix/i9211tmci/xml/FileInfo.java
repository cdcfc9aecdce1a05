/*
 * Maps a "file" XML element to five public string fields using Simple XML. Unknown children are
 * skipped because strict is false, and toString prints every field for logging.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 文件
 */
@Root(name = "file", strict = false)
public class FileInfo {
    /**
     * Every element here is required by default, so a "file" element missing any of the five
     * children makes deserialization throw.
     */
    @Element(name = "name")
    public String name;    // 文件名
    @Element(name = "format")
    public String format;  // 文件格式
    @Element(name = "size")
    public String size;//文件大小
    @Element(name = "attr")
    public String attr;    //文件属性
    @Element(name = "time")
    public String time;    //文件时间

    @Override
    public String toString() {
        return "FileInfo{" +
                "name='" + name + '\'' +
                ", format='" + format + '\'' +
                ", size='" + size + '\'' +
                ", attr='" + attr + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
