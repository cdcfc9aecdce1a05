/*
 * Maps a device info reply, whose "Function" root holds Cmd, Status and numbered String elements,
 * to named fields exposed by getters.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function", strict = false)
public class XmlDvrInfo {
    /**
     * Cmd and Status are required, so a reply missing either one makes deserialization throw.
     */
    @Element(name = "Cmd")
    private String cmd ;
    @Element(name = "Status")
    private String status ;
    /**
     * The String to String5 elements are optional and map by position: String to dvrName, String1
     * to dvrModel, String2 to fwVersion, String3 to snVersion, String4 to mcuVersion and String5
     * to hwVersion. Any absent element leaves its field null.
     */
    @Element(name = "String",required = false)
    private String dvrName ;
    @Element(name = "String1",required = false)
    private String dvrModel ;
    @Element(name = "String2",required = false)
    private String fwVersion ;
    @Element(name = "String3",required = false)
    private String snVersion ;
    @Element(name = "String4",required = false)
    private String mcuVersion ;
    @Element(name = "String5",required = false)
    private String hwVersion ;

    public String getCmd() {
        return cmd;
    }

    public String getStatus() {
        return status;
    }

    public String getDvrName() {
        return dvrName;
    }

    public String getDvrModel() {
        return dvrModel;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getSnVersion() {
        return snVersion;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }
}
