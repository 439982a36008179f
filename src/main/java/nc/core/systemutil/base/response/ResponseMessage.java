/*
 * Response envelope: success or error type, message, title, details and an arbitrary data payload.
 */
package nc.core.systemutil.base.response;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResponseMessage {

    public enum Type {
        success, error
    }

    private Type type;
    private String message;
    private String title;
    private String details;
    private Object data;
}
