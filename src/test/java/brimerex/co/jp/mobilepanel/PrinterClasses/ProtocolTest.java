/*
 * Tests how the printer model turns calls into frames and replies into state. `C2032Printer` puts
 * each outgoing frame on a priority queue ordered by `CommandPriComparator`, so each test polls
 * that queue to read what a builder or `onConnect` sent. Replies are passed to `onCommandReceived`
 * as raw bytes; the returned `UIMessage` carries a message id, a change kind and optional info,
 * and the printer's getters show the state it stored. The printer and queue are fields, so each
 * test starts from a new printer.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Test;

/** The printer protocol as the printer model uses it: frames it queues, and replies it reads. */
public class ProtocolTest {
    private final PriorityBlockingQueue<UICommand> queue = new PriorityBlockingQueue<>(10, new CommandPriComparator());
    private final C2032Printer printer = new C2032Printer("VG2-640", "Nick", "AA:BB", queue);

    /**
     * Casts each int to a byte so frames can be written with values above 127, such as 0x80 or
     * 192.
     */
    private static byte[] frame(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        return b;
    }

    private UIMessage reply(int... bytes) {
        return printer.onCommandReceived(frame(bytes));
    }

    @Test
    public void buildersQueueFramesForThePrinterAddress() {
        printer.SetHeaterSetting(1, 40);
        UICommand set = queue.poll();
        // Heater 1 is sent as the word 0,2, followed by the target 40 as a two-byte value.
        assertArrayEquals(frame(0x08, 0, 0x04, 0x13, 0, 2, 0, 40), set.commandArray());
        assertEquals("AA:BB", set.SendAddress());
        assertTrue(set.isExpectResponse());

        printer.ReqBasePoint(1, 2);
        // The two arguments go out in reverse order, each as four bytes: 2 first, then 1.
        assertArrayEquals(frame(0x80, 0, 0x03, 0x14, 0, 0, 0, 2, 0, 0, 0, 1), queue.poll().commandArray());
        printer.SetCutForce(300);
        // A cut force of 300 goes out as the two bytes 0x01, 0x2C.
        assertArrayEquals(frame(0x08, 0, 0x14, 0x08, 0x01, 0x2C), queue.poll().commandArray());

        // Connecting queues Initialize's queries, the installed ink first at priority 10.
        UIMessage connected = printer.onConnect();
        assertEquals(1, connected.msgID);
        assertArrayEquals(frame(0x10, 0, 0x01, 0x05), queue.poll().commandArray());
        // The other Initialize queries are dropped, so `onEmptySendCommand` sees an empty queue.
        queue.clear();
        assertEquals(4, printer.onEmptySendCommand().changeKind);
    }

    @Test
    public void repliesChangeThePrinterAndTellTheScreens() {
        // A state reply sets `State()` to 3 and the in-menu flag.
        UIMessage state = reply(0x10, 0, 0x01, 0x0D, 0x40, 0x03, 0, 0, 0, 0, 0, 3);
        assertEquals(2, state.msgID);
        assertEquals(1, state.changeKind);
        assertEquals(3, printer.State());
        assertTrue(printer.IsInMenu());

        UIMessage name = reply(0x10, 0, 0x01, 0x00, 'V', 'G', '2', 0);
        assertEquals(16, name.msgID);
        // The product name reads up to its terminating zero, so "VG2" is stored without the
        // trailing byte.
        assertEquals(4096, name.changeKind);
        assertEquals("VG2", printer.ProductName());

        UIMessage ip = reply(0x10, 0, 0x04, 0x10, 0, 0, 192, 168, 0, 7);
        assertEquals(0x410, ip.changeKind);
        assertArrayEquals(new int[]{192, 168, 0, 7}, printer.IPV4Address());

        // A warning list of count 2 with codes 1 and 8 sets bits 1 and 8 of the change kind.
        UIMessage warning = reply(0, 0, 0, 2, 1, 8);
        assertEquals(3, warning.msgID);
        assertEquals((1 << 1) | (1 << 8), warning.changeKind);
        assertEquals(2, printer.WarningCount());

        UIMessage heater = reply(0x10, 0, 0x04, 0x13, 0, 4, 0, 40);
        assertEquals(1043, heater.changeKind);
        // A reply for the heater word 0,4 is stored at index 2 and reported as optional info 2.
        assertEquals(2, heater.optionalInfo);
        assertEquals(40, printer.HeaterTargetTemp()[2]);

        // A heater entry with no ID bit is skipped; the entries after it are still read.
        reply(0, 0, 0, 5, 0, 0, 0, 1, 0, 30, 0, 1, 0, 1, 0, 45);
        assertEquals(45, printer.HeaterTemp()[0]);
    }

    @Test
    public void presetNameGoesOutInPacketsAndComesBackWhole() {
        printer.SetPresetName(3, "MEDIA-NAME 1234");
        UICommand first = queue.poll();
        UICommand second = queue.poll();
        // The 15-character name gives one packet of 10 header bytes plus 10 name bytes (20) and
        // one of 10 plus 5 name bytes and a terminating zero (16).
        assertEquals(20, first.commandArray().length);
        assertEquals(16, second.commandArray().length);
        assertFalse(queue.iterator().hasNext());
        // The printer echoes each packet back as the reply to a preset-name Get.
        for (UICommand packet : new UICommand[]{first, second}) {
            byte[] bytes = packet.commandArray().clone();
            // Replacing the first byte with 0x10 turns each Set packet into the matching Get
            // reply.
            bytes[0] = 0x10;
            printer.onCommandReceived(bytes);
        }
        assertEquals("MEDIA-NAME 1234", printer.PresetName(3));

        // A character of two bytes split across the packets comes back whole.
        printer.SetPresetName(4, "MEDIA-NAM\u00c9");
        for (UICommand packet : new UICommand[]{queue.poll(), queue.poll()}) {
            byte[] bytes = packet.commandArray().clone();
            bytes[0] = 0x10;
            printer.onCommandReceived(bytes);
        }
        assertEquals("MEDIA-NAM\u00c9", printer.PresetName(4));
    }

    @Test
    public void acksNacksAndBadLengths() {
        // The change kind joins the two address bytes: 0x04,0x13 gives 0x413, and 0x03,0x02 gives
        // 770.
        UIMessage setAck = reply(0x48, 0, 0x04, 0x13);
        assertEquals(18, setAck.msgID);
        assertEquals(0x413, setAck.changeKind);
        UIMessage reqAck = reply(0xC0, 0, 0x04, 0x00);
        assertEquals(19, reqAck.msgID);
        assertEquals(1024, reqAck.changeKind);
        // In a refusal reply, the reason word (0,3) becomes the optional info.
        UIMessage nack = reply(0xA0, 0, 0x03, 0x02, 0, 3);
        assertEquals(14, nack.msgID);
        assertEquals(770, nack.changeKind);
        assertEquals(3, nack.optionalInfo);
        // An unknown address gives message 15 with the address, 0x8000, as its change kind.
        UIMessage bad = reply(0x10, 0, 0x80, 0x00, 1, 2);
        assertEquals(15, bad.msgID);
        assertEquals(0x8000, bad.changeKind);
        // An address reply with one byte where four are expected also gives message 15.
        UIMessage badPort = reply(0x10, 0, 0x04, 0x10, 0, 0, 1);
        assertEquals(15, badPort.msgID);
    }
}
