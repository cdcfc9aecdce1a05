/*
 * Feeds fixed XML strings to simple-xml's Persister and checks how the app's answer classes map
 * them: named fields, a required Status, and repeated elements kept in document order.
 */
package com.zalvenix.i9211tmci.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** The camera's XML answers, parsed as the app's retrofit client parses them (simple-xml). */
@RunWith(RobolectricTestRunner.class)
public class XmlAnswerTest {
    private final Persister persister = new Persister();

    @Test
    public void cameraInfoAnswerIsReadFieldByField() throws Exception {
        XmlDvrInfo info = persister.read(XmlDvrInfo.class, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<Function><Cmd>3012</Cmd><Status>0</Status><String>LS-CAM</String>"
                + "<String1>M1</String1><String2>V1.2</String2></Function>");
        assertEquals("3012", info.getCmd());
        assertEquals("0", info.getStatus());
        // String1 maps to the model and String2 to the firmware; the plain String element feeds
        // neither, and the absent MCU element leaves null.
        assertEquals("M1", info.getDvrModel());
        assertEquals("V1.2", info.getFwVersion());
        assertNull(info.getMcuVersion());
    }

    @Test
    public void cameraInfoWithoutStatusIsRefused() {
        try {
            persister.read(XmlDvrInfo.class, "<Function><Cmd>3012</Cmd><String1>M1</String1></Function>");
            // fail throws an AssertionError, which is an Error and not an Exception, so the catch
            // below does not swallow it.
            fail("a reply without Status must not parse");
        } catch (Exception expected) {
            // Status is a required element
        }
    }

    @Test
    public void settingsAnswerKeepsCommandsAndValuesInOrder() throws Exception {
        // The repeated Cmd and Status elements go into two lists in document order, so the same
        // index pairs a command with its value.
        XMLSettingStatus s = persister.read(XMLSettingStatus.class, "<Function>"
                + "<Cmd>2003</Cmd><Status>1</Status><Cmd>2011</Cmd><Status>2</Status></Function>");
        assertEquals(2, s.getCmdList().size());
        assertEquals("2011", s.getCmdList().get(1).getCmd());
        assertEquals("1", s.getStatusList().get(0).getStatus());
        assertEquals("2", s.getStatusList().get(1).getStatus());
    }
}
