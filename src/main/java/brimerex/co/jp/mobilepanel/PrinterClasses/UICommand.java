/*
 * Abstract base for one printer command: raw bytes, destination address, whether a reply is
 * expected, a priority and a creation number; subclasses fill these in through the protected
 * setters.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import java.util.concurrent.atomic.AtomicLong;

/**
 * コマンド格納パラメータの抽象クラス
 * send requestでコマンドに設定するパラメータを受け取る包括型
 */

public abstract class UICommand {
    private byte[] m_command;
    private String m_sendAddress;
    private boolean m_bExpectResponse;
    private int m_priority;
    /** Numbers the commands in the order they are made, so equal priorities keep that order. */
    private static final AtomicLong s_made = new AtomicLong();
    /**
     * Taken once per object at construction; the atomic counter keeps numbers unique when commands
     * are made on several threads.
     */
    private final long m_order = s_made.getAndIncrement();

    /**
     * Byte-array commands start with priority 0, an empty address and no reply expected.
     */
    protected UICommand(byte[] cmdArray){
        m_priority = 0;
        m_sendAddress = "";
        m_command = cmdArray;
        m_bExpectResponse = false;
    }
    /**
     * Leaves m_command null and m_priority at 0 until a subclass sets them, and marks the command
     * as expecting a reply.
     */
    protected UICommand(String address){
        this.m_sendAddress = address;
        this.m_bExpectResponse = true;
    }
    public byte[] commandArray(){
        return m_command;
    }
    protected void commandArray(byte[] byteCommand){
        m_command = byteCommand;
    }

    public int Priority(){
        return m_priority;
    }
    protected void Priority(int priority){
        m_priority = priority;
    }

    public long Order(){
        return m_order;
    }

    public String SendAddress(){
        return m_sendAddress;
    }
    public void SendAddress(String sAddress){
        m_sendAddress = sAddress;
    }
    public boolean isExpectResponse(){
        return m_bExpectResponse;
    }
    protected void isExpectResponse(boolean bExpectResponse) {
        m_bExpectResponse = bExpectResponse;
    }
}
