package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;

/**
 * A task (post) of a blog section, as a list gives it.
 */
public class ProjectTaskModel implements Serializable {
    public long TaskId;
    public String TaskName;

    public long getTaskId() {
        return TaskId;
    }

    public String getTaskName() {
        return TaskName;
    }
}
