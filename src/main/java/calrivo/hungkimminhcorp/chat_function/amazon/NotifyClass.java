/*
 * Holds one push message as four strings and an int, each with a getter and a setter and no
 * checks. Being Serializable, a whole instance can be put in an Intent extra or written to a
 * stream.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import java.io.Serializable;

/**
 * A push message: its text and date, the hub it belongs to and the target that it opens.
 */
public class NotifyClass implements Serializable {
    private String hubCode;
    private String target;
    private String date;
    /**
     * Starts at 0 until it is set, while the four string fields start null.
     */
    private int targetType;
    private String message;

    public String getHubCode() {
        return hubCode;
    }

    public void setHubCode(String hubCode) {
        this.hubCode = hubCode;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
