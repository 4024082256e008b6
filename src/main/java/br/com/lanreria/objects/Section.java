/*
 * Plain holder for one section row, filled and read through accessors with no checks.
 * ActivitySection loads these by course id and then fetches each section's contents by its _id.
 */
package br.com.lanreria.objects;

/**
 * Secao de um curso, como guardada na tabela Section.
 */
public class Section {

    private int    _id;
    private int    courseid;
    private String publickey;
    private String name;
    /**
     * Kept as text exactly as given; nothing here parses it into a date.
     */
    private String date;
    private int    active;
    private int    order;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
