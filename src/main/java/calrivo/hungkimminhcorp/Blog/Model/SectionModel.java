/*
 * Holds one blog section's id and name; Gson fills the public fields by their names.
 */
package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;

/**
 * A section of a blog project.
 */
public class SectionModel implements Serializable {
    public int SectionId;
    public String SectionName;

    public int getSectionId() {
        return SectionId;
    }

    public String getSectionName() {
        return SectionName;
    }
}
