/*
 * Reads the String3 element of a "Function" reply as the serial number, and requires Cmd and
 * Status too.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function", strict = false)
public class XmlSerialNum {
    @Element(name = "Cmd")
    private String cmd;
    @Element(name = "Status")
    private String status;
    /**
     * This is the same String3 element that XmlDvrInfo maps to snVersion, but here it is required,
     * so its absence makes deserialization throw.
     */
    @Element(name = "String3")
    private String serialNum;

    public String getSerialNum() {
        return serialNum;
    }

    @Override
    public String toString() {
        return "XmlSerialNum{" +
                "cmd='" + cmd + '\'' +
                ", status='" + status + '\'' +
                ", serialNum='" + serialNum + '\'' +
                '}';
    }
}
