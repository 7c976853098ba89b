package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;

/**
 * A task (post) of a blog with its content.
 */
public class TaskModel implements Serializable {
    public long TaskId;
    public String TaskName;
    public String Description;

    public long getTaskId() {
        return TaskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public String getDescription() {
        return Description;
    }
}
