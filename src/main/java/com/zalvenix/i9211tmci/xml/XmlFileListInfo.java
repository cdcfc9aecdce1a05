/*
 * Parses a "LIST" root holding zero or more ALLFile entries, each read as a ListInfo.
 */
package com.zalvenix.i9211tmci.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST", strict = false)
public class XmlFileListInfo {
    // 这里指向当前类(其内部)的元素，通过Root指向外部的类
    @ElementList(entry = "ALLFile",inline = true,required = false)
    private List<ListInfo> listInfos ;

   /**
    * Returns null, not an empty list, when LIST has no ALLFile entries, because the list is not
    * required.
    */
   public List<ListInfo> getListInfos() {
        return listInfos;
    }

    @Override
    public String toString() {
        return "XmlFileListInfo{" +
                "fileListInfos=" + listInfos +
                '}';
    }
}
