/*
 * Top-level OCR reply: a message with a status, plus a list of CardsinfoEntity, each holding
 * ItemsEntity fields.
 */
package welrevex.android.tesla.ocr.entity;

import java.util.List;

/**
 * 证件识别服务的应答: message.status大于0表示识别成功
 */
public class OcrResultEntity {
    /**
     * May be null when not set, so check getMessage before calling getStatus. The status defaults
     * to 0, which does not count as success.
     */
    private MessageEntity message;
    private List<CardsinfoEntity> cardsinfo;

    public MessageEntity getMessage() {
        return message;
    }

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public List<CardsinfoEntity> getCardsinfo() {
        return cardsinfo;
    }

    public void setCardsinfo(List<CardsinfoEntity> cardsinfo) {
        this.cardsinfo = cardsinfo;
    }

    public static class MessageEntity {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
