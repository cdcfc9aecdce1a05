/*
 * Parses a "Function" element holding repeated Cmd and Status children into two separate lists,
 * each entry read through SettingCmdList or SettingStatusList.
 */
package com.zalvenix.i9211tmci.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 所有设置状态列表
 */

@Root(name = "Function", strict = false)
public class XMLSettingStatus {

    /**
     * Inline means the Cmd entries sit directly under Function with no wrapper element. Required
     * false leaves the list null, not empty, when no Cmd appears.
     */
    @ElementList(inline =true, entry ="Cmd",required = false)
    private List<SettingCmdList> cmdList;

    @ElementList(inline = true,entry = "Status",required = false)
    private List<SettingStatusList> statusList;

   public  List<SettingCmdList> getCmdList() {
        return cmdList;
    }

   public List<SettingStatusList> getStatusList(){return statusList;}
    @Override
    public String toString() {
        return "XMLSettingStatus{" +
                "cmdList=" + cmdList +
                ", statusList=" + statusList +
                '}';
    }
}
