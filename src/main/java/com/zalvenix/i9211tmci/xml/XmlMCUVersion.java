/*
 * Reads the String4 element of a "Function" reply as the MCU version, alongside the required Cmd
 * and Status.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function", strict = false)
public class XmlMCUVersion {
    @Element(name = "Cmd")
    private String cmd;
    @Element(name = "Status")
    private String status;
    /**
     * Unlike XmlDvrInfo, String4 is required here, so a reply without it throws instead of leaving
     * the field null.
     */
    @Element(name = "String4")
    private String mcuVer;

    public String getMcuVer() {
        return mcuVer;
    }

    @Override
    public String toString() {
        return "XmlMCUVersion{" +
                "cmd='" + cmd + '\'' +
                ", status='" + status + '\'' +
                ", mcuVer='" + mcuVer + '\'' +
                '}';
    }
}
