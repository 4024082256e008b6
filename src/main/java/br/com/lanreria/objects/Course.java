/*
 * Plain holder for one course row, filled and read through accessors with no checks. Unlike in
 * Ambiente and Content, the id can be read back; ActivitySection looks a course up by that id and
 * uses its name as the toolbar title.
 */
package br.com.lanreria.objects;

/**
 * Curso de um ambiente, como guardado na tabela Course.
 */
public class Course {

    private int     _id;
    private String  name;
    private String  publickey;
    /**
     * The description has a setter but no getter, so it can be stored here but not read back from
     * this object.
     */
    private String  description;
    private String  image;
    private String  group_name;
    /**
     * A flag kept next to group_name; nothing in this class ties one to the other.
     */
    private boolean isgroup;
    private int     order;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public boolean getIsgroup() {
        return isgroup;
    }

    public void setIsgroup(boolean isgroup) {
        this.isgroup = isgroup;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
