/*
 * Plain holder of one radio of a category: its numeric id, its name and its pic, each reached only
 * through its own getter and setter.
 */
package radio;

/**
 * One radio of a radio category.
 */
public class RadioItem {
    private long id;
    private String name;
    private String pic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
