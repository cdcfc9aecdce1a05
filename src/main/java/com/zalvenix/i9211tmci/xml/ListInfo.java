/*
 * Reads one "ALLFile" element whose values all sit inside a nested "File" child, and exposes them
 * through read-only getters. Other children are ignored because strict is false. toString joins
 * all six values for logging.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "ALLFile", strict = false)
public class ListInfo {
    @Path("File")
    @Element(name = "NAME", required = false)
    private String name ;  //文件名
    @Path("File")
    @Element(name = "FPATH", required = false)
    private String path ;  //路径
    @Path("File")
    @Element(name = "SIZE", required = false)
    private String size ;   //大小
    @Path("File")
    @Element(name = "TIMECODE", required = false)
    private String timeCode ;   //时间码
    @Path("File")
    @Element(name = "TIME", required = false)
    private String time ;   //时间
    @Path("File")
    @Element(name = "ATTR", required = false)
    private String attr ;   //属性

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public String getTime() {
        return time;
    }

    public String getAttr() {
        return attr;
    }

    @Override
    public String toString() {
        return "ListInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size='" + size + '\'' +
                ", timeCode='" + timeCode + '\'' +
                ", time='" + time + '\'' +
                ", attr='" + attr + '\'' +
                '}';
    }
}
