package nc.core.util.exceptions;

/**
 * Exception that carries a message code, one of {@code MessageCodes} or {@code UserMessageCodes}.
 */
public class GeneralException extends RuntimeException {

    private final Enum<?> msgCode;

    public GeneralException(Enum<?> msgCode, String message) {
        super(message);
        this.msgCode = msgCode;
    }

    public GeneralException(Enum<?> msgCode, String message, Throwable cause) {
        super(message, cause);
        this.msgCode = msgCode;
    }

    public Enum<?> getMsgCode() {
        return msgCode;
    }
}
