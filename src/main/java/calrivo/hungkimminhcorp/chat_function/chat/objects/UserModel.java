/*
 * Holds the signed-in chat user's name and avatar; the login screen saves one with a null avatar.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * The chat user signed in on this device.
 */
public class UserModel implements Serializable {
    private String userName;
    private String avatar;

    public UserModel(String userName, String avatar) {
        this.userName = userName;
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
