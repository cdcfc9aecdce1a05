/*
 * Wraps the text content of one "Cmd" element, as collected into XMLSettingStatus's command list.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * DVR设置命令项
 */
@Root(name = "Cmd", strict = false)
public class SettingCmdList {
    @Text
    private String cmd;

   public String getCmd() {
       return cmd;
   }

    @Override
    public String toString() {
        return "SettingCmdList{" +
                "cmd='" + cmd + '\'' +
                '}';
    }
}
