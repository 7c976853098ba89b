package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * A chat message as the socket.io server sends it: its sender, room and text, and whether it is a
 * file or an image that is still uploading.
 */
public class Message implements Serializable {
    private String userName;
    private String room;
    private String message;
    private boolean isFile;
    private boolean isImage;
    private boolean isUploading;

    public String getUserName() {
        return userName;
    }

    public String getRoom() {
        return room;
    }

    public String getMessage() {
        return message;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    @Override
    public String toString() {
        return userName + ": " + (isUploading ? "…" : message);
    }
}
