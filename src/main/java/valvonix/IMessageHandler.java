package valvonix;

import norvirix.Message;

/**
 *
 * @brief (interface message handler)<br/>
 * Truy xuat lop gioi tiep tin nhan<br/>
 *
 */
public interface IMessageHandler {

    /**
     * Lifecycle callbacks; each received message goes through onMessage.
     */
    public void onOpen();

    public void onMessage(Message msg);

    public void onUpdate();

    public void onClose();

}
