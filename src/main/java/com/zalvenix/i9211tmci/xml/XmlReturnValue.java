/*
 * Generic holder for a "Function" reply. Cmd, Status and Value are all optional, so a missing
 * element never fails the parse, but any of the three getters may return null.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 返回值类
 */
@Root(name = "Function", strict = false)
public class XmlReturnValue {
    @Element(name = "Cmd",  required = false)
    private String cmd ;
    @Element(name = "Status", required = false )
    private String status ;
    /**
     * Value maps to val. Because strict is false, extra elements such as Value1 or the String
     * fields are skipped, so this class can also read replies shaped for the other Function
     * classes.
     */
    @Element(name = "Value", required = false )
    private String val ;

    public String getCmd() {
        return cmd;
    }

    public String getStatus() {
        return status;
    }

    public String getVal() {
        return val;
    }


    @Override
    public String toString() {
        return "XmlReturnValue{" +
                "cmd='" + cmd + '\'' +
                ", status='" + status + '\'' +
                ", val='" + val + '\'' +
                '}';
    }
}
