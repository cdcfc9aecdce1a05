/*
 * Wraps the text content of one "Status" element, as collected into XMLSettingStatus's status
 * list.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * DVR设置状态项
 */
@Root(name = "Status", strict = false)
public class SettingStatusList {
    @Text
    private String status;

   public String getStatus() {
       return status;
   }

    @Override
    public String toString() {
        return "SettingStatusList{" +
                "status='" + status + '\'' +
                '}';
    }
}
