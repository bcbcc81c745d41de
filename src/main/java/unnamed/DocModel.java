/*
 * Plain persistent record of a nullable id, an int type and a source string, read and written
 * through DocModelDao.
 */
package unnamed;

/**
 * A greenDAO entity kept in table DOC_MODEL by DocModelDao: a Long id, an int type and a source
 * String.
 */
public class DocModel {

    private Long id;
    private int type;
    private String src;

    public DocModel(Long id, int type, String src) {
        this.id = id;
        this.type = type;
        this.src = src;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
