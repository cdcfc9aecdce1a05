/*
 * Maps a "List" root with SSID and PASSPHRASE elements, both required. Only the passphrase has a
 * getter, so the ssid shows up only through toString.
 */
package com.zalvenix.i9211tmci.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List", strict = false)
public class XmlPassWord {

    /**
     * SSID
     */
    @Element(name = "SSID")
    private String ssid ;

    /**
     * PASSPHRASE
     */
    @Element(name = "PASSPHRASE")
    private String passphrase ;

    public String getPassphrase() {
        return passphrase;
    }


    /**
     * The output includes the passphrase as plain text, so logging this object writes it out.
     */
    @Override
    public String toString() {
        return "XmlPassWord{" +
                "ssid='" + ssid + '\'' +
                ", passphrase='" + passphrase + '\'' +
                '}';
    }
}
